/*
 * Adapts subway JSON to the network parser interface. parse delegates to the database model's
 * static SubwayParser.parseSubwayBean and returns its SubwayBean as a BaseType.
 */
package com.dortefen.hybrid.oldpublishareaselect;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.database.client.model.SubwayBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SubwayParser extends AbstractParser
{
  @Override
  public BaseType parse(JSONObject object)
    throws JSONException
  {
    return parseSubway(object);
  }

  public SubwayBean parseSubway(JSONObject object)
    throws JSONException
  {
    return com.dortefen.database.client.model.SubwayParser.parseSubwayBean(object);
  }
}
