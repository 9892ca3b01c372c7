/*
 * Action parser for login actions that relies wholly on BaseActionParser to yield WebLoginBean
 * instances.
 */
package com.dortefen.star.client.hybrid.parsers;

import com.dortefen.star.client.hybrid.beans.WebLoginBean;
import com.dortefen.town.supportor.hybrid.parser.BaseActionParser;

public class WebLoginParser extends BaseActionParser<WebLoginBean> {
}
