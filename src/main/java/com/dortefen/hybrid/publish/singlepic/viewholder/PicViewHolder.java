/*
 * Shows one local picture file as a downsampled thumbnail in a RecyclerView cell and reports taps
 * with that file's path. bind returns early on a null item or an empty path. In that case it
 * leaves the view and its click handler as they were, and otherwise it sets the handler and loads
 * the file through a Fresco controller.
 */
package com.dortefen.hybrid.publish.singlepic.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.publish.singlepic.bean.SinglePicItem;
import com.dortefen.hybrid.view.WubaPresseDraweeView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;

public class PicViewHolder extends RecyclerView.ViewHolder{
    private PicClickListener clickListener;

    private WubaPresseDraweeView picView = null;

    public interface PicClickListener{
        void onClick(String path);
    }

    public PicViewHolder(View itemView,PicClickListener listener) {
        super(itemView);
        this.clickListener = listener;
        picView = (WubaPresseDraweeView) itemView.findViewById(R.id.pic_area);
    }

    public void bind(SinglePicItem item) {
        if(item == null){
            return;
        }

        // Held in a final local so the click handler reports the path from this bind.
        final String picPath = item.pic;

        if(TextUtils.isEmpty(picPath)){
            return;
        }
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if(clickListener != null){
                    clickListener.onClick(picPath);
                }
            }
        });


        // item.pic is treated as a filesystem path and wrapped as a file uri.
        loadImage(Uri.fromFile(new File(picPath)),picView);
    }

    private void loadImage(Uri uri,WubaPresseDraweeView picView){

        if(picView == null){
            return;
        }

        if(uri == null){
            picView.setImageURI(uri);
            return;
        }

        // ResizeOptions(100, 100) has Fresco decode near thumbnail size rather than at full
        // resolution.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(100, 100)).build();

        // Passing the current controller as the old one lets Fresco reuse it when the cell is
        // rebound.
        picView.setController(picView.getControllerBuilder()
                .setImageRequest(request)
                .setOldController(picView.getController())
                .build());

    }

}
