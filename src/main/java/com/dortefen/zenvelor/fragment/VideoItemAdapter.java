/*
 * Flattens a VideoBean into a row list for a BaseAdapter and renders each row through an
 * ItemViewHolder. The constructor walks the data entries in order and adds, per entry, the video
 * description, the section gap, and a related-recommendation header followed by its contents,
 * stamping each with the bean's infoid. getView gets a holder from getViewFactory, which caches
 * one holder per item tag, and reuses convertView only when it is the view that holder built most
 * recently. Items are added only in the constructor, so the row count is fixed afterwards.
 */
package com.dortefen.zenvelor.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.dortefen.zenvelor.model.IVideoItem;
import com.dortefen.zenvelor.model.VideoBean;
import com.dortefen.zenvelor.viewholder.ItemViewHolder;
import com.dortefen.zenvelor.viewholder.RelatedContentViewHolder;
import com.dortefen.zenvelor.viewholder.RelatedRecViewHolder;
import com.dortefen.zenvelor.viewholder.SectionGapViewHolder;
import com.dortefen.zenvelor.viewholder.VideoDescViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoItemAdapter extends BaseAdapter {
    @NonNull
    private Context mContext;

    /**
     * Set only when the bean has data; otherwise items is empty and getView never reaches
     * createView.
     */
    private LayoutInflater inflater;

    /**
     * Rows in display order, mixing the description, gap, header and content item types.
     */
    @NonNull
    private List<IVideoItem> items = new ArrayList<>();

    // 各种类型的View缓存
    private HashMap<String, ItemViewHolder> viewFactories = new HashMap<>();

    // 每个ItemViewHolder最近一次创建的View
    private HashMap<ItemViewHolder, View> lastCreatedViews = new HashMap<>();

    VideoItemAdapter(@NonNull Context context, VideoBean bean) {
        this.mContext = context;
        // Missing or empty data leaves items empty and inflater null, so getCount returns 0.
        if (bean == null || bean.getData() == null || bean.getData().size() <= 0) {
            return;
        }
        inflater = LayoutInflater.from(context);
        for (VideoBean.DataBean data : bean.getData()) {
            if (data == null) {
                continue;
            }

            // 视频描述
            if (data.getVideodesc() != null) {
                IVideoItem videoItem = data.getVideodesc();
                videoItem.infoID = bean.getInfoid();
                items.add(videoItem);
            }
            // 分区
            if (data.getSection_gap() != null) {
                IVideoItem videoItem = data.getSection_gap();
                videoItem.infoID = bean.getInfoid();
                items.add(videoItem);
            }
            // 相关推荐
            if (data.getRelativerec() != null) {
                List<VideoBean.DataBean.RelativerecBean.ContentsBean> contentsBeans = data.getRelativerec().getContents();
                // The header row is added only when at least one content list exists and is
                // non-empty, and null contents are skipped. For example, a header with three
                // contents, one of them null, yields the header plus two rows.
                if (contentsBeans != null && contentsBeans.size() > 0) {
                    items.add(data.getRelativerec());
                    for (VideoBean.DataBean.RelativerecBean.ContentsBean contentsBean : contentsBeans) {
                        if (contentsBean == null) {
                            continue;
                        }
                        contentsBean.infoID = bean.getInfoid();
                        items.add(contentsBean);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position yields null, which getView turns into a blank View.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IVideoItem item = (IVideoItem) getItem(position);
        if (item == null) {
            // A placeholder View is returned so the list never gets null for a missing item.
            return new View(parent.getContext());
        }
        ItemViewHolder holder = getViewFactory(item);
        if (holder == null) {
            // Item classes unknown to getViewFactory also get a blank View.
            return new View(parent.getContext());
        }

        // One holder instance serves every row with its tag, so convertView is reused only if it is
        // the view this same holder built last. RelatedContentViewHolder always gets a fresh view.
        if (convertView == null || (holder != convertView.getTag() || holder instanceof RelatedContentViewHolder)
                || lastCreatedViews.get(holder) != convertView) {
            // The new view is tagged with its holder and recorded as that holder's latest. For
            // example, if holder H built view A and then view B, a recycled A still carries H's
            // tag but fails the lastCreatedViews check, so it is rebuilt.
            convertView = holder.createView(mContext, inflater, parent);
            convertView.setTag(holder);
            lastCreatedViews.put(holder, convertView);
        }
        // bind runs for both reused and new views, so the view always shows the current item.
        holder.bind(item);
        return convertView;
    }

    // 获取ItemViewHolder缓存，若没有，则构建一个
    private ItemViewHolder getViewFactory(IVideoItem item) {
        if (item == null) {
            return null;
        }
        // The cache is keyed by the item's tag, so the first holder cached under a tag is returned
        // for any later item with that tag, whatever its class.
        String key = item.getTag();
        ItemViewHolder holder = null;

        if (item instanceof VideoBean.DataBean.VideodescBean) {
            // 视频描述
            holder = viewFactories.get(key);
            if (holder != null) {
                return holder;
            }
            holder = new VideoDescViewHolder();
        } else if (item instanceof VideoBean.DataBean.SectionGapBean) {
            // 分区
            holder = viewFactories.get(key);
            if (holder != null) {
                return holder;
            }
            holder = new SectionGapViewHolder();
        } else if (item instanceof VideoBean.DataBean.RelativerecBean) {
            // 相关推荐
            holder = viewFactories.get(key);
            if (holder != null) {
                return holder;
            }
            holder = new RelatedRecViewHolder();
        } else if (item instanceof VideoBean.DataBean.RelativerecBean.ContentsBean) {
            // 相关推荐内容
            holder = viewFactories.get(key);
            if (holder != null) {
                return holder;
            }
            holder = new RelatedContentViewHolder();
        } else {
            // Unknown item types return null and nothing is cached for them.
            return null;
        }

        // Once cached, one holder instance serves every row with this tag, which is why getView
        // tracks the last view per holder.
        viewFactories.put(key, holder);
        return holder;
    }
}
