/*
 * Full-area loading overlay that wraps an inner LoadingView2 and forwards show and hide to it. The
 * inner view is picked by mode. Since mode starts at 1, initView takes the last branch. That
 * branch inflates the loadview layout and uses its rotate_view child, which must implement
 * LoadingView2. Changing visibility also starts or stops the animation.
 */
package com.dortefen.android.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;

public class NativeLoadingLayout extends RelativeLayout implements LoadingView2 {

    private int mode = 1;
    private LoadingView2 loadingView;

    public NativeLoadingLayout(final Context context) {
        this(context, null);
    }

    public NativeLoadingLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeLoadingLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        View rootView;
        // Modes 3 and 2 use a LoadingIndicator in horizontal or icon style; any other mode uses
        // the inflated layout.
        if (mode == 3) {
            LoadingIndicator loadingIndicator = new LoadingIndicator.LoadingIndicatorBuilder().setType(1).build(context);
            loadingView = loadingIndicator;
            rootView = loadingIndicator.getView();
        } else if (mode == 2) {
            LoadingIndicator loadingIndicator = new LoadingIndicator.LoadingIndicatorBuilder().setType(0).build(context);
            loadingView = loadingIndicator;
            rootView = loadingIndicator.getView();
        } else {
            // Inflating with this as parent but not attaching keeps the layout's RelativeLayout
            // params, which the centring below then edits.
            rootView = LayoutInflater.from(context).inflate(R.layout.loadview, this, false);
            loadingView = (LoadingView2) rootView.findViewById(R.id.rotate_view);
        }
        addView(rootView);
        // Centres the inner view after adding it; a plain ViewGroup.LayoutParams would leave it
        // uncentred.
        if (rootView.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) rootView.getLayoutParams();
            lp.addRule(CENTER_IN_PARENT);
        }
    }

    @Override
    public void show() {
        loadingView.show();
    }

    @Override
    public void hide() {
        loadingView.hide();
    }

    public void setText(String text) {
        // Text is only supported by a LoadingIndicator; for any other inner view the call does
        // nothing.
        if (loadingView instanceof LoadingIndicator) {
            ((LoadingIndicator) loadingView).setText(text);
        }
    }

    public TextView getTextView() {
        // A LoadingIndicator root is normally a layout rather than a TextView. In that case, and
        // for any other inner view, this falls through.
        if (loadingView instanceof LoadingIndicator) {
            if (((LoadingIndicator) loadingView).getView() instanceof TextView) {
                return ((TextView) ((LoadingIndicator) loadingView).getView());
            }
        }
        // Returns a new detached TextView, so callers can write to it with no visible effect and
        // no null check.
        return new TextView(getContext());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // VISIBLE starts the inner animation, while GONE and INVISIBLE stop it. As a result the
        // animation never runs while the overlay is hidden.
        switch (visibility) {
            case GONE:
            case INVISIBLE:
                hide();
                break;
            case VISIBLE:
                show();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so taps do not reach views beneath the overlay while it is shown.
        return true;
    }

}
