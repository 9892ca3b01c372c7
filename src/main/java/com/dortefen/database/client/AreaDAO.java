/*
 * Serves area lists for selection screens from the Room AreaDao and CityDao that DatabaseManager
 * supplies. getAreaList can prepend a synthetic "全" entry whose label depends on publish mode,
 * then appends areas found for the given id. findArea and hasChildList are single lookups over the
 * same DAO. Null DAOs and thrown errors lead to null or shorter lists rather than exceptions; some
 * failures are also reported to Collector and the logger.
 */
package com.dortefen.database.client;

import android.content.ContentResolver;
import android.content.Context;

import com.dortefen.commons.Collector;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.database.common.RoomDbTags;
import com.dortefen.database.room.DatabaseManager;
import com.dortefen.database.room.area.AreaDao;
import com.dortefen.database.room.suggest.CityDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作Area表的DAO，提供查询接口
 *
 */
public class AreaDAO {
    private ContentResolver resolver;
    private static final String TAG = "AreaDAO";

    public AreaDAO(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * 查询地区
     *
     * @param areaId
     * @param isExistParamOpt  是否在列表开头加一个"全"的条目
     * @param isSendOnCity     是否是发布页面
     * @param selectedCityName 用于"全"条目的城市名
     * @param local
     * @return
     */
    public List<AreaBean> getAreaList(String areaId, boolean isExistParamOpt,
                                      boolean isSendOnCity, String selectedCityName, String local) {
        List<AreaBean> areaList = new ArrayList<AreaBean>();
        // In publish mode the label comes from a city lookup by areaId, then an area lookup, then
        // selectedCityName, e.g. a found city "北京" gives "跳过，将信息发布到全北京". If every source is absent
        // or empty, the name is left unset.
        if (isExistParamOpt) { // 加一个"全"的条目
            AreaBean bean = new AreaBean();
            if (isSendOnCity) {// 在发布页面
                // 先按城市查找，找不到再按区域查找
                CityBean cityBean = null;
                CityDao cityDao = DatabaseManager.getInstance().getCityDao();
                if (null != cityDao) {
                    cityBean = cityDao.findCity(areaId);
                }
                if (cityBean != null) {
                    bean.setName("跳过，将信息发布到全" + cityBean.getName());
                } else {
                    AreaBean areaBean = findArea(areaId);// 通过区域ID号,获取城市或者区域信息
                    if (areaBean != null) {// 该地区存在
                        bean.setName("跳过，将信息发布到全" + areaBean.getName());
                    } else {
                        if (selectedCityName != null && selectedCityName.length() > 0) {
                            bean.setName("全" + selectedCityName);
                        }
                    }

                }
            } else {
                if (selectedCityName != null && selectedCityName.length() > 0) {
                    bean.setName("全" + selectedCityName);
                }
            }
            bean.setDirname("");
            areaList.add(bean);
        }
        // A null areaId returns at most the prepended entry.
        if (areaId == null) {
            return areaList;
        }
        try {
            if (!StringUtils.isEmpty(areaId)) {
                AreaDao areaDao = DatabaseManager.getInstance().getAreaDao();
                List<AreaBean> dataList = null;
                // The id "1" loads through findAllAreas; any other id loads the children of that
                // parent through findAreasByParent.
                if (!"1".equals(areaId)) {
                    if (areaDao != null) {
                        dataList = areaDao.findAreasByParent(areaId);
                    }
                } else {
                    if (areaDao != null) {
                        dataList = areaDao.findAllAreas(areaId);
                    }
                }
                if (dataList != null) {
                    areaList.addAll(dataList);
                }
            }
        } catch (Exception e) {
            // Areas are appended only after the query returns, so on failure the list keeps just
            // the optional "全" entry.
            Collector.write(RoomDbTags.ROOM_DB_TAG, AreaDAO.class, e, "AreaDAO getAREAList catch exception");
            LOGGER.e(TAG, "getAREAList", e);
        }
        return areaList;
    }

    /**
     * 查询某个地区ID对应的地区信息
     *
     * @param areaId 地区id
     * @return 这个地区所对应的地区信息
     */
    public AreaBean findArea(String areaId) {
        // Returns null both when no AreaDao is available and when the lookup throws, with no
        // report of the error.
        AreaDao areaDao;
        try {
            areaDao = DatabaseManager.getInstance().getAreaDao();
            if (areaDao != null) {
                return areaDao.findArea(areaId);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 给一个地区id列表，返回各地区是否有子地区，空id被跳过
     *
     * @param selectAreaIds
     * @return
     */
    public List<Boolean> hasChildList(List<String> selectAreaIds) {
        // Positions in the result match the input only when no id is skipped: ["a", "", "b"]
        // yields two booleans. A null list or a null DAO gives an empty result.
        List<Boolean> result = new ArrayList<Boolean>();
        if (selectAreaIds == null) {
            return result;
        }
        AreaDao areaDao;
        try {
            areaDao = DatabaseManager.getInstance().getAreaDao();
            if (areaDao == null) {
                return result;
            }
            for (String selectAreaId : selectAreaIds) {
                if (StringUtils.isEmpty(selectAreaId)) {
                    continue;
                }
                // An area counts as having children when at least one row lists it as parent; zero
                // gives false.
                int count = areaDao.countChildren(selectAreaId);
                result.add(count > 0);
            }
        } catch (Exception e) {
            Collector.write(RoomDbTags.ROOM_DB_TAG, AreaDAO.class, e, "AreaDAO getAREAHasChildList catch exception");
            // Any failure discards partial answers and returns an empty list, so callers cannot
            // tell an error from empty input.
            result = new ArrayList<>();
        }
        return result;
    }
}
