package com.dortefen.town.supportor.hybrid.parser;

import com.dortefen.town.supportor.hybrid.beans.PagetransParamBean;

/**
 * Gets PagetransParamBean parsing from BaseActionParser's reflective Gson path.
 */
public class PagetransParamParser extends BaseActionParser<PagetransParamBean> {
}
