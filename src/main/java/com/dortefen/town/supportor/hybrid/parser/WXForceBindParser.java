package com.dortefen.town.supportor.hybrid.parser;

import com.dortefen.town.supportor.hybrid.beans.WXForceBindBean;

/**
 * Gets WXForceBindBean parsing from BaseActionParser's reflective Gson path.
 */
public class WXForceBindParser extends BaseActionParser<WXForceBindBean> {
}
