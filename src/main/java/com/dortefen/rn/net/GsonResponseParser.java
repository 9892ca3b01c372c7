/*
 * Turns a JSON response string into an instance of the class given at construction, using a new
 * Gson per call.
 */
package com.dortefen.rn.net;

import com.google.gson.Gson;
import com.dortefen.commoncode.network.rx.parser.RxJsonStringParser;

import org.json.JSONException;

public class GsonResponseParser<T> extends RxJsonStringParser<T> {
	
	Class<T> beanClass;
	
	public GsonResponseParser(Class<T> beanClass){
		this.beanClass = beanClass;
	}

    @Override
    public T parse(String json) throws JSONException {
    	return new Gson().fromJson(json, beanClass);
    }
}
