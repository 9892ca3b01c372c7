package com.dortefen.town.supportor.hybrid.parser;

import com.dortefen.town.supportor.hybrid.beans.NativeCacheActionBean;

/**
 * Gets NativeCacheActionBean parsing from BaseActionParser's reflective Gson path.
 */
public class NativeCacheParser extends BaseActionParser<NativeCacheActionBean> {
}
