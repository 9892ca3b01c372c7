/*
 * Login or logout outcome: two flags that default to false, plus a nullable from.
 */
package com.jalledor.platform.service.login

class LoginBean {
    /**
     * 是否登陆成功
     */
    var isLoginSuccess = false

    /**
     * 是否退出成功
     */
    var isLogoutSuccess = false

    var from: String? = null
}
