/*
 * Writes city, area, coordinate and subway data into the Room databases through DAOs taken from
 * DatabaseManager. Each method returns early when the input is empty or a DAO is unavailable,
 * catches its own exceptions and logs them with Collector. Results come back as a boolean or as
 * the codes 0 for success and 1 for failure. The city list and subway updates wrap their deletes
 * and inserts in a transaction on the data and area database respectively; the area and coordinate
 * writes are plain DAO calls.
 */
package com.dortefen.database.room;

import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dortefen.commons.Collector;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.database.client.AreaDAO;
import com.dortefen.database.client.CityRepository;
import com.dortefen.database.client.DatabaseConfig;
import com.dortefen.database.client.SubwayDAO;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.database.client.model.CityCoordinateBean;
import com.dortefen.database.client.model.MapBean;
import com.dortefen.database.client.model.RelationCityEntity;
import com.dortefen.database.client.model.SubwayBean;
import com.dortefen.database.room.area.AreaDao;
import com.dortefen.database.room.area.AreaVersionDao;
import com.dortefen.database.room.area.SubwayDao;
import com.dortefen.database.room.suggest.CityCoordinateDao;
import com.dortefen.database.room.suggest.CityDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class UpdataDB {
    private static String TAG = UpdataDB.class.getName();

    /**
     * Converts each ContentValues row into an AreaBean and hands the list to the area DAO for the
     * city, then records areaVersionName and the current time on the city row. hot and proid go
     * through Integer.parseInt, so one missing or non-numeric value throws and is caught below.
     * That drops the whole batch before any write.
     */
    protected static void updateAreaData(List<ContentValues> list, String cityId,
                                         String areaVersionName) {
        Collector.write("[room db]", AreaDAO.class, "AreaDAO updateAreaData start, size=", list == null ? "null" : list.size());
        if (list == null || list.size() == 0) {
            return;
        }

        try {
            AreaDao dao = DatabaseManager.getInstance().getAreaDao();
            if (dao == null) return;

            List<AreaBean> areaList = new ArrayList<>();
            for (ContentValues contentValue : list) {
                AreaBean areaBean = new AreaBean();
                areaBean.id = contentValue.getAsString("id");
                areaBean.dirname = contentValue.getAsString("dirname");
                areaBean.name = contentValue.getAsString("name");
                areaBean.hot = Integer.parseInt(contentValue.getAsString("hot"));
                areaBean.pid = contentValue.getAsString("pid");
                areaBean.proid = Integer.parseInt(contentValue.getAsString("proid"));
                areaBean.pinyin = contentValue.getAsString("pinyin");
                areaBean.sort = 0;
                areaList.add(areaBean);
            }

            // The version is recorded only after the area write returns, so a failed area write
            // leaves the previous version in place.
            dao.replaceCityAreas(cityId, areaList);
            updateCityAreaVersion(cityId, areaVersionName);

            Collector.write("[room db]", AreaDAO.class, "AreaDAO updateAreaData succeed");
        } catch (Exception e) {
            Collector.write("[room db]", AreaDAO.class, e, "AreaDAO updateAreaData catch exception");
        }
    }

    private static void updateCityAreaVersion(String cityId, String areaVersionname) {
        // Uses the current time formatted with DatabaseConfig.DATE_FORMAT. A missing CityDao skips
        // the update silently. An exception propagates to updateAreaData after the areas were
        // already written.
        String datatime = DatabaseConfig.DATE_FORMAT.format(new Date());
        CityDao dao = DatabaseManager.getInstance().getCityDao();
        if (dao == null) return;
        dao.updateAreaVersion(cityId, areaVersionname, datatime);
        Collector.write("[room db]", CityRepository.class, "CityDAO updateCityByID, cityId=", cityId, ", areaVersionname=", areaVersionname);
    }

    /**
     * Returns true only when a non-empty list reached insertCoordinates without an exception;
     * empty input, a missing DAO or an error all give false.
     */
    protected static boolean updateCityCoordinates(ArrayList<CityCoordinateBean> coordinatelist) {

        if (coordinatelist == null || coordinatelist.size() == 0) {
            return false;
        }
        try {
            CityCoordinateDao dao = DatabaseManager.getInstance().getCityCoordinateDao();
            if (dao == null) return false;
            dao.insertCoordinates(coordinatelist);
            return true;
        } catch (Exception e) {
            Collector.write("[room db]", CityRepository.class, e, "CityDAO updateCityCoordinateData catch exception");
            LOGGER.e(TAG, "updateCityCoordinateData error", e);
        }
        return false;
    }

    /**
     * 临时集合增加城市数据
     *
     * @return 成功返回0，失败返回1
     */
    protected static int updateTempCityData(Group<MapBean> beans, String newVersion) {
        // Empty input counts as a failure (1), so an empty server list never clears the city
        // table.
        if (beans == null || beans.size() == 0) {
            return 1;
        }

        try {
            CityDao dao = DatabaseManager.getInstance().getCityDao();
            if (dao == null) return 1;
            // The delete and the inserts share one data-db transaction. If anything throws before
            // setDataTransactionSuccessful, ending it in finally rolls the table back, so the
            // city table is not left empty.
            try {
                // 打开事务
                DatabaseManager.getInstance().beginDataTransaction();
                // 清空表
                dao.deleteAll();
                List<CityBean> cityList = new ArrayList<>();
                // 填充数据
                for (MapBean bean : beans) {
                    CityBean cityBean = new CityBean();
                    // Numeric fields use toInt and text fields use toSafeString, so one malformed
                    // field becomes -1 or an empty string instead of aborting the whole list.
                    cityBean.tuan = toInt(bean.get("tuan"));
                    cityBean.id = toSafeString(bean.get("id"));
                    cityBean.sort = toInt(bean.get("sort"));
                    cityBean.name = toSafeString(bean.get("name"));
                    cityBean.hot = toInt(bean.get("hot"));
                    cityBean.provinceId = toSafeString(bean.get("proid"));
                    cityBean.pinyin = toSafeString(bean.get("pinyin"));
                    cityBean.dirname = toSafeString(bean.get("dirname"));
                    // capletter is derived from pinyin, so pinyin has to be assigned first.
                    cityBean.capletter = StringUtils.getAlpha(cityBean.pinyin);

                    cityList.add(cityBean);
                }
                // 填充表
                dao.insertCities(cityList);
                // 更新版本
                PublicPreferencesUtils.saveCityVer(newVersion);
                // 事务标为成功
                DatabaseManager.getInstance().setDataTransactionSuccessful();
            } finally {
                // 结束事务
                DatabaseManager.getInstance().endDataTransaction();
            }
            // Reached only after the transaction block finished without an exception. The city
            // version saved to preferences is not part of the database transaction, so ending the
            // transaction does not undo it.
            return 0;
        } catch (Exception e) {
            Collector.write("[room db]", CityRepository.class, e, "CityDAO updateTempData catch exception");
            return 1;
        }
    }

    /**
     * Maps null, empty and non-numeric values to -1. For example, "12" gives 12, while "abc" and
     * "" both give -1.
     */
    private static int toInt(Object obj) {
        if (obj == null) {
            return -1;
        } else if (TextUtils.isEmpty(obj.toString())) {
            return -1;
        }
        try {
            return Integer.parseInt(obj.toString());
        } catch (Exception e) {
            return -1;
        }
    }

    private static String toSafeString(Object obj) {
        if (obj == null) {
            return "";
        }
        return obj.toString();
    }

    /**
     * 更新地铁数据
     */
    protected static int updateSubwayData(SubwayBean subwayBeans) {
        // Starts at 1 so that any exception from initSubwayData, including one from a null bean,
        // reports failure.
        int result = 1;
        try {
            result = initSubwayData(subwayBeans);
        } catch (Exception e) {
            Collector.write("[room db]", SubwayDAO.class, e, "SubwayDAO updateSubwayData catch exception");
        }
        return result;
    }

    /**
     * Replaces a city's subway lines and its relation row in one area-database transaction.
     * Returns 0 after the success mark, and 1 for an empty line list, a missing DAO or any
     * exception. In the failure cases the finally block ends the transaction without the success
     * mark.
     */
    private static int initSubwayData(SubwayBean bean)
            throws OperationApplicationException, RemoteException {

        String cityid = bean.getCityid();
        List<SubwayBean> beans = bean.getSubwayBeans();

        if (beans == null || beans.size() == 0) {
            Collector.write("[room db]", SubwayDAO.class, "SubwayDAO initSubwayData beans is empty");
            return 1;
        }
        try {
            SubwayDao subwayDao = DatabaseManager.getInstance().getSubwayDao();
            if (subwayDao == null) return 1;
            AreaVersionDao relationCityDao = DatabaseManager.getInstance().getRelationCityDao();
            if (relationCityDao == null) return 1;

            try {
                DatabaseManager.getInstance().beginAreaTransaction();

                // Deleting by city id before inserting keeps a single set of lines per city. The
                // relation row is replaced the same way, so its subwayVersion matches the lines
                // just written.
                subwayDao.deleteByCityId(cityid);
                subwayDao.insertSubways(beans);

                relationCityDao.deleteByCityId(cityid);

                // id and cityid both take the city id, so there is one relation row per city,
                // carrying the bean's subway version.
                RelationCityEntity relationCityBean = new RelationCityEntity();
                relationCityBean.id = bean.getCityid();
                relationCityBean.cityid = bean.getCityid();
                relationCityBean.subwayVersion = bean.getVersion();

                relationCityDao.insertRelationCity(relationCityBean);

                DatabaseManager.getInstance().setAreaTransactionSuccessful();
            } finally {
                DatabaseManager.getInstance().endAreaTransaction();
            }

            return 0;
        } catch (Exception e) {
            Collector.write("[room db]", SubwayDAO.class, e, "SubwayDAO initSubwayData catch exception");
            LOGGER.e(TAG, e.getMessage(), e);
            return 1;
        }
    }

}
