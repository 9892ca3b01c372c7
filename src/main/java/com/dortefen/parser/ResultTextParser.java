/*
 * Wraps the raw reply text in a Resp without parsing it as JSON: empty input gives null, otherwise
 * the whole string becomes the info text.
 */
package com.dortefen.parser;

import com.dortefen.commons.entity.Resp;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.utils.StringUtils;

import org.json.JSONException;

public class ResultTextParser extends AbstractParser<Resp> {

  @Override
  public Resp parse(String returnstr) throws JSONException {
    LOGGER.d("58", "  returnstr : " + returnstr);
    Resp resp = null;
    if (!StringUtils.isEmpty(returnstr)) {
      resp = new Resp();
      resp.setInfotext(returnstr);
    }
    return resp;
  }
}
