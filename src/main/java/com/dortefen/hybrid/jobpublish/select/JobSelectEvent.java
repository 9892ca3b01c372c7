package com.dortefen.hybrid.jobpublish.select;

/**
 * Items picked on the select screen: data (a JSON text) goes to the page's callback.
 */
public class JobSelectEvent {
    public String callback;
    public String data;
}
