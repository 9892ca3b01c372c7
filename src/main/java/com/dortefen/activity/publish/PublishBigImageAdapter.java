/*
 * Pager adapter that shows one large image per PathItem. getView reuses page views through a
 * ViewHolder and records the page position in it. For network items it rewrites the path to its
 * "small" variant under a server base URL, then asks ImageCacheLoader to load it. The loader's
 * callback updates the image and the loading view only if the holder still shows the requested
 * position.
 */
package com.dortefen.activity.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortefen.ServerUrls;
import com.dortefen.R;
import com.dortefen.commons.picture.list.BasePagerAdapter;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.utils.ImageCacheLoader;
import com.dortefen.views.RequestLoadingWeb;

import java.util.ArrayList;

public class PublishBigImageAdapter extends BasePagerAdapter {
    private static final String TAG = "FlowBigImageAdapter";

    private Context mContext;
    /**
     * 填充view的工具
     */
    private LayoutInflater mInflater;
    private ArrayList<PublishBigImageActivity.PathItem> pathItems;
    /**
     * The callback reads placeholderDrawable when it runs. Field initializers run before the
     * constructor body, so the drawable is assigned by then, not at creation.
     */
    private ImageCacheLoader imageLoader = new ImageCacheLoader(3, 1, false, true) {
        @Override
        protected void onImageLoaded(Bitmap bitmap, String url, int position, Object obj, ImageState state) {
            // 1.检测参数的正确性
            if (obj == null) {
                return;
            }

            ViewHolder holder = (ViewHolder) obj;
            // Holders are reused across pages. If a holder asked for page 2 and is now showing
            // page 5, the late result for page 2 is dropped.
            if (holder.position != position) {
                return;
            }

            // 2.对view赋值
            if (state == ImageState.Error) {
                holder.imageView.setImageDrawable(placeholderDrawable);
                holder.imageView.setVisibility(View.INVISIBLE);
                // 设置webloading为加载失败状态
                holder.loadingWeb.showError("加载图片失败");
            } else if (state == ImageState.Success) {
                holder.imageView.setImageBitmap(bitmap);
                holder.imageView.setVisibility(View.VISIBLE);
                // 设置webLoading为加载完成状态
                holder.loadingWeb.showNormal();
            } else {
                holder.imageView.setImageDrawable(placeholderDrawable);
                holder.imageView.setVisibility(View.INVISIBLE);
                // 设置webLoading为加载中状态
                holder.loadingWeb.showLoading();
            }
        }
    };
    private Drawable placeholderDrawable;

    public PublishBigImageAdapter(Context context, ArrayList<PublishBigImageActivity.PathItem> pathsList) {
        this.mInflater = LayoutInflater.from(context);
        placeholderDrawable = context.getResources().getDrawable(R.drawable.dialog_pic);
        this.mContext = context;
        this.pathItems = pathsList;
    }

    /**
     * The owner must call this to stop the image loader. The adapter never calls it itself.
     */
    public void destory() {
        imageLoader.destory();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The loading view and its background color are created once per inflated page. Reused
        // views take both from the tag.
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.publish_big_image_item, null);
            RequestLoadingWeb loadingWeb = new RequestLoadingWeb(convertView);
            loadingWeb.setBackgroundColor(mContext.getResources().getColor(R.color.barrage_network_loading_bg));
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.big_image);
            holder.loadingWeb = loadingWeb;
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.position = position;

        PublishBigImageActivity.PathItem item = pathItems.get(position);

        String iamgeUrl = item.path;
        if (item.isNetwork && iamgeUrl != null) {
            // Every occurrence of "big" or "tiny" in the path becomes "small". For example,
            // "p/big/a.jpg" becomes "p/small/a.jpg" before it is joined to the base URL. Local and
            // null paths pass through unchanged.
            iamgeUrl = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, iamgeUrl.replace("big", "small").replace("tiny", "small"));
        }
        imageLoader.loadBitmap(iamgeUrl, item.isNetwork, holder, position);

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of failing.
        return pathItems == null ? 0 : pathItems.size();
    }

    private static class ViewHolder {
        int position;
        ImageView imageView;
        RequestLoadingWeb loadingWeb;
    }

}
