/*
 * Opens one device camera, front or back, and drives its preview on a SurfaceHolder. Construction
 * opens a camera right away. surfaceChanged records the surface size and restarts the preview, and
 * startPreview applies a preview size chosen from that size, continuous video focus when offered,
 * and face detection when a listener is set. switchCamera and restartCamera release the open
 * camera and reopen one, but the new camera shows nothing until startPreview runs. Camera failures
 * are caught and logged rather than thrown.
 */
package com.dortefen.hybrid;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.dortefen.commons.log.LOGGER;

import java.util.HashMap;
import java.util.List;

public class CameraPreviewHolder implements SurfaceHolder.Callback {
    private static final String TAG = "WubaCameraPreviewHolder";
    private static final String FRONT_KEY = "front";
    private static final String BACK_KEY = "back";

    /**
     * Maps "front" and "back" to one descriptor each; when several cameras face the same way, the
     * highest id wins because later ids overwrite earlier ones.
     */
    private HashMap<String, CameraDescriptor> cameraDescriptors = new HashMap<>(2);
    /**
     * Chooses the camera that openCamera opens; it is kept across restarts and flipped only by
     * switchCamera.
     */
    private boolean isFront = false;
    private Camera.FaceDetectionListener faceDetectionListener;
    private Camera camera;
    /**
     * Surface size from the last surfaceChanged; both values stay 0 before that, and then no
     * preview size is chosen.
     */
    private int previewWidth, previewHeight;
    private CameraCountCallback cameraCallback;

    /**
     * The callback field is still null here, so the camera count from this first open is never
     * reported.
     */
    public CameraPreviewHolder() {
        // 初始化动作放在构造函数中
        restartCamera();
    }

    public interface CameraCountCallback {
        /**
         * 返回当前设备上的摄像头数量
         * @param count 数量，如果为0说明没有摄像头
         */
        void onCameraCount(int count);
    }

    public static final class CameraDescriptor {
        /**
         * Camera相关的信息
         */
        private Camera.CameraInfo cameraInfo;
        /**
         * Camera对应的id
         */
        private int cameraId;

        public Camera.CameraInfo getCameraInfo() {
            return cameraInfo;
        }

        public void setCameraInfo(Camera.CameraInfo cameraInfo) {
            this.cameraInfo = cameraInfo;
        }

        public int getCameraId() {
            return cameraId;
        }

        public void setCameraId(int cameraId) {
            this.cameraId = cameraId;
        }
    }

