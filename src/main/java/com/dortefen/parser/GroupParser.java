/*
 * Parses a JSON array into a Group by handing each element, as text, to the sub-parser given at
 * construction and adding its results in array order.
 */
package com.dortefen.parser;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupParser extends AbstractParser<Group> {
  private AbstractParser<? extends BaseType> mSubParser;

  public GroupParser(AbstractParser<? extends BaseType> subParser) {
    mSubParser = subParser;
  }

  @Override
  public Group parse(JSONArray jsonArray) throws JSONException {
    Group group = new Group<>();
    parse(group, jsonArray);
    return group;
  }

  private void parse(Group group, JSONArray jsonArray) throws JSONException {
    int len = jsonArray.length();
    for (int i = 0; i < len; i++) {
      // getString gives each element's text, so object elements reach the sub-parser as JSON
      // strings; whatever it returns, null included, goes to group.add.
      String json = jsonArray.getString(i);
      BaseType item = (BaseType) mSubParser.parse(json);
      group.add(item);
    }
  }
}
