/*
 * Refreshes the user's most recent filter searches against the network and flags changed ones for
 * a red-dot badge. loadHistory runs HistoryRefreshTask in the background. That task reads up to
 * two saved records for the current city, fetches fresh results for each through fetchSiftDetail,
 * stores changes through SaveSiftService, and reports to the HistoryListener. preloadPictures runs
 * PicPreloadTask for one record, which fetches its results and requests their pictures. The
 * manager keeps only the application context.
 */
package com.dortefen.home.history;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.RecentSiftBean;
import com.dortefen.parser.FilterHistoryParser;
import com.dortefen.model.FilterHistoryItemBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.service.SaveSiftService;
import com.dortefen.utils.WhiteListConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SiftHistoryManager {
    private static final String TAG = "a";
    private Context mContext;
    private HistoryRefreshTask historyTask;
    private PicPreloadTask pictureTask;
    private HistoryListener callback;

    public SiftHistoryManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setCallback(HistoryListener callback) {
        this.callback = callback;
    }

    /**
     * 读取最近筛选的历史记录
     */
    public void loadHistory(boolean isFrist) {
        // Each call replaces historyTask, so cancelTasks only reaches the latest refresh.
        historyTask = new HistoryRefreshTask(isFrist);
        historyTask.execute();
    }

    public void preloadPictures(RecentSiftBean recentBean){
    	pictureTask = new PicPreloadTask(recentBean);
    	pictureTask.execute();
    }
    
    /**
     * 取消任务
     */
    public void cancelTasks() {
        AsyncTaskUtils.cancelTask(historyTask, true);
        AsyncTaskUtils.cancelTask(pictureTask, true);
    }
    
    /**
     * 后台获取筛选项对应的数据
     */
    public static FilterHistoryItemBean fetchSiftDetail(RecentSiftBean recentBean) throws Throwable{
    	// Runs the request synchronously through execSync, so callers must be off the main thread;
    	// both callers here are doInBackground methods. Without a meta action, the three
    	// parameters are written into the saved URL. With one, a new URL is built from the list
    	// key and sent with extra parameters, including the saved params, filterParams and city.
    	HashMap<String, String> params = new HashMap<String, String>();
        RxRequest request = new RxRequest();
        if(TextUtils.isEmpty(recentBean.getMetaAction())){
            params.put("showp",  "apphistory");
            params.put("filterid", String.valueOf(recentBean.getId()));
            params.put("size", "2");
            String url = recentBean.getUrl();
            for(Map.Entry<String, String> entry : params.entrySet()){
            	url = UrlUtils.addReplaceParam(url, entry.getKey() + '=' + entry.getValue());
            }
            request.setUrl(url);
        }else{
            String url = UrlUtils.newUrl(recentBean.getUrl(), recentBean.getListKey());
            request.setUrl(url).
                    addParam("action", "apphistory")
                    .addParam("filterid", String.valueOf(recentBean.getId()))
                    .addParam("size", "2")
                    .addParam("params", recentBean.getParams())
                    .addParam("filterParams", recentBean.getFilterParams())
                    .addParam("tabkey", "history")
                    .addParam("localName", recentBean.getCityDir());
        }

        request.setParser(new FilterHistoryParser());
        return (FilterHistoryItemBean) RxDataManager.getHttpEngine().execSync(request).exec();
    }

    /**
     * 后台异步刷新最近筛选项
     */
    class HistoryRefreshTask extends ConcurrentAsyncTask<Void, Void, ArrayList<RecentSiftBean>> {
        /**
         * When true, the change check still updates and saves records but never raises the badge.
         */
        private boolean isFrist;

        public HistoryRefreshTask(boolean isFrist) {
            this.isFrist = isFrist;
        }

	    /**
        * 读取最近筛选项数据
        */
       @Override
       protected ArrayList<RecentSiftBean> doInBackground(Void... params) {
           // 待返回的结果
           ArrayList<RecentSiftBean> resultBeans = DatabaseClient.getInstance().getRecentSiftDao().getRecentSiftsLimit(2, PublicPreferencesUtils.getCityDir());
           // At most two records for the current city are checked. Updates are applied to these
           // same bean objects, so the list passed to onHistoryLoaded already carries the new
           // details and update flag. Any Throwable for one record leaves it as it was and moves
           // on to the next.
           for (RecentSiftBean recentBean : resultBeans) {
               try {
                   FilterHistoryItemBean detailBean = fetchSiftDetail(recentBean);
                   // 比较网络最新消息和本地旧消息是否有改动
                   FilterHistoryParser historyParser = new FilterHistoryParser();
                   // The saved JSON from the last fetch is parsed the same way as the network
                   // reply, so the info ids of both can be compared.
                   FilterHistoryItemBean localDetailBean = historyParser.parse(recentBean.getDetailsJson());
                   if (detailBean != null) {
                       String netLeftInfoId  = detailBean.getLeftBean().getInfoId();
                       String netRightInfoId = detailBean.getRightBean().getInfoId();
                       // If the reply has no id on either side, the record is left untouched,
                       // which keeps the old results.
                       if(TextUtils.isEmpty(netLeftInfoId)&&TextUtils.isEmpty(netRightInfoId)){
                           //当网络左右infoid都为空时，跳过
                           continue;
                       }
                       LOGGER.d(TAG,"netLeftInfoId:"+netLeftInfoId+"netRightInfoId:"+netRightInfoId);
                       if (localDetailBean != null) {
                           // A side counts as changed only when it had a saved id and the new id
                           // differs. Saved left "A" with new left "B" is a change. An empty saved
                           // left with new "B" leaves the decision to the right side alone.
                           String localLeftInfoId  = localDetailBean.getLeftBean().getInfoId();
                           String localRightInfoId = localDetailBean.getRightBean().getInfoId();
                           LOGGER.d(TAG,"baseLeftInfoId:"+localLeftInfoId+"baseRightInfoId:"+localRightInfoId);

                           // 网络数据异常的情况下，上次有数据，此次没有返回不变动信息
                           if ((!TextUtils.isEmpty(localLeftInfoId) && !localLeftInfoId.equals(netLeftInfoId))
                                   ||
                                   (!TextUtils.isEmpty(localRightInfoId) && !localRightInfoId.equals(netRightInfoId))) {
                               // The badge is raised only for a record not already flagged,
                               // outside the first load, and only if the new results carry a
                               // picture URL. publishProgress then leads to onRedPointChanged on
                               // the main thread.
                               if(recentBean.isUpdate()==0&&!isFrist){
                                   //网络数据不为空时才报红点
                                   if((!TextUtils.isEmpty(detailBean.getLeftBean().getPic_url()) || !TextUtils.isEmpty(detailBean.getRightBean().getPic_url()))){
                                       LOGGER.d(TAG,"redPointOn");
                                       WhiteListConfig.setRedPoint(mContext,true);
                                       publishProgress();
                                   }
                               }
                               // 有改动均标记需要红点提示
                               recentBean.setUpdate(1);
                               // The new JSON replaces the saved copy so the next comparison
                               // starts from these ids, and saveRecent persists the record.
                               recentBean.setDetailsJson(detailBean.getDataJson());
                               SaveSiftService.saveRecent(mContext, recentBean);
                               continue;
                           }
                       } else {
                           // 取不到原始数据的，直接替换成新的
                           recentBean.setUpdate(1);
                           // With no readable saved copy, the record is flagged and overwritten
                           // without raising the badge.
                           recentBean.setDetailsJson(detailBean.getDataJson());
                           SaveSiftService.saveRecent(mContext, recentBean);
                           continue;
                       }
                   }

               } catch (Throwable e) {
               }
           }

           return resultBeans;
       }

        @Override
        protected void onProgressUpdate(Void... progress) {
            if (callback != null)
                callback.onRedPointChanged();
        }

        protected void onPostExecute(ArrayList<RecentSiftBean> result) {
            // A cancelled refresh delivers nothing, and an empty or null list skips the callback,
            // so onHistoryLoaded always gets at least one record.
            if (isCancelled())
                return;
            if (result != null && result.size() > 0
                    && callback != null) {
                callback.onHistoryLoaded(result);
            }
        }

    }

    /**
     * 筛选项数据回调接口
     */
    public interface HistoryListener {
        /**
         * 读取最近筛选项成功
         * @param beans
         */
        void onHistoryLoaded(ArrayList<RecentSiftBean> beans);
        /**
         * 最近筛选项刷新有变化
         */
        void onRedPointChanged();
    }
    
    /**
     * 后台预加载图片
     */
    class PicPreloadTask extends AsyncTask<Void, Void, Void>{
    	private RecentSiftBean recentBean;
    	public PicPreloadTask(RecentSiftBean recentBean){
    		this.recentBean = recentBean;
    	}
    	
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Same synchronous fetch as the refresh. Here the new JSON is stored only when at
				// least one side has a picture URL, and the update flag is left as it was.
				FilterHistoryItemBean detailBean = fetchSiftDetail(recentBean);
				String leftImgUrl = detailBean.getLeftBean().getPic_url();
				String rightImgUrl = detailBean.getRightBean().getPic_url();
		        if(!TextUtils.isEmpty(leftImgUrl) || !TextUtils.isEmpty(rightImgUrl)) {
		            String replaceDataString = detailBean.getDataJson();
		            recentBean.setDetailsJson(replaceDataString);
                    SaveSiftService.saveRecent(mContext, recentBean);
		        }
		        
				// Requests each non-empty picture URL through ImageLoaderUtils. Any failure in the
				// fetch or the requests ends the task quietly.
				ImageLoaderUtils instance = ImageLoaderUtils.getInstance();
				if (!TextUtils.isEmpty(leftImgUrl)) {
					instance.requestResources(Uri.parse(leftImgUrl));
		        }
		        if (!TextUtils.isEmpty(rightImgUrl)) {
		        	instance.requestResources(Uri.parse(rightImgUrl));
		        }
			} catch (Throwable e) {}
			
			return null;
		}
    	
    }
}
