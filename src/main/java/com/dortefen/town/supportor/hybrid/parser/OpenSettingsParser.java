package com.dortefen.town.supportor.hybrid.parser;

import com.dortefen.town.supportor.hybrid.beans.OpenSettingsBean;

/**
 * Gets OpenSettingsBean parsing from BaseActionParser's reflective Gson path.
 */
public class OpenSettingsParser extends BaseActionParser<OpenSettingsBean> {
}
