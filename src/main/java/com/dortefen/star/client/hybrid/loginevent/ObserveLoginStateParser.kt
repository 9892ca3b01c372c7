package com.dortefen.star.client.hybrid.loginevent

import com.dortefen.town.supportor.hybrid.parser.BaseActionParser

/**
 * @see ObserveLoginState
 **/
class ObserveLoginStateParser : BaseActionParser<ObserveLoginState>()
