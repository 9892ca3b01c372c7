package com.dortefen.frame.parse.parses;

/**
 * 协议"multi_extend_btn"的解析（同TitlebarParser）
 */
public class MutiExtendButtonParser extends TitlebarParser {
}
