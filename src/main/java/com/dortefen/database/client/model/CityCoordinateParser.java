/*
 * Builds a CityCoordinateBean from a JSON object, copying displocalid, blat and blng as strings
 * into the city id, latitude and longitude; a missing key leaves that setter uncalled.
 */
package com.dortefen.database.client.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CityCoordinateParser {
	public static CityCoordinateBean parseCityCoordinate(JSONObject object) throws JSONException{
		CityCoordinateBean bean = new CityCoordinateBean();
		
		if(object.has("displocalid")){
			bean.setCityid(object.getString("displocalid"));
		}
		
		if(object.has("blat")){
			bean.setLat(object.getString("blat"));
		}
		
		if(object.has("blng")){
			bean.setLon(object.getString("blng"));
		}
		
		return bean;
	}
                                    
}
