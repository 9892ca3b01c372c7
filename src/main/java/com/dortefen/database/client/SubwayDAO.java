/*
 * Reads subway data for a city from the Room database reached through DatabaseManager.
 * getSubwayList maps subway rows into AreaBean entries, and getSubwayVersion reads the subway
 * version from the city's relation record, falling back to 1.0.0.0. Failures are reported to
 * Collector and logged rather than thrown.
 */
package com.dortefen.database.client;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.Collector;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.client.model.RelationCityEntity;
import com.dortefen.database.client.model.SubwayBean;
import com.dortefen.database.room.DatabaseManager;
import com.dortefen.database.room.area.AreaVersionDao;
import com.dortefen.database.room.area.SubwayDao;

import java.util.ArrayList;
import java.util.List;

public class SubwayDAO {
	private static final String TAG = "SubwayDAO";
	private ContentResolver contentResolver;

	public SubwayDAO(Context context) {
		this.contentResolver = context.getContentResolver();
	}

	/**
	 * Returns null, not an empty list, when the DAO is missing, the query returns null or any step
	 * throws. An empty list means the query ran and found no rows, so callers must handle both.
	 */
	public List<AreaBean> getSubwayList(String cityDir) {
		List<AreaBean> subwayList = new ArrayList<AreaBean>();
		SubwayBean subwayBean = null;
		try {
			SubwayDao subwayDao = DatabaseManager.getInstance().getSubwayDao();
			if (subwayDao == null) {
				return null;
			}
			List<SubwayBean> subwayBeans = subwayDao.querySubwayList(cityDir);
			if(subwayBeans == null) {
				return null;
			}
			for (int i = 0; i < subwayBeans.size(); i++) {
				subwayBean = subwayBeans.get(i);
				AreaBean areaBean = new AreaBean();
				areaBean.setId(subwayBean.siteid);
				areaBean.setName(subwayBean.name);
				areaBean.setPid(subwayBean.pid);
				subwayList.add(areaBean);
			}
		} catch (Exception e) {
			Collector.write("[room db]", SubwayDAO.class, e, "SubwayDAO getSubwayList catch exception");
			LOGGER.d(TAG, e.getMessage(), e);
			return null;
		}
		return subwayList;
	}

	/**
	 * 获取地铁版本号
	 * 
	 * @param cityDir
	 * @return
	 */
	public String getSubwayVersion(String cityDir) {
		try {
			// The version is read from the city relation record fetched through
			// getRelationCityDao.
			AreaVersionDao areaVersionDao = DatabaseManager.getInstance().getRelationCityDao();
			if (areaVersionDao == null) {
				return "1.0.0.0";
			}
			RelationCityEntity relationCity = areaVersionDao.queryRelationCity(cityDir);
			if (relationCity == null) {
				return "1.0.0.0";
			}
			String verison = relationCity.subwayVersion;
			// A null or empty stored version falls back to the same default as a missing DAO, a
			// missing record or an exception, so callers always get a non-empty string.
			if (TextUtils.isEmpty(verison)) {
				verison = "1.0.0.0";
			}
			return verison;
		} catch (Exception e) {
			Collector.write("[room db]", SubwayDAO.class, e, "SubwayDAO getSubwayVerById catch exception");
			LOGGER.d(TAG, "updateAreaData exception = " + e.getMessage());
		}
		return "1.0.0.0";
	}

}
