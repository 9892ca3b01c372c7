/*
 * Renders the video description row with title, view count and support / not-support counters, and
 * records one vote per item. bindVideoDesc stores the bean and parses its counts, then
 * refreshCounts derives button images, colours, clickability and capped count text from
 * supportType. onClick updates the counts locally, writes them back into the bean as
 * "count,suffix", sends the request through VideoService and notifies the ListView's adapter.
 * createView must run first, with a ListView parent.
 */
package com.dortefen.zenvelor.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.commons.entity.Resp;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.api.VideoService;
import com.dortefen.zenvelor.api.VideoServiceFactory;
import com.dortefen.zenvelor.fragment.VideoItemAdapter;
import com.dortefen.zenvelor.model.IVideoItem;
import com.dortefen.zenvelor.model.VideoBean;
import com.dortefen.zenvelor.utils.Analytics;
import com.dortefen.zenvelor.utils.LogUtils2;
import com.dortefen.wmda.autobury.WmdaAgent;

import rx.Subscriber;

public class VideoDescViewHolder implements View.OnClickListener, ItemViewHolder {

    private Context mContext;
    private VideoItemAdapter listAdapter;
    private WubaDraweeView supportButton;
    private WubaDraweeView notSupportButton;
    private TextView titleView;
    private TextView scannedView;
    private TextView supportCountView;
    private TextView notSupportCountView;
    private VideoBean.DataBean.VideodescBean videoDesc;

    /**
     * Counts at or above this show COUNT_LIMIT_TEXT: 99999 shows "99999", 100000 shows the limit
     * text.
     */
    private final int MAX_COUNT = 100000;
    private final String COUNT_LIMIT_TEXT = "10万+";
    private final String SUPPORT_TYPE = "support";
    private final String NOT_SUPPORT_TYPE = "notsupport";


    /**
     * 当前用户点赞状态(support / notsupport)
     */
    private String supportType;
    /**
     * 当前点赞数
     */
    private int supportCount;
    /**
     * 当前点赞后缀
     */
    private String supportSuffix;
    /**
     * 当前点踩数
     */
    private int notSupportCount;
    /**
     * 当前点踩后缀
     */
    private String notSupportSuffix;
    /**
     * Kept per holder, not per item, so "goodshow" is tracked only on the first bind of this
     * holder.
     */
    private boolean firstShow = true;
    private VideoService videoRepository;

    public VideoDescViewHolder() {
        videoRepository = VideoServiceFactory.create();
    }

    @Override
    public void bind(IVideoItem item) {
        bindVideoDesc((VideoBean.DataBean.VideodescBean) item);
    }

    @Override
    public View createView(Context context, LayoutInflater inflater,ViewGroup parent) {
        mContext = context;
        View view = inflater.inflate(R.layout.view_video_descript,parent, false);
        titleView = view.findViewById(R.id.title_text);
        scannedView = view.findViewById(R.id.scan_count);
        supportCountView = view.findViewById(R.id.support_number);
        notSupportCountView = view.findViewById(R.id.not_support_number);
        supportButton = view.findViewById(R.id.support_btn);
        notSupportButton = view.findViewById(R.id.not_support_btn);
        // Throws ClassCastException if the parent isn't a ListView or its adapter isn't a
        // VideoItemAdapter.
        listAdapter = (VideoItemAdapter) ((ListView)parent).getAdapter();
        return view;
    }

    public void bindVideoDesc(VideoBean.DataBean.VideodescBean descBean) {
        if (descBean == null) {
            return;
        }
        videoDesc = descBean;
        titleView.setText(descBean.getDesctitle());
        scannedView.setText(descBean.getScanned());
        // Resets both images, because refreshCounts only sets the selected image and this holder
        // may show another item's state.
        supportButton.setImageResource(R.drawable.dz_default);
        notSupportButton.setImageResource(R.drawable.dt_default);
        supportType = descBean.getSupporttype();
        if (firstShow) {
            firstShow = false;
            Analytics.trackEvent("goodshow", videoDesc.getParams());
        }
        // Must come before refreshCounts, which reads the parsed counts.
        parseCounts();
        refreshCounts();
    }

