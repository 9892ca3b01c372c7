package com.dortefen.star.client.hybrid.loginevent

/**
 * 登录相关协议常量
 **/
object LoginEventConstants {

    /**
     * 登录态变更事件的协议
     */
    const val ACTION_LOGIN_STATE = "loginstate"

    /**
     * 登录态：退出
     */
    const val STATE_LOGGED_OUT = 0

    /**
     * 登录态：已登录
     */
    const val STATE_LOGGED_IN = 1
}
