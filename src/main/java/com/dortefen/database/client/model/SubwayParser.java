/*
 * Turns a subway JSON response into one container SubwayBean. Its list holds each line followed by
 * that line's stations, all flattened into sibling rows. A non-zero infocode, a missing result, or
 * a result that is not an object yields the container with an empty list.
 */
package com.dortefen.database.client.model;

import com.dortefen.commons.sysextention.exception.ErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubwayParser {
	public static SubwayBean parseSubwayBean(JSONObject jsonObject) throws JSONException{
		SubwayBean subwayBean = new SubwayBean();
		List<SubwayBean> subwayBeanList = new ArrayList<SubwayBean>();
		subwayBean.setSubwayBeans(subwayBeanList);

		// ErrorCode.parseInt decides the status; a missing infocode is treated as success.
		if(jsonObject.has("infocode") && ErrorCode.parseInt(jsonObject.getString("infocode")) != 0)
		    return subwayBean;

		if(!jsonObject.has("result")){
			return subwayBean;
		}

		Object result = jsonObject.get("result");
		if(result instanceof JSONObject){
			JSONObject jobject = (JSONObject) result;
			
			String cityid = "";
			if(jobject.has("cityid")){
				cityid = jobject.getString("cityid");
				subwayBean.setCityid(cityid);
			}
			
			if(jobject.has("version")){
				subwayBean.setVersion(jobject.getString("version"));
			}
			
			if(jobject.has("linelist"))
			{
				JSONArray objects=jobject.getJSONArray("linelist");
				int jsonLen=objects.length();
				for (int i = 0; i < jsonLen; i++) {
					SubwayBean subwayBean1 = new SubwayBean();
					String subwayStr=objects.getString(i);
					// Each array element is fetched as text and parsed again, so elements must be
					// JSON objects or strings holding JSON objects.
					JSONObject subJsonObject=new JSONObject(subwayStr);
					if(subJsonObject.has("linename"))
					{
						subwayBean1.setName(subJsonObject.getString("linename"));
					}
					if(subJsonObject.has("lineid"))
					{
						// Line ids get a "-" prefix. For example, lineid 3 becomes siteid "-3",
						// and that line's stations get pid "-3", which ties them to this line row.
						subwayBean1.setSiteid("-"+subJsonObject.getString("lineid"));
					}
					if(subJsonObject.has("sortid"))
					{
						subwayBean1.setSort(subJsonObject.getInt("sortid"));
					}
					// Line rows point at the city; pid is "" when result has no cityid.
					subwayBean1.setPid(cityid);
					subwayBeanList.add(subwayBean1);
					if(subJsonObject.has("sitelist"))
					{
						JSONArray subsit680Arrays=subJsonObject.getJSONArray("sitelist");
						int subsitelen=subsit680Arrays.length();
						for (int j = 0; j < subsitelen; j++) {
							SubwayBean subwayKidBean = new SubwayBean();
							String siteStr =subsit680Arrays.getString(j);
							JSONObject siteObject=new JSONObject(siteStr);
							if(siteObject.has("sitename"))
							{
								subwayKidBean.setName(siteObject.getString("sitename"));
							}
							if(siteObject.has("siteid"))
							{
								subwayKidBean.setSiteid(siteObject.getString("siteid"));
							}
							if(subJsonObject.has("lineid"))
							{
								subwayKidBean.setPid("-"+subJsonObject.getString("lineid"));
							}
							// A station's sort is its position in sitelist, starting at 0. A
							// line's sort comes from sortid, or 0 when sortid is absent.
							subwayKidBean.setSort(j);
							subwayBeanList.add(subwayKidBean);
						}
					}
				}
			}
		}
		
		
		
		return subwayBean;
	}
}
