package com.dortefen.share.minipro;

/**
 * A failure while reading or refreshing the mini-program whitelist: what was being read, where
 * and the underlying error, joined into the message.
 */
public class MiniProParseException extends Exception {

    public MiniProParseException(String content, String position, String error) {
        super(content + " " + position + " " + error);
    }
}
