/*
 * Supplies picture thumbnails to an AdapterView from a caller-supplied list of PicItem entries.
 * getView reuses a recycled row when it is given one; otherwise createView inflates a row and
 * stores its two child views in an ItemViewHolder tag. bindView then reads that tag, loads a
 * 100x100 downsampled image through Fresco, and shows or hides the selection mark from the item's
 * flag. The list is held by reference, so the adapter and its caller share the same entries.
 */
package com.dortefen.hybrid.publish.singlepic.horazition;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.view.WubaPresseDraweeView;

import java.io.Serializable;
import java.util.ArrayList;

public class HorizationAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, which must be non-null
     * because getCount and bindView dereference it.
     */
    private ArrayList<PicItem> items = new ArrayList();
    private Context mContext;
    private LayoutInflater mInflater;

    public HorizationAdapter(ArrayList<PicItem> items, Context context) {
        this.items = items;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id, so an id only matches an item while the list order stays
     * unchanged.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView must come from createView, because bindView casts its tag to
     * ItemViewHolder.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(parent);
        }

        bindView(position, convertView);

        return convertView;
    }

    private View createView(ViewGroup parent) {
        ItemViewHolder holder = new ItemViewHolder();
        View view = mInflater.inflate(R.layout.listview_single_item, parent, false);
        holder.pictureView = (WubaPresseDraweeView) view.findViewById(R.id.listView_item_imageView);
        holder.selectedMark = (RecycleImageView) view.findViewById(R.id.select_mark);
        view.setTag(holder);

        return view;
    }

    private void bindView(int position, View convertView) {
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        PicItem item = items.get(position);

        // circleImgPath wins when it is non-empty; for example, imgPath "a.jpg" with circleImgPath
        // "" loads a.jpg.
        Uri uri = Uri.parse(TextUtils.isEmpty(item.circleImgPath)?item.imgPath:item.circleImgPath);
        loadImage(uri, holder.pictureView);

        // Both branches set the visibility, because a reused row may still show the previous
        // item's mark.
        if (item.isSeleted) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        } // end of if
    }

    private void loadImage(Uri uri, WubaSimpleDraweeView headImgView) {

        if (headImgView == null) {
            return;
        } // end of if

        // A null uri goes straight to setImageURI with no resize request.
        if (uri == null) {
            headImgView.setImageURI(uri);
            return;
        }

        // ResizeOptions(100, 100) asks Fresco to decode near thumbnail size rather than at full
        // resolution.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(100, 100)).build();

        // Passing the current controller as the old one lets Fresco reuse it when a row is
        // rebound.
        headImgView.setController(headImgView.getControllerBuilder()
                .setImageRequest(request)
                .setOldController(headImgView.getController()).build());

    }

    /**
     * Serializable picture entry. HorizationViewHolder logs fullPath, passes imgPath to its
     * listener and maps picType to an ItemType; picType defaults to PIC_TYPE_INNER.
     */
    public static class PicItem implements Serializable {
        // 完整的原始路径
        public String fullPath = ""; // NOSONAR
        // 加载的路径
        public String imgPath = "";
        public String circleImgPath = "";

        public boolean isSeleted = false;

        public int picType = PIC_TYPE_INNER;

        public static final int PIC_TYPE_REMOTE= 0;
        public static final int PIC_TYPE_INNER=  1;
    }


    /**
     * Its fields are filled once per inflated row and then read back from the tag, so findViewById
     * is not repeated on rebinding.
     */
    private final class ItemViewHolder {
        private WubaPresseDraweeView pictureView;
        private RecycleImageView selectedMark;
    }
}
