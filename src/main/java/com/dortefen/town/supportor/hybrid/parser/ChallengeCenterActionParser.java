package com.dortefen.town.supportor.hybrid.parser;

import com.dortefen.town.supportor.hybrid.beans.ChallengeCenterActionBean;

/**
 * Gets ChallengeCenterActionBean parsing from BaseActionParser's reflective Gson path.
 */
public class ChallengeCenterActionParser extends BaseActionParser<ChallengeCenterActionBean> {
}
