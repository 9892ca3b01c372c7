/*
 * Runs every call on one android.hardware.Camera on a single background HandlerThread. openCamera
 * opens the camera and returns a CameraController. Each controller method posts a message or
 * runnable to CameraHandler, and most then block the caller on the shared operationDone
 * ConditionVariable until the handler opens it. Results come back through shared fields:
 * reconnectError, parameters and takePictureSuccess. When any handled call other than release
 * throws a RuntimeException, the handler releases the camera and clears camera and controller.
 * Later calls then fail inside the handler's catch instead of reaching a live camera.
 */
package com.dortefen.activity.publish;

import android.hardware.Camera;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.dortefen.commons.log.LOGGER;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CameraManager {

	private static final String TAG = "CameraManager";

	private static final int MSG_RELEASE = 1;
	private static final int MSG_RECONNECT = 2;
	private static final int MSG_UNLOCK = 3;
	private static final int MSG_LOCK = 4;
	private static final int MSG_SET_PREVIEW_DISPLAY = 5;
	private static final int MSG_START_PREVIEW = 6;
	private static final int MSG_STOP_PREVIEW = 7;
	private static final int MSG_SET_PREVIEW_CALLBACK_WITH_BUFFER = 8;
	private static final int MSG_ADD_CALLBACK_BUFFER = 9;
	private static final int MSG_AUTO_FOCUS = 10;
	private static final int MSG_CANCEL_AUTO_FOCUS = 11;
	private static final int MSG_SET_DISPLAY_ORIENTATION = 13;
	private static final int MSG_SET_ZOOM_CHANGE_LISTENER = 14;
	private static final int MSG_SET_ERROR_CALLBACK = 18;
	private static final int MSG_SET_PARAMETERS = 19;
	private static final int MSG_GET_PARAMETERS = 20;
	private static final int MSG_SET_PARAMETERS_ASYNC = 21;
	private static final int MSG_STOP_FACE_DETECTION = 22;

	/**
	 * Created eagerly, so the camera thread starts when the class is first used and stays running
	 * for the life of the process.
	 */
	private static CameraManager instance = new CameraManager();

	private Camera camera;
	private CameraController controller;
	private Handler handler;

	/**
	 * Shared by every blocking controller method. Each one closes it, sends its message, then
	 * blocks until CameraHandler.handleMessage (or the takePicture runnable) opens it.
	 */
	private ConditionVariable operationDone = new ConditionVariable();

	/**
	 * Written on the camera thread by MSG_RECONNECT and read by reconnect() only after its block
	 * returns.
	 */
	private IOException reconnectError;

	/**
	 * Last result of MSG_GET_PARAMETERS. It is returned by getParameters().
	 */
	private Camera.Parameters parameters;

	private CameraManager() {
		HandlerThread mCameraThread = new HandlerThread("SampleApp#Camera Handler Thread");
		mCameraThread.start();
		handler = new CameraHandler(mCameraThread.getLooper());
	}

	public static CameraManager getInstance() {
		return instance;
	}

	CameraController openCamera(int cameraID) {
		// On API 9+ with a real id, Camera.open(int) is called by reflection. If that fails for
		// any reason, it falls back to the no-argument Camera.open(), which opens the default back
		// camera and can return null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && cameraID != -1) {
			try {
				Method method = Camera.class.getMethod("open", int.class);
				camera = (Camera) method.invoke(null, cameraID);
			} catch (Exception e) {
				camera = Camera.open();
			}
		} else {
			camera = Camera.open();
		}
		// VIVO X7 上需额外检查相机权限字段

		String device = Build.BRAND;
		String model = Build.MODEL;
		// Only on this brand and model, a camera whose private permission field reads false is
		// treated as a failed open. Note that camera stays assigned.
		if ("vivo".equalsIgnoreCase(device) && model.contains("X7")) { 
			if (camera != null && !isPermissionGranted(camera)) {
				return null;
			}
		}
		// A null camera yields a null controller. The CameraController constructor would throw on
		// a null camera anyway.
		if (camera != null) {
			controller = new CameraController();
			return controller;
		} else {
			return null;
		}
	}
	
	/**
	 * Reads the private mHasPermission field by reflection. Any failure, such as a missing field,
	 * a null value or an access error, is caught and reported as not granted.
	 */
	private boolean isPermissionGranted(Camera camera) {
		try {
			Field field = camera.getClass().getDeclaredField("mHasPermission");
			field.setAccessible(true);
			return (Boolean) field.get(camera);
		} catch (Throwable e) {
		}
		return false;
	}

	public class CameraController {

		/**
		 * Set to true by the calling thread and cleared by the runnable on the camera thread. It
		 * is volatile so the caller sees the result after block() returns.
		 */
		private volatile boolean takePictureSuccess;

		private CameraController() {
			if (camera == null)
				throw new RuntimeException("Camera Object is null");
		}

		public android.hardware.Camera getCamera() {
			return camera;
		}

		/**
		 * Blocks until the handler has released the camera. After that, camera and controller are
		 * null, so getCamera() returns null and this controller must not be reused.
		 */
		public void release() {
			operationDone.close();
			handler.sendEmptyMessage(MSG_RELEASE);
			operationDone.block();
		}

		public void reconnect() throws IOException {
			operationDone.close();

			handler.sendEmptyMessage(MSG_RECONNECT);
			operationDone.block();

			// The error is captured on the camera thread and rethrown here on the caller's thread.
			if (reconnectError != null)
				throw reconnectError;
		}

		public void unlock() {
			operationDone.close();

			handler.sendEmptyMessage(MSG_UNLOCK);
			operationDone.block();
		}

		public void lock() {
			operationDone.close();

			handler.sendEmptyMessage(MSG_LOCK);
			operationDone.block();
		}

		/**
		 * Fire-and-forget. The handler returns before opening operationDone for this message, so
		 * no caller waits. An IOException is turned into a RuntimeException, which releases the
		 * camera.
		 */
		public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
			handler.obtainMessage(MSG_SET_PREVIEW_DISPLAY, surfaceHolder).sendToTarget();
		}

		/**
		 * Also not waited on. Because calls run in queue order, it still runs after any
		 * setPreviewDisplay posted earlier.
		 */
		public void startPreview() {
			handler.sendEmptyMessage(MSG_START_PREVIEW);
		}

		public void stopPreview() {
			operationDone.close();

			handler.sendEmptyMessage(MSG_STOP_PREVIEW);
			operationDone.block();
		}

		public void setPreviewCallbackWithBuffer(Camera.PreviewCallback cb) {
			operationDone.close();

			handler.obtainMessage(MSG_SET_PREVIEW_CALLBACK_WITH_BUFFER, cb).sendToTarget();
			operationDone.block();
		}

		public void addCallbackBuffer(byte[] callbackBuffer) {
			operationDone.close();

			handler.obtainMessage(MSG_ADD_CALLBACK_BUFFER, callbackBuffer).sendToTarget();
			operationDone.block();
		}

		public void autoFocus(Camera.AutoFocusCallback cb) {
			operationDone.close();

			handler.obtainMessage(MSG_AUTO_FOCUS, cb).sendToTarget();
			operationDone.block();
		}

		public void cancelAutoFocus() {
			operationDone.close();

			handler.sendEmptyMessage(MSG_CANCEL_AUTO_FOCUS);
			operationDone.block();
		}

		public void takePicture(
			final Camera.ShutterCallback shutter, 
			final Camera.PictureCallback raw, 
			final Camera.PictureCallback postview, 
			final Camera.PictureCallback jpeg
		) throws Exception {
			// Reset before each capture; the posted runnable clears it if takePicture throws or
			// the camera has already been released.
			takePictureSuccess = true;
			operationDone.close();

			// A Runnable is posted instead of a message. It still runs in queue order after
			// earlier messages, and it opens operationDone itself in every branch.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (camera != null) {
						try {
							camera.takePicture(shutter, raw, postview, jpeg);
						} catch (Exception e) {
							takePictureSuccess = false; // 拍照出异常
						}
					} else {
						takePictureSuccess = false;
					}
					operationDone.open();
				}
			});
			operationDone.block();

			// Failure is reported only as a bare Exception. The underlying cause is not kept.
			if (!takePictureSuccess) {
				throw new Exception();
			}

		}

		public void setDisplayOrientation(int degrees) {
			operationDone.close();

			// The degrees value travels in arg1. For example, 90 becomes msg.arg1 = 90 and is
			// passed to setDisplayOrientation.
			handler.obtainMessage(MSG_SET_DISPLAY_ORIENTATION, degrees, 0).sendToTarget();
			operationDone.block();
		}

		public void setZoomChangeListener(Camera.OnZoomChangeListener listener) {
			operationDone.close();

			handler.obtainMessage(MSG_SET_ZOOM_CHANGE_LISTENER, listener).sendToTarget();
			operationDone.block();
		}

		public void setErrorCallback(Camera.ErrorCallback cb) {
			operationDone.close();

			handler.obtainMessage(MSG_SET_ERROR_CALLBACK, cb).sendToTarget();
			operationDone.block();
		}

		public void setParameters(Camera.Parameters params) {
			operationDone.close();

			handler.obtainMessage(MSG_SET_PARAMETERS, params).sendToTarget();
			operationDone.block();
		}

		/**
		 * Pending async updates are dropped first, so only the newest is applied. Three quick
		 * calls before the handler runs apply just the third. The caller never waits.
		 */
		public void setParametersAsync(Camera.Parameters params) {
			handler.removeMessages(MSG_SET_PARAMETERS_ASYNC);
			handler.obtainMessage(MSG_SET_PARAMETERS_ASYNC, params).sendToTarget();
		}

		/**
		 * If the camera call throws, the field is not updated. The previous value is returned,
		 * which is null before any successful call.
		 */
		public Camera.Parameters getParameters() {
			operationDone.close();

			handler.sendEmptyMessage(MSG_GET_PARAMETERS);
			operationDone.block();

			return parameters;
		}

		public void stopFaceDetection() {
			operationDone.close();

			handler.sendEmptyMessage(MSG_STOP_FACE_DETECTION);
			operationDone.block();
		}
	}

	private class CameraHandler extends Handler {

		CameraHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// When camera is already null, each case throws a NullPointerException. The catch
			// below swallows it, and operationDone is still opened, so blocking callers do not
			// hang.
			try {
				switch (msg.what) {
				case MSG_RELEASE:
					camera.release();
					camera = null;
					controller = null;
					break;
				case MSG_RECONNECT:
					reconnectError = null;
					try {
						camera.reconnect();
					} catch (IOException e) {
						reconnectError = e;
					}
					break;
				case MSG_UNLOCK:
					camera.unlock();
					break;
				case MSG_LOCK:
					camera.lock();
					break;
				case MSG_SET_PREVIEW_DISPLAY:
					try {
						camera.setPreviewDisplay((SurfaceHolder) msg.obj);
						// These return instead of break, skipping operationDone.open(), because
						// their callers do not block.
						return;
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				case MSG_START_PREVIEW:
					camera.startPreview();
					return;
				case MSG_STOP_PREVIEW:
					camera.stopPreview();
					break;
				case MSG_SET_PREVIEW_CALLBACK_WITH_BUFFER:
					camera.setPreviewCallbackWithBuffer((Camera.PreviewCallback) msg.obj);
					break;
				case MSG_ADD_CALLBACK_BUFFER:
					camera.addCallbackBuffer((byte[]) msg.obj);
					break;
				case MSG_AUTO_FOCUS:
					camera.autoFocus((Camera.AutoFocusCallback) msg.obj);
					break;
				case MSG_CANCEL_AUTO_FOCUS:
					camera.cancelAutoFocus();
					break;
				case MSG_SET_DISPLAY_ORIENTATION:
					camera.setDisplayOrientation(msg.arg1);
					break;
				case MSG_SET_ZOOM_CHANGE_LISTENER:
					camera.setZoomChangeListener((Camera.OnZoomChangeListener) msg.obj);
					break;
				case MSG_SET_ERROR_CALLBACK:
					camera.setErrorCallback((Camera.ErrorCallback) msg.obj);
					break;
				case MSG_SET_PARAMETERS:
					camera.setParameters((Camera.Parameters) msg.obj);
					break;
				case MSG_GET_PARAMETERS:
					parameters = camera.getParameters();
					break;
				case MSG_SET_PARAMETERS_ASYNC:
					camera.setParameters((Camera.Parameters) msg.obj);
					return;
				}
			} catch (RuntimeException e) {
				// A failing release is not retried. For any other failing call, the camera is
				// released and camera and controller are cleared.
				if (msg.what != MSG_RELEASE && camera != null) {
					try {
						camera.release();
					} catch (Exception e1) {
						LOGGER.e(TAG, "Fail to release the camera.");
					}
					camera = null;
					controller = null;
				}
			}
			// Reached by every blocking message, including failed ones. This wakes the thread
			// waiting in the controller method.
			operationDone.open();
		}
	}
}