    public void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
        this.faceDetectionListener = listener;
    }

    public void setCameraCallback(CameraCountCallback callback) {
        this.cameraCallback = callback;
    }

    public Camera getCamera() {
        return this.camera;
    }

    /**
     * openCamera does nothing while a camera is held, so the stop must come first for a reopen to
     * happen.
     */
    public void restartCamera() {
        stopCamera();
        openCamera(isFront);
    }

    public void stopCamera() {
        if (camera != null) {
            try {
                // The preview is stopped before release. The field is cleared even if either call
                // fails.
                camera.stopPreview();
            } catch (Exception e) {

                LOGGER.e("puff_facedetect", "stopCamera error!!!", e);
            }
            try {
                camera.release();
            } catch (Exception e) {
                LOGGER.e("puff_facedetect", "stopCamera error!!!", e);
            }
            camera = null;
        }
    }

    public void switchCamera() {
        isFront = !isFront;
        restartCamera();
    }

    private void openCamera(boolean isFront) {
        if (camera == null) {
            // 如果摄像头还没有打开，初始化摄像头的管理工具
            try {
                // Cameras are counted and described again on every open; the count goes to the
                // callback even when it is 0, and with 0 no camera is opened.
                int count = Camera.getNumberOfCameras();
                if (cameraCallback != null)
                    cameraCallback.onCameraCount(count);
                if (count != 0) {
                    // 生成指定数量的
                    for (int i = 0; i < count; i++) {
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(i, cameraInfo);
                        CameraDescriptor obj = new CameraDescriptor();
                        obj.setCameraId(i);
                        obj.setCameraInfo(cameraInfo);
                        if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                            cameraDescriptors.put(FRONT_KEY, obj);
                        } else {
                            cameraDescriptors.put(BACK_KEY, obj);
                        }
                    }

                    // The front camera is used only when it is asked for and present; otherwise
                    // the back one is. With no back-facing camera the lookup yields null, and the
                    // exception is caught below, leaving camera null.
                    if (cameraDescriptors.get(FRONT_KEY) != null && isFront) {
                        camera = Camera.open(cameraDescriptors.get(FRONT_KEY).getCameraId());
                        // Turns the front sensor's orientation by half a turn, subtracting for
                        // values above 180: 270 becomes 90, and 90 becomes 270.
                        int r = cameraDescriptors.get(FRONT_KEY).getCameraInfo().orientation > 180 ?
                                cameraDescriptors.get(FRONT_KEY).getCameraInfo().orientation - 180
                                : cameraDescriptors.get(FRONT_KEY).getCameraInfo().orientation + 180;
                        camera.setDisplayOrientation(r);
                    } else {
                        camera = Camera.open(cameraDescriptors.get(BACK_KEY).getCameraId());
                        camera.setDisplayOrientation(cameraDescriptors.get(BACK_KEY).getCameraInfo().orientation);
                    }
                }
            } catch (Exception e) {
                LOGGER.e("puff_facedetect", "initCamera error!!!", e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 预览界面变化时调用该接口
        previewWidth = width;
        // The size is stored before the surface check, so a later startPreview still uses it.
        previewHeight = height;
        // If your preview can change or rotate, take care of those events
        // here.
        // Make sure to stop the preview before resizing or reformatting it.

        if (holder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        if (camera != null) {
            // stop preview before making changes
            try {
                camera.stopPreview();
            } catch (Exception e) {
                // ignore: tried to stop a non-existent preview
            }
            // set preview size and make any resize, rotate or
            // reformatting changes here

            // start preview with new settings
            startPreview(holder);
        }
    }

    /**
     * Synchronized so that two callers cannot reconfigure the camera at once. All parameters go in
     * one setParameters call before startPreview; any failure, a null camera included, is only
     * logged at debug level.
     */
    public synchronized void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();

            // 根据View的宽高来选择最合适的预览尺寸

            Camera.Size bestSize = chooseBestPreviewSize(previewWidth, previewHeight, parameters.getSupportedPreviewSizes());

            // A null choice keeps the camera's current preview size.
            if (bestSize != null) {
                parameters.setPreviewSize(bestSize.width, bestSize.height);
            }

            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            camera.setParameters(parameters);

            camera.startPreview();

            // Face detection can only start once the preview runs, hence it comes after
            // startPreview.
            if (faceDetectionListener != null) {
                camera.setFaceDetectionListener(faceDetectionListener);
                camera.startFaceDetection();
            }

        } catch (Exception e) {
            LOGGER.d(TAG, "Error starting camera preview: " + e);
        }
    }

    /**
     * 在不小于预览视图的尺寸中，选择宽高比与预览视图最接近的预览尺寸
     *
     * @param width              当前预览视图的实际宽度
     * @param height             当前预览视图的实际高度
     * @param preSizeList        当前摄像机支持的尺寸集合
     * @return 最合适的尺寸，没有合适的尺寸时返回null
     */
    private Camera.Size chooseBestPreviewSize(int width, int height, List<Camera.Size> preSizeList) {
        // 预览视图的宽度和长度都不等于0，且支持的尺寸集合不能为空
        if (width == 0 || height == 0 || preSizeList == null || preSizeList.size() == 0) {
            return null;
        }

        // Example: a 1080x1920 view gives 0.5625. A 1920x1080 size fails the upright test but
        // passes the turned one, giving 1080/1920 = 0.5625, an exact match.
        float ratio = Float.valueOf(width) / height;
        // Holds the ratio of the best size so far, not a difference. Because it starts at 0, a
        // first candidate wins only if its ratio is under twice the view's.
        float lastRatioDiff = 0;
        Camera.Size bestSize = null;
        for (Camera.Size size : preSizeList) {
            float diff;
            // A size must cover the view either upright or turned a quarter. Sizes smaller both
            // ways are skipped, and if none remain, null is returned.
            if (size.width >= width && size.height >= height) {
                // 先竖着除
                diff = (float) size.width / size.height;
                if (Math.abs(ratio - diff) < Math.abs(ratio - lastRatioDiff)) {
                    lastRatioDiff = diff;
                    bestSize = size;
                }
            } else if(size.height >= width && size.width >= height) {
                // 再横着除
                diff = (float) size.height / size.width;
                if(Math.abs(ratio - diff) < Math.abs(ratio - lastRatioDiff)) {
                    lastRatioDiff = diff;
                    bestSize = size;
                }
            }
        }

        if (bestSize != null) {
            LOGGER.e("puff_facedetect", "pre_size:" + bestSize.width + "," + bestSize.height);
        }

        return bestSize;

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
