/*
 * Static entry points for a two-part 3D turn around the screen center. Each start method turns the
 * view from flat to edge-on and notifies the given RotateListener when it finishes. Each end
 * method turns the view from edge-on back to flat with no callback.
 */
package com.dortefen.commons.animation.rotate;

import android.content.Context;
import android.view.ViewGroup;

public class RotateUtils {
    //对外旋转
    public static void rotateToTargetStart(Context mContext,ViewGroup viewGroup,RotateListener rotateListener) {
        RotationHelper rotationHelper = new RotationHelper(mContext, 2);
        rotationHelper.addRotateListener(rotateListener);
        // Turns from 0 to -90 degrees. The matching rotateToTargetEnd starts at 90, so the two
        // halves look like one continuous turn.
        rotationHelper.applyFirstOutRotation(viewGroup, mContext);
    }

    //对外旋转
    public static void rotateToTargetEnd(Context mContext,ViewGroup viewGroup) {
        RotationHelper rotationHelper = new RotationHelper(mContext, 3);
        rotationHelper.applyLastInRotation(viewGroup, mContext);
    }

    //对内旋转
    public static void reverseToSourceEnd(Context mContext,ViewGroup viewGroup) {
        RotationHelper rotationHelper = new RotationHelper(mContext, 1);
        // Turns from -90 back to 0. The last-half rotation attaches no listener, so order 1 has no
        // effect.
        rotationHelper.applyLastOutRotation(viewGroup, mContext);
    }

    //对内旋转
    public static void reverseToSourceStart(Context mContext,ViewGroup viewGroup,RotateListener rotateListener) {
        RotationHelper rotationHelper = new RotationHelper(mContext, 4);
        rotationHelper.addRotateListener(rotateListener);
        // Turns from 0 to 90 degrees; order 4 makes the listener fire when the turn completes.
        rotationHelper.applyFirstInRotation(viewGroup, mContext);
    }
}
