package com.dortefen.town.supportor.hybrid.parser;

import com.dortefen.town.supportor.hybrid.beans.PushPermissionBean;

/**
 * Gets PushPermissionBean parsing from BaseActionParser's reflective Gson path.
 */
public class PushPermissionParser extends BaseActionParser<PushPermissionBean> {
}
