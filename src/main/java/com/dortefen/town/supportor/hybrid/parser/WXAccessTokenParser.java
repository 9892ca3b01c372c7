package com.dortefen.town.supportor.hybrid.parser;

import com.dortefen.town.supportor.hybrid.beans.WXAccessTokenBean;

/**
 * Gets WXAccessTokenBean parsing from BaseActionParser's reflective Gson path.
 */
public class WXAccessTokenParser extends BaseActionParser<WXAccessTokenBean> {
}
