package com.dortefen.zenvelor.model;

/**
 * Answer of the collect / uncollect / is-collected URLs: code 1 yes (or done), 0 no, -1 already.
 */
public class CollectBean {
    public int code;
    public String msg;
}
