/*
 * Reads and writes ad rows through the ContentResolver at the "ad" path of DatabaseConfig's base
 * URI. Rows carry a type ("launch_ad", "home" or "recruit") plus city, version, image URL and ad
 * fields. The readers return defaults such as "0" or an empty list when a query fails or finds
 * nothing. saveAds turns the update flags of an ADBean into one batch of delete-then-insert
 * operations and applies it, then notifies observers of home ad changes.
 */
package com.dortefen.database.client;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.ADBean;
import com.dortefen.database.client.model.Ad;
import com.dortefen.database.client.model.Ads;
import com.dortefen.database.client.model.AdsAttr;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作Ad表的DAO，提供查询和保存接口
 *
 */
public class AdDAO {
    /**
     * Taken from the context once at construction; every query and batch in this class goes
     * through it.
     */
    private ContentResolver resolver;

    public AdDAO(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * 获取指定城市下home和招聘广告的版本号
     *
     * @return home ad version & recruit ad version
     */
    public String[] getHomeAndRecruitVersions(String city) {
        // Slot 0 holds the home version and slot 1 the recruit version, and each stays "0" when no
        // row of that type exists for the city. With several rows of one type, the last in cursor
        // order wins.
        String[] vs = new String[]{"0", "0"};
        Cursor query = null;
        Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "ad");
        try {
            query = resolver.query(uri, null, "city=?",
                    new String[]{city}, null);
            // moveToFirst is false on an empty cursor, so no rows leaves the defaults; the loop
            // relies on starting at the first row and advancing with moveToNext.
            if (null != query && query.moveToFirst()) {
                final int count = query.getCount();
                final int versioncolumnnum = query.getColumnIndex("version");
                final int typecolumnnum = query.getColumnIndex("type");
                for (int i = 0; i < count; i++) {
                    final String type = query.getString(typecolumnnum);
                    if ("home".equals(type)) {
                        final String homeVersion = query.getString(versioncolumnnum);
                        vs[0] = homeVersion;
                    } else if ("recruit".equals(type)) {
                        final String recruitVersion = query.getString(versioncolumnnum);
                        vs[1] = recruitVersion;
                    }
                    query.moveToNext();
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, and any version read before the failure is kept in
            // the returned array.
            LOGGER.e("58", "getHomeTopAdBeans()", e);
        } finally {
            if (query != null && !query.isClosed()) {
                query.close();
            }
        }
        return vs;
    }

    /**
     * 获取启动广告的版本号，没有时返回"0"
     *
     * @return
     */
    public String getLaunchAdVersion() {
        String lanchVersion = "0";
        Cursor query = null;
        Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "ad");
        try {
            query = resolver.query(uri, null, "type=?",
                    new String[]{"launch_ad"}, null);
            // Only the first matching row is read, even when several launch ads share the type.
            if (null != query && query.moveToFirst()) {
                final int versioncolumnnum = query.getColumnIndex("version");
                lanchVersion = query.getString(versioncolumnnum);
            }
        } catch (Exception e) {
            // 查询失败时返回默认版本号
        } finally {
            if (query != null && !query.isClosed()) {
                query.close();
            }
        }
        return lanchVersion;
    }

    /**
     * 获取指定版本的广告图片url
     *
     * @param version
     * @return
     */
    public ArrayList<String> getAdImageUrls(String version) {
        ArrayList<String> images = new ArrayList<String>();
        Cursor query = null;
        Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "ad");
        try {
            // A null version returns the empty list before querying; the cursor is still null, so
            // the finally block does nothing.
            if (version == null) {
                return images;
            }
            query = resolver.query(uri, null, "version=?",
                    new String[]{version}, null);
            if (null != query && query.moveToFirst()) {
                final int count = query.getCount();
                final int imagecolumnnum = query.getColumnIndex("img_url");
                // Collects one img_url per matching row in cursor order; duplicates are kept.
                for (int i = 0; i < count; i++) {
                    final String url = query.getString(imagecolumnnum);
                    images.add(url);
                    query.moveToNext();
                }
            }
        } catch (Exception e) {
            LOGGER.e("58", "getHomeTopAdBeans()", e);
        } finally {
            if (query != null && !query.isClosed()) {
                query.close();
            }
        }
        return images;
    }

