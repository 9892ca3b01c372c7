/*
 * Drives a RecyclerView cell that shows a live camera preview on a SurfaceView, with a clickable
 * image that notifies a CameraClickListener. startPreview creates the CameraPreviewHolder on its
 * first call and restarts the camera on later calls. It registers the holder as the surface
 * callback and then either starts the preview at once or makes the surface visible. bind wires the
 * click handler and re-attaches the callback only once startPreview has created it, and release
 * stops the camera.
 */
package com.dortefen.hybrid.publish.singlepic.viewholder;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.hybrid.CameraPreviewHolder;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.publish.singlepic.bean.SinglePicItem;
import com.dortefen.wmda.autobury.WmdaAgent;

public class CameraViewHolder extends RecyclerView.ViewHolder {
    private SurfaceView surfaceView;
    private View rootView;
    private CameraPreviewHolder surfaceCallback;

    private ImageView imageView;

    public interface CameraClickListener {
        void onClick();
    }

    private CameraClickListener clickListener;

    public CameraViewHolder(View itemView, CameraClickListener listener) {
        super(itemView);
        rootView = itemView;
        this.clickListener = listener;

        surfaceView = (SurfaceView) itemView.findViewById(R.id.surface_view);
        imageView = (ImageView) itemView.findViewById(R.id.listView_item_imageView);
    }

    public void bind(SinglePicItem item) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });

        // Before the first startPreview, surfaceCallback is null, so bind only sets the click
        // handler.
        if (surfaceView != null && surfaceCallback != null && surfaceView.getHolder() != null) {
            surfaceView.getHolder().addCallback(surfaceCallback);
        }
    }


    public void startPreview() {
        if (surfaceCallback == null) {
            surfaceCallback = new CameraPreviewHolder();
        } else {
            surfaceCallback.restartCamera();
        }

        if (surfaceView != null && surfaceView.getHolder() != null) {
            surfaceView.getHolder().addCallback(surfaceCallback);
            // A surface that is already visible starts the preview directly. Otherwise the surface
            // is only made visible, and no preview is started here.
            if (surfaceView.getVisibility() == View.VISIBLE) {
                surfaceCallback.startPreview(surfaceView.getHolder());
            } else {
                surfaceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * surfaceCallback stays set after stopCamera, so a later startPreview calls restartCamera
     * instead of creating a new holder.
     */
    public void release() {
        if (surfaceCallback != null) {
            surfaceCallback.stopCamera();
        }
    }

}
