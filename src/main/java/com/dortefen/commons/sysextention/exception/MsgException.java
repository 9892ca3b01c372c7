package com.dortefen.commons.sysextention.exception;

/** A message the server sent in place of data, to be shown to the user. */
public class MsgException extends Exception {
    public MsgException(String message) {
        super(message);
    }
}
