// Stand-in for the video engine's GL camera preview (a renderer and a device, which are not
// rebuilt): a plain surface the recorder and pusher stand-ins draw nothing on.
package com.zenvelor.core.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CustomGLSurfaceView extends SurfaceView {
    public CustomGLSurfaceView(Context context) {
        super(context);
    }

    public CustomGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
