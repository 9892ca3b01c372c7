/*
 * Shows the recommendation and action area of a video detail screen: it reads a JSON "protocol"
 * extra from the hosting activity's intent, takes its video URL, and loads the video detail
 * through the shared VideoService. Each successful load passes the head video to the activity
 * callback, fills the related list, and stores the collect and share info that the two bottom
 * buttons later use. Picking a related item replaces mUrl and reloads in place, so the same views
 * and fields are reused for every video shown. A login receiver is created lazily on the first
 * collect tap and removed in onDestroy.
 */
package com.dortefen.zenvelor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.walle.ext.login.LoginApi;
import com.dortefen.walle.ext.share.ShareActions;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.activity.VideoDetailActivity;
import com.dortefen.zenvelor.api.VideoService;
import com.dortefen.zenvelor.api.VideoServiceFactory;
import com.dortefen.zenvelor.viewholder.ItemViewHolder;
import com.dortefen.zenvelor.viewholder.RelatedContentViewHolder;
import com.dortefen.zenvelor.model.CollectBean;
import com.dortefen.zenvelor.model.IVideoItem;
import com.dortefen.zenvelor.model.VideoBean;
import com.dortefen.zenvelor.utils.Analytics;
import com.dortefen.zenvelor.utils.LogUtils2;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends Fragment implements View.OnClickListener{

    private static final String TAG = LogUtils2.makeTag(RecommendFragment.class.getSimpleName());
    /**
     * Passed both to the login receiver and to the login start call, so the login result is
     * matched back to this fragment.
     */
    private static final int LOGIN_REQUEST_CODE = 0x0064;
    private ListView mListView;
    private VideoBeanCallback callback;
    private WubaDraweeView collectIcon;
    private TextView collectText;
    private String mUrl;
    /**
     * Local mirror of the server's collect state, set by the status query and by collect and
     * uncollect replies; the collect button reads it to choose which request to send.
     */
    private boolean collected = false;
    private VideoBean.BottomDataBean.VideoCollectBean collectInfo;
    private VideoBean.BottomDataBean.VideoShareBean shareInfo;
    private String sharePicUrl;
    private VideoService repository = VideoServiceFactory.create();
    /**
     * Tracking params from the latest VideoBean; collect events append a suffix to this string, so
     * before a load finishes it is null.
     */
    private String params;
    private RequestLoadingWeb mRequestLoadingWeb;
    private LoginApi.LoginReceiver loginListener;

    public static RecommendFragment newInstance(Bundle bundle){
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host is not a VideoDetailActivity the cast throws, the exception is logged,
            // and callback stays null; loadData checks for null before using it.
            callback = (VideoDetailActivity) context;
        }catch (Exception e){
            LogUtils2.d("onAttach exception,VideoDetailActivity must implements IClickCallback");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend,container,false);
        mListView = view.findViewById(R.id.recommand_listview);
        collectIcon = view.findViewById(R.id.collect_icon);
        WubaDraweeView shareIcon = view.findViewById(R.id.share_icon);
        collectText = view.findViewById(R.id.collecttext);
        // Both icons start from their default drawables; the collect icon is swapped later once
        // the collect state is known.
        collectIcon.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(R.drawable.wbv_video_collect_default_icon),1);
        shareIcon.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(R.drawable.wbv_video_share_default_icon), 1);
        View collectView = view.findViewById(R.id.collect_view);
        View shareView = view.findViewById(R.id.share_view);
        collectView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        // The retry action of the loading/error view just runs loadData again with the current
        // mUrl.
        mRequestLoadingWeb = new RequestLoadingWeb(view.findViewById(R.id.video_detail_root), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                loadData();
            }
        });
        // The views above must be bound before this call, because loadData hides the list and
        // shows the loading view at once.
        initData();
        return view;
    }

    private void initData() {
        Intent intent = getActivity().getIntent();
        String protocolStr = intent.getStringExtra("protocol");
        try {
            // If the extra is not valid JSON the exception is logged and no request is started.
            JSONObject jsonObject = new JSONObject(protocolStr);
            mUrl = jsonObject.optString("videourl");
            LogUtils2.d(TAG,"跳转协议的 url："+mUrl);
            loadData();
        } catch (JSONException e) {
            LogUtils2.e("初始化数据失败 ："+e);
        }
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        if(R.id.share_view == view.getId()){
            Map<String,Object> shareDataMap = null;
            // Sharing needs shareInfo from a finished load; before that the map stays null and the
            // tap only records the click.
            if(shareInfo != null){
                Analytics.logEvent("shareclick2",shareInfo.getParams(),"invideo");
                shareDataMap = new HashMap<>();
                shareDataMap.put("placeholder",shareInfo.getPlaceholder());
                shareDataMap.put("extshareto",shareInfo.getShareto());
                shareDataMap.put("content",shareInfo.getContent());
                shareDataMap.put("url",shareInfo.getUrl());
                shareDataMap.put("picUrl",sharePicUrl);
                shareDataMap.put("title",shareInfo.getTitle());
            }
            if(shareDataMap != null){
                ShareActions.shareOne(getContext(), shareDataMap);
            }
        } else if(R.id.collect_view == view.getId()){
            // The receiver is registered once and kept until onDestroy, so later taps reuse it
            // instead of registering again.
            if(loginListener == null){
                loginListener = new LoginApi.LoginReceiver(LOGIN_REQUEST_CODE) {
                    @Override
                    public void onLoginResult(int requestCode, boolean success, Intent intent) {
                        if(success){
                            // After a successful login the code always collects rather than
                            // toggling, since the collect state was not queried while logged out.
                            collect();
                        }
                    }
                };
                LoginApi.registerReceiver(loginListener);
            }
            if(!LoginApi.isLogin()){
                LoginApi.startTradelineLogin(LOGIN_REQUEST_CODE);
            } else {
                if(collected){
                    uncollect();
                }else {
                    collect();
                }
            }
        }
    }

    /**
     * Sends the collect URL from the loaded bottom data; without collectInfo the tap does nothing.
     */
    private void collect() {
        if(collectInfo == null){
            return;
        }
        String collectUrl = collectInfo.getCollectUrl();
        repository.requestCollect(collectUrl).subscribe(new RxWubaSubsriber<CollectBean>(){
            @Override
            public void onNext(CollectBean collectBean) {
                if(collectBean == null){
                    return;
                }
                // Codes 1 and -1 both count as collected; code 0 resets the state and shows an
                // error toast; any other code leaves state and UI unchanged.
                if(1 == collectBean.code || -1 == collectBean.code){
                    collected = true;
                    collectText.setText("已收藏");
                    collectIcon.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(R.drawable.wbv_video_collect_selected_icon),1);
                    ToastUtils.showToast(getContext(),"收藏成功");
                    Analytics.logEvent("collectclick",params+",collectsucess","invideo");
                } else if(collectBean.code == 0){
                    collected = false;
                    ToastUtils.showToast(getContext(),"网络异常，请重试");
                }
            }
        });
    }

    /**
     * Mirrors collect with the uncollect URL, but on a different reply rule, described below.
     */
    private void uncollect() {
        if(collectInfo == null){
            return;
        }
        String unCollectUrl = collectInfo.getUnCollectUrl();
        repository.requestCollect(unCollectUrl).subscribe(new RxWubaSubsriber<CollectBean>(){
            @Override
            public void onNext(CollectBean collectBean) {
                if(collectBean == null){
                    return;
                }
                // Only code 1 counts as success here; every other non-null reply restores
                // collected to true and shows the error toast.
                if(1 == collectBean.code){
                    collected = false;
                    collectText.setText("收藏");
                    collectIcon.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(R.drawable.wbv_video_collect_default_icon),1);
                    ToastUtils.showToast(getContext(),"取消收藏");
                    Analytics.logEvent("collectclick",params+",collectcancel","invideo");
                } else {
                    collected = true;
                    ToastUtils.showToast(getContext(),"网络异常，请重试");
                }
            }
        });
    }

    /**
     * Public so the retry view and related-item clicks can reload; it reads mUrl, so callers set
     * mUrl first.
     */
    public void loadData(){
        //显示文字提醒信息，控制请求的loading的动画
        //隐藏部分子试图
        mListView.setVisibility(View.GONE);
        mRequestLoadingWeb.showLoading();
        // The observer handles three outcomes: onError shows a network error, a null bean shows an
        // empty-data error, and a real bean fills the screen. onCompleted hides the loading view
        // again, which only matters if no value arrived.
        repository.fetchVideoDetail(mUrl)
                .subscribe(new RxWubaSubsriber<VideoBean>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtils2.e("视频详情页数据出错 ："+e);
                        mRequestLoadingWeb.showError("网络出现问题");
                    }

                    @Override
                    public void onCompleted() {
                        mRequestLoadingWeb.hideLoading();
                    }

                    @Override
                    public void onNext(VideoBean videoBean) {
                        if(videoBean == null){
                            mRequestLoadingWeb.showError("数据为空");
                            return;
                        }
                        // Stored before the UI is filled so later collect events can append to it.
                        params = videoBean.getParams();
                        mRequestLoadingWeb.hideLoading();
                        if(callback != null){
                            callback.onVideoBeanBound(videoBean.getHeadvideo());
                        }
                        showRelatedList(videoBean);
                        // Runs after the related list so the bottom buttons are set from the same
                        // VideoBean.
                        applyBottomData(videoBean);
                    }
                });
    }

    private void applyBottomData(VideoBean videoBean) {
        if(videoBean == null){
            return;
        }
        List<VideoBean.BottomDataBean> bottomDataBeans = videoBean.getBottomData();
        if(bottomDataBeans == null || bottomDataBeans.size()<=0){
            return;
        }
        // Items are scanned in order and each non-null collect or share bean overwrites the
        // previous one, so the last item carrying each kind wins. The share picture comes from the
        // head video and is null when there is no head video.
        for(VideoBean.BottomDataBean bottomItem : bottomDataBeans){
            if(bottomItem == null){
                continue;
            }
            if(bottomItem.getBottomVideoCollectBean()!=null){
                collectInfo = bottomItem.getBottomVideoCollectBean();
            }
            if(bottomItem.getBottomVideoShareBean()!=null){
                shareInfo = bottomItem.getBottomVideoShareBean();
                sharePicUrl = videoBean.getHeadvideo() != null ? videoBean.getHeadvideo().getPicurl() : null;
            }
        }
        // The collect state is queried only when the user is logged in and an is-collect URL
        // exists; otherwise collected keeps its current value.
        if(LoginApi.isLogin() && collectInfo != null && !TextUtils.isEmpty(collectInfo.getIsCollectUrl())){
            String isCollectUrl = collectInfo.getIsCollectUrl();
            repository.requestCollect(isCollectUrl).subscribe(new RxWubaSubsriber<CollectBean>(){
                @Override
                public void onNext(CollectBean collectBean) {
                    if(collectBean == null){
                        return;
                    }
                    // Unlike collect, only 1 and 0 change the state here; other codes leave the
                    // button as it was.
                    if(1 == collectBean.code){
                        collected = true;
                        collectText.setText("已收藏");
                        collectIcon.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(R.drawable.wbv_video_collect_selected_icon),1);
                    } else if(collectBean.code == 0){
                        collected = false;
                        collectText.setText("收藏");
                        collectIcon.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(R.drawable.wbv_video_collect_default_icon),1);
                    }
                }
            });
        }
    }

    private void showRelatedList(VideoBean videoBean){
        if(videoBean == null || mListView == null){
            return;
        }
        //控制相关推荐区域显示的方法
        String tString = videoBean.isIstoutiao() ? "tt" : " ";
        Analytics.logContentEvent("show",videoBean.getType(),tString,videoBean.getContenttype(), videoBean.getInfoid());
        mListView.setVisibility(View.VISIBLE);
        // Clearing the adapter first drops the previous video's rows even if the method returns
        // early below.
        mListView.setAdapter(null);
        // Without a context, for example after detach, the list stays visible but empty.
        if(getContext() == null){
            return;
        }
        final VideoItemAdapter adapter = new VideoItemAdapter(getContext(),videoBean);
        mListView.setAdapter(adapter);
        //设置点击方法
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WmdaAgent.onItemClick(parent, view, position, id);
                // Only rows whose holder is a RelatedContentViewHolder react, and only when the
                // adapter item is a related ContentsBean.
                if((ItemViewHolder)view.getTag() instanceof RelatedContentViewHolder){
                    IVideoItem source = (IVideoItem) adapter.getItem(position);
                    if(source!=null && source instanceof VideoBean.DataBean.RelativerecBean.ContentsBean){
                        VideoBean.DataBean.RelativerecBean.ContentsBean relatedInfo = (VideoBean.DataBean.RelativerecBean.ContentsBean) source;
                        Analytics.logParamsEvent("xgclick",relatedInfo.getParams());
                        // The chosen video's URL becomes the new mUrl, so loadData reloads this
                        // same fragment with that video.
                        mUrl = relatedInfo.getVideourl();
                        loadData();
                    }
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered and cleared so a later login result does not reach a
        // destroyed fragment.
        if(loginListener != null){
            LoginApi.unregisterReceiver(loginListener);
            loginListener = null;
        }
    }
}
