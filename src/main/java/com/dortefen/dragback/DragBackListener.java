/*
 * A callback interface that receives the Activity passed to onDragBack.
 */
package com.dortefen.dragback;

import android.app.Activity;

public interface DragBackListener {
	public void onDragBack(Activity activity);
}
