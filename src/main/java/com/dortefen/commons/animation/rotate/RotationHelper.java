package com.dortefen.commons.animation.rotate;

import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;

/**
 * Two setups: (Context, int) drives the screen-centered half turns. applyRotation needs the
 * container from the (ViewGroup, Context) constructor and an interface from setRotateInterface.
 */
public class RotationHelper {

    private ViewGroup mContainer;
    private RotateInterface mRotateInterface;
    /**
     * 动画总时长
     */
    private final static long ANIMATION_TIME = 300;

    private RotateAnimationListener mRotateAnimationListener;

    public void setRotateInterface(RotateInterface rotateInterface){
        this.mRotateInterface = rotateInterface;
    }

    public RotationHelper(Context context,int order) {
        mRotateAnimationListener = new RotateAnimationListener(order);
    }

    public void addRotateListener(RotateListener rotateListener){
        mRotateAnimationListener.setRotateListener(rotateListener);
    }

    public RotationHelper(ViewGroup container, Context context) {
        mContainer = container;
    }

    /**
     * 前半段旋转：以屏幕中心为轴从start转到end，结束时通知RotateAnimationListener
     */
    private void applyFirstRotation(ViewGroup container, float start, float end, Point point) {
        // Find the center of the screen
        final float centerX = point.x / 2.0f;
        // The pivot is the screen center from display metrics, not the container's; e.g. 1080x1920
        // gives 540, 960.
        LOGGER.i("centerX =" + centerX, "centerX");

        // Find the center of the screen
        float centerY = point.y / 2.0f;

        LOGGER.i("centerY =" + centerY, "centerY");

        // Create a new 3D rotation with the supplied parameter # The animation
        // listener is used to trigger the next animation
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
        // Only the first half gets the listener, so the RotateListener fires when the view is
        // edge-on.
        initAnimation(rotation, mRotateAnimationListener);
        container.startAnimation(rotation);

    }

    public void applyFirstOutRotation(ViewGroup container, Context context) {
        applyFirstRotation(container, 0.0f, -90.0f, DeviceInfoUtils.getDisplayMetrics(context));
    }

    public void applyFirstInRotation(ViewGroup container, Context context) {
        applyFirstRotation(container, 0.0f, 90.0f, DeviceInfoUtils.getDisplayMetrics(context));
    }

    /**
     * 后半段旋转：以屏幕中心为轴从start转到end，不设置监听
     */
    private void applyLastRotation(ViewGroup container, float start, float end, Point point) {
        // Find the center of the screen
        final float centerX = point.x / 2.0f;
        LOGGER.i("centerX =" + centerX, "centerX");

        final float centerY = point.y / 2.0f;

        LOGGER.i("centerY =" + centerY, "centerY");

        // Create a new 3D rotation with the supplied parameter
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, false);
        // Passing null clears any listener, so the second half notifies nobody.
        initAnimation(rotation, null);
        container.startAnimation(rotation);
    }

    public void applyLastOutRotation(ViewGroup container, Context context) {
        applyLastRotation(container, -90.0f, 0.0f, DeviceInfoUtils.getDisplayMetrics(context));
    }

    public void applyLastInRotation(ViewGroup container, Context context) {
        applyLastRotation(container, 90.0f, 0.0f, DeviceInfoUtils.getDisplayMetrics(context));
    }

    private void initAnimation(Rotate3dAnimation rotation, Animation.AnimationListener listener) {
        // Set the animation's parameters
        rotation.setDuration(ANIMATION_TIME);
        // fillAfter holds the final angle, so the view stays edge-on at ±90 until the other half
        // starts.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(listener);
    }

    /**
     * 正反面旋转
     */
    public void applyRotation(int position, float start, float end) {
        // Without an interface set, nothing animates and no callback fires.
        if(mRotateInterface == null){
            return;
        }

        // Find the center of the container
        final float centerX = mContainer.getWidth() / 2.0f;

        // Find the center of the container
        float centerY = mContainer.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
        rotation.setDuration(250);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());

        // On end, DisPlayNextAnimationListener runs the back half from ±90 to 0 according to the
        // sign of position. Each half lasts 250 ms.
        rotation.setAnimationListener(new DisPlayNextAnimationListener(mRotateInterface, mContainer, position));

        mContainer.startAnimation(rotation);
    }
}