    /**
     * 获取启动广告页
     *
     * @return
     */
    public Ads getLaunchAdBean() {
        Cursor query = null;
        Uri uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "ad");
        // The list is attached before the query runs, so callers always get an Ads with a non-null
        // list that is empty on failure or no rows.
        Ads toReturn = new Ads();
        List<Ad> ads = new ArrayList<Ad>();
        toReturn.setAds(ads);
        try {
            query = resolver.query(uri, null, "type=?",
                    new String[]{"launch_ad"}, null);
            if (null != query && query.moveToFirst()) {
                final int count = query.getCount();
                final int imagecolumnnum = query.getColumnIndex("img_url");
                final int adidcolumnnum = query.getColumnIndex("adid");
                final int versioncolumnnum = query.getColumnIndex("version");
                // Column indices are resolved once; the loop then copies each row into a new Ad.
                final int beginDateIdx = query.getColumnIndex("begin_date");
                final int endDateIdx = query.getColumnIndex("end_date");
                final int statisticsIdx = query.getColumnIndex("statistics");
                final int typekeyIdx = query.getColumnIndex("type");
                final int pvidKeyIdx = query.getColumnIndex("pvid");
                for (int i = 0; i < count; i++) {
                    final Ad ad = new Ad();
                    ad.setImage_url(query.getString(imagecolumnnum));
                    ad.setId(query.getString(adidcolumnnum));
                    ad.setVersion(query.getString(versioncolumnnum));
                    ad.setBegin_date(query.getString(beginDateIdx));
                    ad.setEnd_date(query.getString(endDateIdx));
                    ad.setStatistics(query.getString(statisticsIdx));
                    ad.setType(query.getString(typekeyIdx));
                    ad.setPvId(query.getString(pvidKeyIdx));
                    ads.add(ad);
                    query.moveToNext();
                }
            }
        } catch (Exception e) {
            LOGGER.e("58", "getLaunchAdBean()", e);
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return toReturn;
    }

