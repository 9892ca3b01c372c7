/*
 * Stores one community's name, id, address, district and coordinates as strings. It can serialise
 * them into a JSON object string that uses different key names.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.commons.entity.BaseType;

import java.util.HashMap;
import java.util.Map;

import org.json.my.JSONException;
import org.json.my.JSONObject;

public class CommunityInfo implements BaseType {
	private String name;
	private String id;
	private String address;
	/**
	 * Coordinates are kept as text, so toJson emits them as JSON strings rather than numbers.
	 */
	private String latitude;
	private String longitude;
	private String district;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Builds a map from fields to JSON keys: name under "areaName", district under "quyu", address
	 * under "detailAdd", and latitude and longitude under "locationLat" and "locationLon". id is
	 * left out. Null fields go into the map as null values, and the JSON library decides how they
	 * appear.
	 */
	public String toJson() throws JSONException {
		Map<String, String> map = new HashMap<String, String>();

		map.put("areaName", name);
		map.put("quyu", district);
		map.put("detailAdd", address);
		map.put("locationLat", latitude);
		map.put("locationLon", longitude);
		return JSONObject.valueToString(map);
	}

}
