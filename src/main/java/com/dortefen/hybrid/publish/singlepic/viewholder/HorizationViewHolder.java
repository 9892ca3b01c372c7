/*
 * Binds a RecyclerView cell that hosts a horizontal list of picture choices and turns a tap on one
 * into an OnItemClickListener call. bind builds a fresh HorizationAdapter over the item's picList.
 * Its click handler maps the tapped PicItem's picType to an ItemType, writes an action log and
 * passes the type with imgPath to the listener. PicItemLoader.loadPicItems branches on this same
 * ItemType. Two private helpers build a timestamped .jpg file under external storage and write a
 * Bitmap as a JPEG.
 */
package com.dortefen.hybrid.publish.singlepic.viewholder;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.publish.singlepic.bean.HorizationItem;
import com.dortefen.hybrid.publish.singlepic.horazition.HorizationAdapter;
import com.dortefen.hybrid.view.HorizontalListView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HorizationViewHolder extends RecyclerView.ViewHolder {
    public interface OnItemClickListener {
        enum  ItemType{
            REMOTE,
            INNER
        }
        void onItemTypeClick(ItemType type,String source);
    }
    private OnItemClickListener listener;
    private View rootView;
    private HorizontalListView horizontalList = null;

    public HorizationViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        this.listener=listener;
        horizontalList = (HorizontalListView) itemView.findViewById(R.id.horizationlist);
        rootView = itemView;
    }

    public void bind(HorizationItem item) {
        // The adapter shares item.picList, so the click handler's lookup by position returns the
        // row that was tapped.
        HorizationAdapter adapter = new HorizationAdapter(item.picList, rootView.getContext());
        horizontalList.setAdapter(adapter);
        horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WmdaAgent.onItemClick(parent, view, position, id);
                HorizationAdapter.PicItem picItem = item.picList.get(position);
                // INNER is the default, so a picType matching neither constant is still reported
                // as INNER, with no action log written.
                OnItemClickListener.ItemType type = OnItemClickListener.ItemType.INNER;
                if(picItem.picType == HorizationAdapter.PicItem.PIC_TYPE_REMOTE){
                    type = OnItemClickListener.ItemType.REMOTE;
                    ActionLogUtils.writeActionLogNC(view.getContext(), "newpost", "photochoosesanfang", picItem.fullPath, "sanfang");
                }else if(picItem.picType == HorizationAdapter.PicItem.PIC_TYPE_INNER){
                    type = OnItemClickListener.ItemType.INNER;
                    ActionLogUtils.writeActionLogNC(view.getContext(), "newpost", "photochoosesanfang", picItem.fullPath, "xitong");
                }
                // The listener is called without a null check, so the constructor must receive a
                // non-null one.
                listener.onItemTypeClick(type,picItem.imgPath);
            }
        });
    }

    private File createImageFile() {
        // A millisecond timestamp gives files created in different milliseconds distinct names.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS")
                .format(new Date(System.currentTimeMillis()));
        String imageFileName = timeStamp + ".jpg";

        File dirFile = new File(Environment.getExternalStorageDirectory(), "wuba/camera/");
        if(!dirFile.exists()) {
            dirFile.mkdirs();
        }

        return new File(dirFile, imageFileName);
    }

    /**
     * Returns the path once the stream opens, even when bitmap is null, which leaves an empty
     * file. Any exception returns "" instead.
     */
    private String saveBitmap(String path, Bitmap bitmap) {

        File file = new File(path);
        OutputStream outStream = null;
        try {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            outStream = new FileOutputStream(file);
            // 第一参数是图片格式，第二参数是图片质量，第三是输出流
            if (bitmap != null) {
                // 80 is the quality on the 0–100 JPEG scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
            }
            return path;
        } catch (Exception e) {
            return "";
        } finally {
            if (outStream != null) {
                try {
                    // A failure to close is only logged and does not change the value already
                    // returned.
                    outStream.close();
                } catch (IOException e) {
                    LOGGER.e("Horization view", e.toString());
                }
            }
        }
    }
}
