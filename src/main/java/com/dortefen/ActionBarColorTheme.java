package com.dortefen;

/**
 * Colour themes of the action bar on the ad landing page ({@link WuBaLpActivity}).
 */
public enum ActionBarColorTheme {
    ACTION_BAR_WHITE_THEME
}
