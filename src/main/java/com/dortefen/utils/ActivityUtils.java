/*
 * Static helpers for screen code. They cover transition animations, hiding the soft keyboard,
 * reading the saved city settings with defaults, toasts, and starting other screens.
 * jumpToDetailPage builds the detail-page intent and may attach parallel id and title lists for
 * swiping. When those lists are long, positionOfJumpUrl locates the current url and the lists are
 * cut down to a window of at most 51 entries around it. The other jumps start the home screen by
 * action, the resume list through a single-link activity with a protocol JSON from
 * createPageJumpBean, or any page through WBRouter with a "pagetrans" TransferBean.
 */
package com.dortefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dortefen.EnvironmentConfig;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.frame.parse.beans.DetailInfosBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.htmlcache.CacheFileUtils;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.bean.RoutePacket;

import java.util.ArrayList;

public class ActivityUtils {
    
    /**
     * The context is cast to Activity before the null check, so callers must pass an Activity; any
     * other Context fails the cast.
     */
    public static void acitvityTransition(Context context, int in, int out){
        Activity activity = (Activity) context;
        if(activity != null){
            activity.overridePendingTransition(in, out);
        }
    }
    public static void hideSoftInput(Context context, View view) {
        // Hiding needs the window token, so a view that is not attached to a window is ignored.
        if (view == null || view.getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideSoftInput(Context context) {
        Activity act = (Activity) context;
        // The decor view belongs to the activity's window, so its token hides the keyboard
        // whichever view has focus; the context must be an Activity.
        View v = act.getWindow().getDecorView();
        hideSoftInput(context, v);
    }

    public static String getSetCityDir(Context context) {
        String cityDir = "";
            cityDir = PublicPreferencesUtils.getCityDir();
            // Falls back to "bj" when the saved city dir is null or empty.
            if (TextUtils.isEmpty(cityDir)) {
                cityDir = "bj";
            }
        return cityDir;
    }

    /**
     * 获取设置的当前城市id
     * @param context
     * @return
     */
    public static String getSetCityId(Context context) {
        String cityId = "";
            cityId = PublicPreferencesUtils.getCityId();
            // Falls back to "1" when the saved city id is null or empty.
            if (TextUtils.isEmpty(cityId)) {
            	cityId = "1";
            }
        return cityId;
    }

    public static boolean getSetCurCityIsAbroad() {
        return PublicPreferencesUtils.getCityIsAbroad();
    }


    /**
     * 判断该url是否在列表中
     * 如果该url在列表中,返回该url的索引
     * 否则返回-1
     * @param currentUrl
     * @return
     */
    public static int positionOfJumpUrl(ArrayList<String> ids, String currentUrl) {
        LOGGER.w("TAG", "positionOfJumpUrl url=" + currentUrl);
        //从url截取网址部分的
        Pair<String, String> urlPair = CacheFileUtils.parseUrlPair(currentUrl);
        if (urlPair != null) {

            //逐个比较列表中的url
            int position = 0;
            for (String url : ids) {
                if (!TextUtils.isEmpty(url)) {
                    //判断遍历的url是否包含当前url的网址部分
                    if (url.contains(urlPair.first)) {
                        return position;
                    }
                }
                // The counter also advances for empty entries, so the returned index stays aligned
                // with ids.
                position++;
            }
        }
        return -1;
    }

    /**
     * 根据现在title和url生成PageJumpBean
     * @return
     */
    private static PageJumpBean createPageJumpBean(String url, String title, String pageType) {
        PageJumpBean bean = new PageJumpBean();
        // With an empty page type the setter is skipped and the bean keeps its default value.
        if (!TextUtils.isEmpty(pageType)) {
            bean.setPageType(pageType);
        }
        bean.setUrl(url);
        bean.setTitle(title);
        return bean;
    }

    /**
     * 弹出toast，
     * @param text
     * @param context
     */
    public static void makeToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 启动home页
     */
    public static void startHomeActivity(Context context) {
    	try {
    		// The implicit action is limited to this app's package. CLEAR_TOP with SINGLE_TOP
    		// reuses an existing home instance and finishes the activities above it. If no
    		// activity matches, the exception is caught and nothing happens.
    		Intent intent = new Intent("com.dortefen.home.ACTION_HOME");
			intent.setPackage(context.getPackageName());
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
    				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		context.startActivity(intent);
		} catch (Exception e) {
			
		}
    }

    public static void jumpToDetailPage(final Activity context, Fragment fragment, PageJumpBean bean, DetailInfosBean detailInfos, String tradeLine) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.dortefen.activity.webactivity.InfoDetailActivity");
        intent.putExtra("protocol", bean.toAllJson());
        LOGGER.d("DetailJump", "mDetailInfos = null ? " + (detailInfos == null));

        Context applicationContext = null;
        if (fragment != null) {
            applicationContext = fragment.getActivity();
        }

        // The swipe lists are attached only when the slide setting is on, detailInfos is given,
        // and both lists exist with equal size.
        if (PublicPreferencesUtils.isDetailSlideOpen()  //判断详情页滑动开关是否打开
                && detailInfos != null) {   //判断传进的参数是否有id，title数组
            ArrayList<String> ids = detailInfos.getIds();
            ArrayList<String> titles = detailInfos.getTitles();
            int idsSize = ids != null ? ids.size() : 0;
            int titlesSize = titles != null ? titles.size() : 0;
            if (ids !=null
                    && titles != null
                    && idsSize == titlesSize) { //id与title数组存在且长度一致
                // Lists of 50 or fewer entries are passed whole. For longer lists a window of up
                // to 25 entries on each side of the current url is kept. For example, with 120 ids
                // and the current url at 60 the window is 35..85 (51 entries); at 10 it is 0..35;
                // at 100 it is 75..119.
                if (ids.size() > 50) {
                    int currentPosition = ActivityUtils.positionOfJumpUrl(ids, bean.getUrl());
                    if (currentPosition > -1) {
                        int startPosition = Math.max(0, currentPosition - 25);
                        int endPosition = Math.min(currentPosition + 25, idsSize - 1);
                        ArrayList<String> urlsTemp = new ArrayList<String>();
                        ArrayList<String> titlesTemp = new ArrayList<String>();
                        for (int i = startPosition; i <= endPosition; i++) {
                            urlsTemp.add(ids.get(i));
                            titlesTemp.add(titles.get(i));
                        }
                        ids = urlsTemp;
                        titles = titlesTemp;
                    } else {
                        // When the url is not found in a long list, both lists become null, and
                        // null values are then put as the extras.
                        ids = null;
                        titles = null;
                    }
                }
                LOGGER.d("DetailJump",  "support page");
                intent.putStringArrayListExtra("detail_info_ids", ids);
                intent.putStringArrayListExtra("detail_info_titles", titles);
            }
        }
        if (!TextUtils.isEmpty(tradeLine)) {
            intent.putExtra("detail_info_list_name",tradeLine);
        }
        if ( fragment != null ){
            // Uses request code 400 in both branches. Going through the fragment delivers the
            // result to the fragment rather than only to the activity.
            fragment.startActivityForResult(intent, 400);
        } else {
            context.startActivityForResult(intent, 400);
        }
        // Called right after starting the activity so that this launch uses the slide animations.
        ActivityUtils.acitvityTransition(context, R.anim.slide_in_right, R.anim.slide_out_left);
    }
    
    public final static void closeDialogAcitvityTrans(Activity context) {
        // Enter resource 0 means no enter animation; only the exit slide to the bottom is shown.
        ActivityUtils.acitvityTransition(context, 0, R.anim.slide_out_bottom);
    }
    
    
    public static void jumpToResumeManager(Activity context, boolean isNeedAnim) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.dortefen.activity.webactivity.SingleLinkedActivity");
        //jlWebAppDomain
        String url = UrlUtils.newUrl(EnvironmentConfig.jlWebAppDomain, "resumelist");
        // Math.random() gives a new value in [0,1) on each call, and it is passed as text to
        // UrlUtils.addReplaceParam.
        url = UrlUtils.addReplaceParam(url, "" + Math.random());
        PageJumpBean bean = createPageJumpBean(url,"我的简历","");
        intent.putExtra("protocol", bean.toAllJson());
        context.startActivity(intent);

        if(isNeedAnim){
            acitvityTransition(context, R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
    
    public static void jumpNewPage(Context context, PageJumpBean jdata) {
        if(jdata ==  null){
            return;
        }
        // Changes the caller's bean: its category id is cleared before the bean is serialized into
        // the transfer content.
        jdata.setCategoryId(null);
        TransferBean resolver = new TransferBean();
        resolver.setAction("pagetrans");
        resolver.setTradeline(jdata.getTradeline());
        resolver.setContent(jdata.toAllJson());
        // The TransferBean JSON becomes the route packet. Only an exit animation is set on it
        // before WBRouter navigates.
        RoutePacket routePacket = new RoutePacket(resolver.toJson());
        routePacket.setExitAnim(R.anim.slide_out_right);
        WBRouter.navigation(context, routePacket);
    }
    
}
