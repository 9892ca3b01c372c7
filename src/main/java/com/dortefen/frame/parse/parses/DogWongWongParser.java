/*
 * Web action parser for the "dogwongwong" action; parseWebjson hands the JSON to buildBean, which
 * never reads it and returns a new DogWongWongBean.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.DogWongWongBean;

import org.json.JSONObject;

public class DogWongWongParser extends WebActionParser {

  public static final String ACTION = "dogwongwong";

  @Override
  public ActionBean parseWebjson(JSONObject json) throws Exception {
    return buildBean(json);
  }

  public DogWongWongBean buildBean(JSONObject json) throws Exception {
    return new DogWongWongBean();
  }


}