    private void refreshCounts() {
        // Both colours are reset to gray before the voted side is marked orange.
        supportCountView.setTextColor(mContext.getResources().getColor(R.color.gray1));
        notSupportCountView.setTextColor(mContext.getResources().getColor(R.color.gray1));
        if (SUPPORT_TYPE.equals(supportType)) {
            supportButton.setImageResource(R.drawable.dz_select);
            supportCountView.setTextColor(mContext.getResources().getColor(R.color.orange));
            supportButton.setClickable(false);
            notSupportButton.setClickable(false);
        } else if (NOT_SUPPORT_TYPE.equals(supportType)) {
            notSupportButton.setImageResource(R.drawable.dt_select);
            notSupportCountView.setTextColor(mContext.getResources().getColor(R.color.orange));
            supportButton.setClickable(false);
            notSupportButton.setClickable(false);
        } else {
            // Listeners are attached only when no vote exists; after a vote both buttons are made
            // unclickable, so only one vote is taken.
            supportButton.setClickable(true);
            notSupportButton.setClickable(true);
            supportButton.setOnClickListener(this);
            notSupportButton.setOnClickListener(this);
        }
        if (supportCount >= MAX_COUNT) {
            supportCountView.setText(COUNT_LIMIT_TEXT);
        } else {
            supportCountView.setText(String.valueOf(supportCount));
        }
        notSupportCountView.setText(notSupportCount >= MAX_COUNT ? COUNT_LIMIT_TEXT : String.valueOf(notSupportCount));
    }

    private void parseCounts() {
        String[] support = Analytics.split(videoDesc.getSupport());
        String[] notsupport = Analytics.split(videoDesc.getNotsupport());
        try {
            if (support != null) {
                // The count fields aren't reset, so a null split result or a parse failure keeps
                // values from the previous bind. An exception in the support block also skips the
                // not-support block.
                supportCount = Integer.parseInt(support[0]);
                supportSuffix = support[1];
            }
            if (notsupport != null) {
                notSupportCount = Integer.parseInt(notsupport[0]);
                notSupportSuffix = notsupport[1];
            }
        } catch (Exception e) {
            LogUtils2.e("点赞点踩数据错误  " + e);
        }
    }



    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);

        final int id = v.getId();
        // A new subscriber per click. onCompleted unsubscribes, and onNext casts each emission to
        // Resp to log its infocode.
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onCompleted() {
                unsubscribe();

            }

            @Override
            public void onError(Throwable e) {
                if (R.id.support_btn == id) {
                    LogUtils2.e("点赞", e);
                } else {
                    LogUtils2.e("点踩", e);
                }
            }

            @Override
            public void onNext(Object o) {
                logResult((Resp)o);
            }

            public void logResult(Resp resp) {
                if (R.id.support_btn == id) {
                    LogUtils2.d("点赞"+resp.getInfocode());
                } else {
                    LogUtils2.d("点踩"+resp.getInfocode());
                }
            }
        };

        // Order matters: supportType is set and the count raised before refreshCounts disables
        // both buttons. The bean is then updated so that a later rebind shows the vote. Example:
        // "12,x" becomes 13 and is stored as "13,x".
        if (R.id.support_btn == id) {
            if (videoDesc == null) {
                return;
            }
            Analytics.trackEvent("goodclick", videoDesc.getParams());
            supportType = SUPPORT_TYPE;
            videoDesc.setSupporttype(supportType);
            //改变点赞数
            supportCount++;
            refreshCounts();
            supportButton.setImageResource(R.drawable.dz_select);
            videoDesc.setSupport(supportCount + "," + supportSuffix);
            // The request goes to the bean's supporturl. An error is only logged, and the local
            // count and type are not rolled back.
            videoRepository.fetchComments(videoDesc.getSupporturl()).subscribe(subscriber);
        }

        if (R.id.not_support_btn == id) {
            if (videoDesc == null) {
                return;
            }
            Analytics.trackEvent("badclick", videoDesc.getParams());
            supportType = NOT_SUPPORT_TYPE;
            videoDesc.setSupporttype(supportType);
            notSupportCount++;
            refreshCounts();
            // Stored back in the same "count,suffix" form that parseCounts reads on the next bind.
            videoDesc.setNotsupport(notSupportCount + "," + notSupportSuffix);
            videoRepository.fetchComments(videoDesc.getNotsupporturl()).subscribe(subscriber);
        }
        // Runs after either branch so the list redraws rows from the updated bean; the early
        // returns on a null videoDesc skip it.
        listAdapter.notifyDataSetChanged();
    }

}
