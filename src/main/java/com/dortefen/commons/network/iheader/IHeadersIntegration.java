package com.dortefen.commons.network.iheader;

import com.dortefen.commoncode.network.toolbox.ICommonHeader;

/**
 * 
 * 请求头综合接口
 * 
 * 
 */
public interface IHeadersIntegration extends ICommonHeader, IAuthorityCheck, IOriginalHeaders {

}
