package com.dortefen.android.web.parse.beans;

/**
 * 标记可在页面与客户端之间传递的协议数据
 */
public interface ActionMarker {
}
