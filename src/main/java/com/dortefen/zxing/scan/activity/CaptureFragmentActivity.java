package com.dortefen.zxing.scan.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.R;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.hybrid.CameraPreviewHolder;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * The QR scan screen that the page action qrscan (QrScanController) starts for a result: the back camera's preview
 * frames are decoded with ZXing until one holds a QR code, whose text goes back under "scan_result". Back leaves
 * without one.
 */
public class CaptureFragmentActivity extends FragmentActivity implements Camera.PreviewCallback {

    private CameraPreviewHolder preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_capture);
        preview = new CameraPreviewHolder();
        if (!readFrames()) {
            return;
        }
        // the preview starts on the surface once it has its size (CameraPreviewHolder.surfaceChanged)
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(preview);
    }

    /** Reads the frames of the camera that preview holds; with none the screen says so and closes. */
    private boolean readFrames() {
        Camera camera = preview.getCamera();
        if (camera == null) { // no back camera, or another app holds it
            ToastUtils.showToast(this, "相机打开失败");
            finish();
            return false;
        }
        camera.setPreviewCallback(this);
        return true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // a preview frame is NV21: its first width x height bytes are the luminance that ZXing reads
        PlanarYUVLuminanceSource frame = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(frame))).getText();
            camera.setPreviewCallback(null);
            setResult(RESULT_OK, new Intent().putExtra("scan_result", text));
            finish();
        } catch (ReaderException e) {
            // no code in this frame: the next one is tried
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        preview.stopCamera(); // in the background other apps can open the camera
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        preview.restartCamera(); // its preview starts again when the surface is back (surfaceChanged)
        readFrames();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        preview.stopCamera();
    }
}
