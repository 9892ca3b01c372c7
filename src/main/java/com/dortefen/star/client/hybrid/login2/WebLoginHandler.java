/*
 * Binds BaseActionParser to WebLoginBean for web login actions and adds no members.
 */
package com.dortefen.star.client.hybrid.login2;

import com.dortefen.star.client.hybrid.beans.WebLoginBean;
import com.dortefen.town.supportor.hybrid.parser.BaseActionParser;

public class WebLoginHandler extends BaseActionParser<WebLoginBean> {

}
