package com.dortefen.rn.modules.photo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.TextureView;

import com.dortefen.commons.log.LOGGER;

import java.io.IOException;

/**
 * TextureView that shows the camera preview. The camera is opened and released on its own
 * HandlerThread, which is started when the view is constructed and again when a surface comes back.
 */
public class WubaTextureView extends TextureView implements Handler.Callback,
        TextureView.SurfaceTextureListener {

    private static final String TAG = "WubaTextureView";
    private static final String THREAD_NAME = "MainApp#WubaTextureView";
    private Camera camera;

    private HandlerThread mHandlerThread;
    private Handler mHandler;

    public WubaTextureView(Context context) {
        this(context, null);
    }

    public WubaTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WubaTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){

        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        // Binding the handler to this looper makes handleMessage run off the UI thread.
        mHandler = new Handler(mHandlerThread.getLooper(), this);
        setSurfaceTextureListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LOGGER.e(TAG,"onAttachedToWindow");

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LOGGER.e(TAG,"onDetachedFromWindow");
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LOGGER.e(TAG,"onSurfaceTextureAvailable");
        // A surface made again after a teardown quit the handler thread gets a new one.
        if (mHandlerThread == null) {
            init();
        }
        // The message's what value is ignored; any message opens the camera and starts the
        // preview.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        LOGGER.e(TAG,"onSurfaceTextureDestroyed");
        // Released on the handler thread after any open still queued there, so a camera opened
        // late is released too; the surface texture goes after the camera, then the thread quits.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(camera!=null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
                surface.release();
            }
        });
        mHandlerThread.quitSafely();
        mHandlerThread = null;
        // Returning false leaves releasing the surface texture to the runnable above.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    // Opens the camera and starts the preview on the handler thread
    @Override
    public boolean handleMessage(Message msg) {

        try {
            // An already opened camera is reused. Camera.open() returns null when there is no
            // back-facing camera, hence the check below.
            if(camera==null) {
                camera = Camera.open();
            }
            if(camera!=null) {
                // The preview is rotated a fixed 90 degrees, regardless of the current display
                // rotation.
                camera.setDisplayOrientation(90);
                camera.setPreviewTexture(getSurfaceTexture());
                camera.startPreview();
            }

        } catch (RuntimeException runtimeException) {
            runtimeException.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