    /**
     * 保存广告
     *
     * @param ads
     */
    public void saveAds(ADBean ads) {
        // ads must be non-null; any exception while building the batch is caught by the outer
        // handler and logged, and then nothing is written.
        Uri uri = null;
        try {
            uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "ad");
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            // Set by each group that needs updating, so applyBatch runs only when at least one
            // group added operations.
            boolean needUpdate = false;
            // Launch ads are gated on paidAdNeedUpdate. All launch_ad rows are deleted regardless
            // of city, then each ad is inserted with its type forced to "launch_ad".
            if (ads.getLaunchAds() != null && ads.getLaunchAds().paidAdNeedUpdate()) {// 开机广告需要更新
                needUpdate = true;
                operations.add(ContentProviderOperation.newDelete(uri)
                        .withSelection("type = ?", new String[]{"launch_ad"}).build());// 删除全部开机广告
                final Ads launchAdBean = ads.getLaunchAdBean();
                final List<Ad> adList = launchAdBean.getAds();
                // 添加新广告
                if (null != adList) {
                    for (Ad ad : adList) {
                        ad.setType("launch_ad");
                        ContentValues values = toLaunchAdValues(ad, ads.getLaunchAds());
                        operations.add(ContentProviderOperation.newInsert(uri)
                                .withValues(values).build());
                    }
                }
            }
            // Only the current city's home rows are deleted. P2 and P3 ads are both stored with
            // type "home", each taking pos and template from its own Ads bean.
            if (ads.getMainAds() != null && ads.getMainAds().needUpdate()) {// 首页广告需要更新
                needUpdate = true;
                operations.add(ContentProviderOperation.newDelete(uri)
                        .withSelection(
                                "city = ? AND type = ?",
                                new String[]{ads.getMainAds().getCity(),
                                        "home"}).build());// 删除当前城市的首页广告
                final Ads homeP2AdBean = ads
                        .getHomeP2AdBean();
                if (homeP2AdBean != null) {
                    final List<Ad> adList = homeP2AdBean.getAds();
                    // 添加新广告
                    if (null != adList) {
                        for (int i = 0; i < adList.size(); i++) {
                            ContentValues values = toAdValues(
                                    ads.getHomeP2AdBean(), adList.get(i), ads.getMainAds(),
                                    "home");
                            operations.add(ContentProviderOperation.newInsert(uri)
                                    .withValues(values).build());
                        }
                    }
                }
                final Ads homeP3AdBean = ads.getHomeP3AdBean();
                if (homeP3AdBean != null) {
                    final List<Ad> adList = homeP3AdBean.getAds();
                    // 添加新广告
                    if (null != adList) {
                        for (int i = 0; i < adList.size(); i++) {
                            ContentValues values = toAdValues(
                                    ads.getHomeP3AdBean(), adList.get(i), ads.getMainAds(),
                                    "home");
                            operations.add(ContentProviderOperation.newInsert(uri)
                                    .withValues(values).build());
                        }
                    }
                }
            }
            // Recruit rows are deleted for every city, but new ones get the city from the job
            // AdsAttr through toAdValues.
            if (ads.getJobAds() != null && ads.getJobAds().needUpdate()) {// 招聘广告需要更新
                needUpdate = true;
                operations.add(ContentProviderOperation.newDelete(uri)
                        .withSelection("type = ?",
                                new String[]{"recruit"}).build());// 删除全部招聘类广告
                final Ads recruitAdBean = ads.getRecruitAdBean();
                if (recruitAdBean != null) {
                    final List<Ad> recruitAdBeans = recruitAdBean.getAds();
                    // 添加新广告
                    if (null != recruitAdBeans) {
                        for (int i = 0; i < recruitAdBeans.size(); i++) {
                            ContentValues values = toAdValues(ads.getRecruitAdBean(),
                                    recruitAdBeans.get(i), ads.getJobAds(),
                                    "recruit");
                            operations.add(ContentProviderOperation.newInsert(uri)
                                    .withValues(values).build());
                        }
                    }
                }
            }
            // applyBatch runs the operations in list order. Each group's delete comes before its
            // inserts, so the new rows survive; in reverse order the delete would remove them. A
            // batch failure is logged, and execution continues.
            if (needUpdate) {
                try {
                    resolver.applyBatch(DatabaseConfig.AuthorityHolder.AUTHORITY, operations);
                } catch (Exception e) {
                    LOGGER.e("58", e.getMessage(), e);
                }
            }
            // Observers on "ad_observers" are notified only for home ad updates, and this still
            // happens when the batch above threw.
            if (ads.getMainAds() != null && ads.getMainAds().needUpdate()) {
                uri = Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "ad_observers");
                resolver.notifyChange(uri, null);
            }

        } catch (Exception e) {
            LOGGER.e("58", "saveAd()", e);
        }
    }

    /**
     * The version comes from the launch AdsAttr rather than the Ad; no city, pos or template is
     * written for launch rows.
     */
    private ContentValues toLaunchAdValues(Ad ad, AdsAttr ads) {
        ContentValues values = new ContentValues();
        values.put("img_url", ad.getImage_url());
        values.put("content", ad.getContent());
        values.put("type", ad.getType());
        values.put("adid", ad.getId());
        values.put("begin_date", ad.getBegin_date());
        values.put("end_date", ad.getEnd_date());
        values.put("statistics", ad.getStatistics());
        values.put("version", ads.getVersion());

        values.put("pvid", ad.getPvId());

        return values;
    }

    /**
     * Merges three sources: image, text, content and id from the single Ad; pos and template from
     * its group aAds; city and version from the AdsAttr. The type is passed in by the caller.
     */
    private ContentValues toAdValues(Ads aAds, Ad ad, AdsAttr ads, String type) {
        ContentValues values = new ContentValues();
        values.put("img_url", ad.getImage_url());
        values.put("text", ad.getText());
        values.put("content", ad.getContent());
        values.put("city", ads.getCity());
        values.put("version", ads.getVersion());
        values.put("type", type);
        values.put("pos", aAds.getPos());
        values.put("template", aAds.getTemplate());
        values.put("adid", ad.getId());
        return values;
    }

}
