/*
 * A RecyclerView adapter that lists photo folders. Each row shows a cover thumbnail, the folder
 * name and a photo count. setItems stores the list and refreshes the view, and binding reads items
 * by position from that list. Row clicks report the holder's current adapter position through
 * ItemClickListener. recycle drops the list, after which getItemCount reports 0.
 */
package com.dortefen.adapter.publish;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.R;
import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.rn.utils.DisplayUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.util.List;

public class PublishChangePhotoAdapter extends RecyclerView.Adapter {
    /**
     * Null until setItems is called. getItemCount and getItem treat null as an empty list.
     */
    private List<PicFolderItem> photoItems = null;
    private ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is created by createPhotoViewHolder, so the cast holds for this single view
        // type.
        bindViewHolder((PhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    public void setItems(List<PicFolderItem> items) {
        // A null list is ignored and the previous items stay. A non-null list is stored as given,
        // so the caller's later changes show up on the next bind.
        if (items == null) {
            return;
        }
        photoItems = items;
        notifyDataSetChanged();
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.publish_select_photo_list_item, parent, false));
    }

    public void bindViewHolder(final PhotoViewHolder holder, final int position) {
        holder.bind(photoItems.get(position));
    }

    @Override
    public int getItemCount() {
        return photoItems == null ? 0 : photoItems.size();
    }

    public PicFolderItem getItem(int position) {
        // A position out of range throws from List.get when a list is set.
        return photoItems == null ? null : photoItems.get(position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void recycle() {
        if (photoItems != null) {
            photoItems = null;
        }
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private WubaDraweeView coverView;
        private TextView nameView;
        private TextView countView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);

            coverView = (WubaDraweeView) itemView.findViewById(R.id.cover_image);
            nameView = (TextView) itemView.findViewById(R.id.folder_name);
            countView = (TextView) itemView.findViewById(R.id.photo_count);
            // The listener is installed once per holder. getAdapterPosition is read at click time,
            // so the position stays correct after items move, but it is -1 if the row is no longer
            // bound to an item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // The listener field is read on each click, so one set after holders exist
                    // still takes effect.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        public void bind(PicFolderItem item) {
            if (item == null) {
                return;
            }
            final String name = item.name;
            nameView.setText(name);
            // The count is wrapped in full-width parentheses; for example, 12 shows as "（12）".
            countView.setText("（" + item.count + "）");
            if (!TextUtils.isEmpty(item.coverImagePath)) {
                loadCover(Uri.fromFile(new File(item.coverImagePath)), coverView);
            } else {
                loadCover(null, coverView);
            }
        }

        private void loadCover(Uri uri, WubaDraweeView coverView) {
            if (coverView == null) {
                return;
            }

            if (uri == null) {
                // Setting a null URI clears any cover left over from the item this recycled row
                // showed before.
                coverView.setImageURI(uri);
                return;
            }

            // The decode is limited to a square 70 dp wide, converted to pixels by
            // DisplayUtils.dip2px, so large photos are not decoded at full size for a small
            // thumbnail.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(DisplayUtils.dip2px(itemView.getContext(), 70f),
                            DisplayUtils.dip2px(itemView.getContext(), 70f)))
                    .build();

            DraweeController draweeController = coverView.getControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(coverView.getController())
                    .build();

            coverView.setController(draweeController);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
