// Stand-in for the video engine's coded error (the engine is not rebuilt).
package com.zenvelor.core.other;

public class CodeMessageException extends Exception {
    private final int code;

    public CodeMessageException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
