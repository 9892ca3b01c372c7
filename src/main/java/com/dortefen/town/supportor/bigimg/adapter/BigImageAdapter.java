/*
 * Backs a ViewPager that shows a list of downloadable images full-screen, followed by one extra
 * cover page at the end. Each image page loads through a Fresco controller into a zoomable view. A
 * plain ImageView is kept as the fallback for an empty or unparsable URL or a failed load. A
 * single tap on either view toggles the bottom bar, and a long press opens a save dialog. On
 * confirm, the dialog checks the item's download flag (set when the image finished loading) and
 * the storage permissions, then starts an Rx download whose subscription the owner must cancel
 * through destory().
 */
package com.dortefen.town.supportor.bigimg.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.utils.WubaResizeOptionsUtil;
import com.dortefen.commons.picture.fresco.zoomable.ZoomableDraweeView;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.town.supportor.R;
import com.dortefen.town.supportor.bigimg.ImageDownloader;
import com.dortefen.town.supportor.bigimg.bean.DownLoadImageBean;
import com.dortefen.star.client.map.widget.NoScrollViewPager;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BigImageAdapter extends PagerAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Shared with the load listener and the save dialog, which both index it by
     * ViewHolder.position, so it must not change order while pages are alive.
     */
    List<DownLoadImageBean> mImageList;

    private View bottomBar;

    NoScrollViewPager mViewPager;

    private WubaDialog mDialog;

    private Toast toast;

    /**
     * Read once at construction; later network changes do not affect URL rewriting or resize
     * choice for this adapter.
     */
    private boolean isWifi;

    /**
     * Holds only the latest save download; a new save or destory() unsubscribes the previous one.
     */
    private Subscription mSubscription;

    /**
     * Passed as the last argument of every action log written by the save dialog; stays empty
     * unless setFullpath is called.
     */
    private String mFullpath = "";

    /**
     * Reassigned each time the cover page is instantiated, so they point at the most recent cover
     * views for outside code to fill.
     */
    public ImageView coverImage;

    public TextView titleView;

    public BigImageAdapter(Context context, View bom, List<DownLoadImageBean> imageList, NoScrollViewPager viewPager) {
        this.mContext = context;
        this.mImageList = imageList;
        this.mViewPager = viewPager;
        this.mInflater = LayoutInflater.from(context);
        this.bottomBar = bom;
        isWifi = NetUtils.isWifi(mContext);
    }

    @Override
    public int getCount() {
        // One page more than there are images: with 3 images the count is 4, where positions 0 to
        // 2 are images and position 3 is the cover page.
        return mImageList == null ? 0 : mImageList.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    public void start() {
    }

    /**
     * Cancels the reused toast so no save message lingers after the screen stops; showToast
     * creates a new one next time.
     */
    public void stop() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Cancels an in-flight save download so its result is not delivered after teardown.
     */
    public void destory() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    private View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            WmdaAgent.onViewClick(v);
            toggleBar();
        }
    };

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Positions below the list size are image pages; the single remaining position builds the
        // cover page.
        if (position < mImageList.size()) {
            View contentView = mInflater.inflate(
                    R.layout.town_supporter_bigimg_imagefragment_layout, container, false);
            final ViewHolder holder = new ViewHolder();
            holder.zoomableView = (ZoomableDraweeView) contentView.findViewById(R.id.imagefragment_drawee);
            holder.imageView = (ImageView) contentView.findViewById(R.id.iv_gif_image);
            contentView.setTag(holder);
            holder.zoomableView.setTapListener(createGestureListener(holder));
            holder.imageView.setOnClickListener(toggleClickListener);
            holder.imageView.setOnLongClickListener(createLongClickListener(holder));
            // Stored so listeners created above can find this page's list item later.
            holder.position = position;
            String url = mImageList.get(position).getImageUrl();
            // On Wi-Fi the path segment "/small/" becomes "/big/", for example "/small/p,1.jpg"
            // becomes "/big/p,1.jpg" before comma stripping.
            if (!TextUtils.isEmpty(url) && isWifi) {
                url = url.replace("/small/", "/big/");
            }
            // Removes both the ASCII comma and the full-width comma, so "/big/p,1.jpg" ends as
            // "/big/p1.jpg".
            if (!TextUtils.isEmpty(url)) {
                url = url.replace(",", "");
                url = url.replace("，", "");
            }
            // Empty URL shows the failure image in the plain ImageView and hides the zoomable
            // view, without any network request.
            if (TextUtils.isEmpty(url)) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.town_supportor_bigimg_zhuan_load_failed_picture);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.zoomableView.setVisibility(View.GONE);
            } else {
                loadImage(holder, UriUtil.parseUri(url));
            }

            // The page is added to the container before returning, as PagerAdapter expects from
            // instantiateItem.
            container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LOGGER.d("jdoe", "instantiateItem " + position + "; size=" + container.getChildCount());
            contentView.requestLayout();
            return contentView;
        } else {
            View coverView = LayoutInflater.from(container.getContext()).inflate(R.layout.town_supporter_bigimg_big_fragment_shareitem_layout, container, false);
            titleView = (TextView) coverView.findViewById(R.id.big_image_share_title);
            coverImage = (ImageView) coverView.findViewById(R.id.big_image_share_image);
            container.addView(coverView);
            return coverView;
        }
    }

    /**
     * Same fallback as an empty URL when UriUtil cannot parse the string into a Uri.
     */
    private void loadImage(final ViewHolder holder, final Uri uri) {

        if (uri == null) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.drawable.town_supportor_bigimg_zhuan_load_failed_picture);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.zoomableView.setVisibility(View.GONE);
            return;
        }
        // resize type 3 on wifi, 2 otherwise
        ResizeOptions options = WubaResizeOptionsUtil.getNewResizeOptionsByType(isWifi ? 3 : 2);
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(options)
                .build();
        // Switches visibility only when Fresco reports the final image or a failure; until then
        // both views keep their inflated visibility.
        ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    ImageInfo imageInfo,
                    Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                holder.imageView.setVisibility(View.GONE);
                holder.zoomableView.setVisibility(View.VISIBLE);
                // Marks the item as saveable; the save dialog refuses to download until this has
                // run for the item.
                mImageList.get(holder.position).setCanDownload(true);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.town_supportor_bigimg_zhuan_load_failed_picture);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.zoomableView.setVisibility(View.GONE);
            }
        };
        // Reusing the old controller lets Fresco recycle it; retaining the image on failure keeps
        // any shown image instead of blanking the zoomable view.
        final AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setOldController(holder.zoomableView.getController())
                .setRetainImageOnFailure(true)
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setControllerListener(controllerListener)
                .build();
        holder.zoomableView.setController(controller);
    }

    /**
     * Tap and long press on the zoomable view go through this detector instead of click listeners,
     * since the view consumes touches for zooming.
     */
    private GestureDetector.SimpleOnGestureListener createGestureListener(final ViewHolder holder) {
        return new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                toggleBar();
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if (holder.zoomableView != null) {
                    showSaveDialog(holder);
                }
            }

        };
    }

    /**
     * Long-click handler for the fallback ImageView, so the save dialog is also reachable when the
     * failure image is shown.
     */
    private View.OnLongClickListener createLongClickListener(final ViewHolder holder) {

        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog(holder);
                return false;
            }
        };
    }

    /**
     * Only removes the view; no per-page load or subscription is cancelled here.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
        LOGGER.d("jdoe", "destroyItem " + position + "; size=" + container.getChildCount());
    }

    /**
     * Flips the bottom bar between VISIBLE and INVISIBLE, so it keeps its layout space; a null bar
     * makes taps do nothing.
     */
    private void toggleBar() {
        View bar = bottomBar;
        if (bar == null) {
            return;
        }
        if (bar.getVisibility() == View.VISIBLE) {
            bar.setVisibility(View.INVISIBLE);
        } else {
            bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses one Toast instance so a new message replaces the shown text instead of queueing
     * another toast; it is built from the application context.
     */
    private void showToast(String msg) {
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast = Toast.makeText(AppEnv.mAppContext, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        toast.show();
    }

    /**
     * Builds and shows a fresh dialog on every long press; mDialog keeps only the latest one.
     */
    private void showSaveDialog(final ViewHolder holder) {
        // Paging is disabled while the dialog is up and re-enabled by the dismiss listener below,
        // whichever button closes it.
        mViewPager.setScrollble(false);
        ActionLogUtils.writeActionLogNC(mContext, "detail", "picturetankuangshow", mFullpath);
        WubaDialog.Builder builder = new WubaDialog.Builder(mContext);
        builder.setMessageRes(R.string.town_supportor_bigimg_save_big_image);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                ActionLogUtils.writeActionLogNC(mContext, "detail", "picturetankuangcancel", mFullpath);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                ActionLogUtils.writeActionLogNC(mContext, "detail", "picturetankuangsave", mFullpath);
                dialog.dismiss();
                // An item whose image has not finished loading, or failed to load, gets the
                // failure toast and no download.
                if (!mImageList.get(holder.position).isCanDownload()) {
                    showToast(mContext.getResources().getString(R.string.town_supportor_bigimg_save_big_image_failed));
                    return;
                }
                // The URL is rewritten with the same Wi-Fi and comma rules as in instantiateItem,
                // so the saved file matches the displayed image.
                String url = mImageList.get(holder.position).getImageUrl();
                if (!TextUtils.isEmpty(url) && isWifi) {
                    url = url.replace("/small/", "/big/");
                }
                if (!TextUtils.isEmpty(url)) {
                    url = url.replace(",", "");
                    url = url.replace("，", "");
                }
                // Only checks the read and write storage permissions; when they are missing the
                // user gets a toast and no request is made.
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                boolean hasPermission = PermissionsManager.getInstance().hasAllPermissions(mContext, perms);
                if (!hasPermission) {
                    showToast(mContext.getResources().getString(R.string.town_supportor_bigimg_save_big_image_failed2));
                } else {
                    // A second save cancels the first, so only the newest download reports its
                    // result.
                    if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                        mSubscription.unsubscribe();
                    }
                    // Download runs on the IO scheduler and its result is delivered on the main
                    // thread, where toasts and views may be touched.
                    mSubscription = ImageDownloader.download(mContext, UriUtil.parseUri(url))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxWubaSubsriber() {
                                @Override
                                public void onNext(Object path) {
                                    showSaveResult((String) path);
                                }

                                // An empty path counts as a failed save; no toast appears unless
                                // the context is an Activity that is not finishing.
                                public void showSaveResult(final String tips) {
                                    if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                                        if (TextUtils.isEmpty(tips)) {
                                            showToast(mContext.getResources().getString(R.string.town_supportor_bigimg_save_big_image_failed));
                                        } else {
                                            showToast(mContext.getResources().getString(R.string.town_supportor_bigimg_save_big_image_suceess));
                                        }
                                    }
                                }
                            });
                }
            }
        });

        mDialog = builder.create();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mViewPager.setScrollble(true);
            }
        });
        // Outside touches cannot dismiss it, so the dialog closes only through its buttons or
        // other dismiss paths, which still fire the dismiss listener.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public interface OnScrollStateListener {
        public void onScrollStateChanged(boolean enable);
    }

    /**
     * Position ties the page's views back to its entry in mImageList for the load and save
     * callbacks.
     */
    public static class ViewHolder {
        public ImageView imageView;
        public ZoomableDraweeView zoomableView;
        public int position;
    }

    /**
     * Sets the value logged with the save dialog actions; affects only dialogs shown after the
     * call.
     */
    public void setFullpath(String fullpath) {
        this.mFullpath = fullpath;
    }

}
