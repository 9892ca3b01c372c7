package com.dortefen.hybrid.jobpublish.select;

/**
 * The city changed on the select screen: data (the city id) goes to the page's callback.
 */
public class CityEvent {
    public String callback;
    public String data;
}
