/*
 * Binds a mixed list of BaseType items to icon-and-title grid cells in a RecyclerView. Share
 * targets (AppEntity) draw a bundled drawable whose variant and text color depend on useFirstIcon.
 * Contacts (IMContactsBean) draw an avatar taken from a URL, a resource id or a default.
 * onCreateViewHolder and onBindViewHolder delegate to inflateViewHolder and fillViewHolder, and
 * each holder reports taps by adapter position to the one registered ItemClickListener.
 */
package com.dortefen.share.activity;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.share.utils.fresco.UriUtil;
import com.dortefen.share.utils.fresco.WubaDraweeView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * 包含大图标和小说明的Adapter
 */
class ShareGridAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, not copied, so changes the caller makes to the list appear after a notify
     * call on this adapter.
     */
    private ArrayList<BaseType> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Optional; taps are ignored while it is null.
     */
    private ItemClickListener itemClickListener;

    interface ItemClickListener {
        void onItemClick(int id);
    }

    ShareGridAdapter(Context context, ArrayList<BaseType> items){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.share_grid_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void fillViewHolder(ViewHolder holder, int position){
        holder.setViewData(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView titleView;
        WubaDraweeView imageView;

        ViewHolder(View v) {
            super(v);
            // The whole cell is the click target, not just the icon or the text.
            v.setOnClickListener(this);
            imageView = (WubaDraweeView) v.findViewById(R.id.gv_item_icon);
            titleView = (TextView) v.findViewById(R.id.gv_item_text);
        }

        void setViewData(int position){
            // A null list binds nothing, matching the count of 0 from getItemCount.
            if (items != null) {
                if (items.get(position) instanceof ShareBase.AppEntity) {
                    ShareBase.AppEntity entity = (ShareBase.AppEntity) items.get(position);
                    // An empty title leaves the view's current text in place rather than clearing
                    // it.
                    if (!TextUtils.isEmpty(entity.title)) {
                        titleView.setText(entity.title);
                    }

                    // When true, iconRes is loaded plainly with share_grid_text_color1. When
                    // false, altIconRes goes through the resize-option load with
                    // share_grid_text_color2.
                    if (entity.useFirstIcon) {
                        Uri imgUri = UriUtil.parseUriFromResId(entity.iconRes);

                        imageView.setImageURI(imgUri);
                        titleView.setTextColor(context.getResources().getColorStateList(R.color.share_grid_text_color1));
                    } else {
                        Uri imgUri = UriUtil.parseUriFromResId(entity.altIconRes);
                        imageView.setResizeOptionsTypeImageURI(imgUri, 1);
                        titleView.setTextColor(context.getResources().getColorStateList(R.color.share_grid_text_color2));
                    }
                } else if (items.get(position) instanceof IMContactsBean) {
                    IMContactsBean imContactsBean = (IMContactsBean) items.get(position);
                    if (!TextUtils.isEmpty(imContactsBean.uname)) {
                        titleView.setText(imContactsBean.uname);
                    }

                    // Avatar sources are tried in order: the remote URL if non-empty, then a
                    // positive drawable id, then the default head portrait. For example, avatar ""
                    // with avatarId 0 falls through to the default.
                    if (!TextUtils.isEmpty(imContactsBean.avatar)) {
                        Uri imgUri = UriUtil.parseUri(imContactsBean.avatar);
                        imageView.setResizeOptionsTypeImageURI(imgUri, 1);
                    } else if (imContactsBean.avatarId > 0) {
                        Uri imgUri = UriUtil.parseUriFromResId(imContactsBean.avatarId);
                        imageView.setImageURI(imgUri);
                    } else {
                        Uri imgUri = UriUtil.parseUriFromResId(R.drawable.wmdachat_head_portrait_default);
                        imageView.setImageURI(imgUri);
                    }
                }
            }
        }


        @Override
        public void onClick(View v) {
            WmdaAgent.onViewClick(v);
            if(itemClickListener!=null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed or a layout is pending, and that value is passed on unchanged.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Uses the position itself as the item id.
     */
    public long getItemId(int position) {
        return position;
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only this adapter's ViewHolder.
        fillViewHolder((ViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
