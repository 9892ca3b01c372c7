package com.dortefen.star.client.hybrid.parsers;

import com.dortefen.star.client.hybrid.beans.WebLoginBean;
import com.dortefen.town.supportor.hybrid.parsers.CommonParser;

public class WebLoginParser extends CommonParser<WebLoginBean> {
}
