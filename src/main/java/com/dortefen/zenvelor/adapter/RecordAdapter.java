/*
 * Shows recorded clips in a RecyclerView, each row a thumbnail bitmap with a delete button.
 * Tapping a thumbnail opens a video page through TransferHandler with the clip's path and flags
 * partly taken from the RecordConfigBean. Tapping delete logs the action and asks for confirmation
 * in a dialog. On confirmation it deletes the clip's image and video files, removes the row from
 * the list and notifies the DeleteListener. The adapter keeps the list it is given, not a copy, so
 * removals show through getData.
 */
package com.dortefen.zenvelor.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.views.WubaDialog;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.model.RecordConfigBean;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

import org.json.JSONObject;

public class RecordAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<RecordItem> data;
    private RecordConfigBean config;
    /**
     * The last dialog created; while it is showing, further delete taps are ignored.
     */
    private Dialog mDialog;
    private DeleteListener deleteListener;

    public RecordAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setConfig(RecordConfigBean config) {
        this.config = config;
    }

    public void setData(List<RecordItem> data) {
        this.data = data;
        // Rebinds every row, so the positions captured in row listeners are refreshed.
        notifyDataSetChanged();
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface DeleteListener {
        /**
         * Called after a confirmed deletion has already removed the item, so the list is one
         * shorter.
         */
        void onClick();
    }

    public List<RecordItem> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecordViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createRecordViewHolder, so this cast holds for each row.
        bindRecordViewHolder((RecordViewHolder) holder, position);
    }

    public RecordViewHolder createRecordViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(mInflater.inflate(R.layout.item_video_record, parent, false));
    }

    public void bindRecordViewHolder(RecordViewHolder holder, int position) {
        holder.bind(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return data == null ? 0 : data.size();
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private ImageView deleteButton;

        public RecordViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
            deleteButton = itemView.findViewById(R.id.clear);
        }

        /**
         * Listeners are reattached on every bind and capture this item and position, which is why
         * delete notifies a range change so later rows rebind.
         */
        public void bind(final RecordItem item, final int position) {
            thumbnailView.setImageBitmap(item.bitmap);
            thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    // Any exception from building the JSON or jumping, including one from a config
                    // that was never set, is swallowed and the tap does nothing.
                    try {
                        JumpEntity entity = new JumpEntity();
                        JSONObject params = new JSONObject();
                        params.put("url", item.videoPath);
                        params.put("autoplay", true);
                        params.put("hideTitle", true);
                        params.put("hideRotateButton", config.hideRotateButton);
                        // Targets the core tradeline's video page; the JSON params travel as a
                        // string inside the jump URI.
                        entity.setTradeline("core").setPagetype("video")
                                .setParams(params.toString());
                        TransferHandler.jump(thumbnailView.getContext(),
                                entity.toJumpUri());
                    } catch (Exception ignore) {
                    }
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    // Logging is skipped when no config was set, but the deletion flow still runs.
                    if (config != null) {
                        ActionLogUtils.writeActionLog(mContext, "shoot", "delete", config
                                .full_path, config.source);
                    }
                    // Ignores a captured position that is past the end of the current list.
                    if (data != null && data.size() > position) {
                        if (mDialog != null && mDialog.isShowing()) {
                            return;
                        }
                        WubaDialog.Builder builder = new WubaDialog.Builder(mContext);
                        // Nothing is deleted unless the positive button of this confirmation
                        // dialog is pressed.
                        builder.setTitle("提示").setMessage("删除已录制完成的视频吗").setPositiveButton(
                                "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WmdaAgent.onDialogClick(dialog, which);
                                dialog.dismiss();
                                // The thumbnail image file and the video file are deleted before
                                // the entry leaves the list.
                                FileUtils.deleteFile(item.imgPath);
                                FileUtils.deleteFile(item.videoPath);
                                data.remove(position);
                                notifyItemRemoved(position);
                                // Rebinds the rows after the removed one so their captured
                                // positions shift down; with 5 items and position 1 removed, the
                                // size becomes 4 and rows 1 to 3 rebind.
                                notifyItemRangeChanged(position, data.size() - position);
                                if (deleteListener != null) {
                                    deleteListener.onClick();
                                }
                            }
                        }).setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        WmdaAgent.onDialogClick(dialog, which);
                                        dialog.dismiss();
                                    }
                                });
                        mDialog = builder.create();
                        // Touches outside the dialog do not dismiss it.
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                    }
                }
            });
        }
    }

    /**
     * One recording: the bitmap shown in the row, plus the image and video file paths that delete
     * removes from disk.
     */
    public static class RecordItem {
        public Bitmap bitmap;
        public String imgPath;
        public String videoPath;
    }
}
