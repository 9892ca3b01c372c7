/*
 * Logs begin and end time points as "source|state|page|millis" lines under one debug tag, and only
 * while the global time-point switch is on. Both methods build identical lines, so only the
 * arguments a caller passes tell a begin point apart from an end point.
 */
package com.dortefen.commons.utils;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;

public class TimePointsUtils {

	private static final String TAG = "time_points";

	/**
	 * source:唯一标志
	 * page:数值
	 * 
	 */
	public static void beginTimePoints(String source, long state, String page){
		if(!WubaSettingCommon.TIME_POINT_SWITCH){
			return;
		}
		
		String info = source + "|" + state + "|" + page + "|" + System.currentTimeMillis();
		LOGGER.d(TAG, info);
	}
	
	/**
	 * source:唯一标志
	 * page:数值
	 * 
	 */
	public static void endTimePoints(String source, long state, String page){
		if(!WubaSettingCommon.TIME_POINT_SWITCH){
			return;
		}
		
		String info = source + "|" + state + "|" + page + "|" + System.currentTimeMillis();
		LOGGER.d(TAG, info);
	}
}
