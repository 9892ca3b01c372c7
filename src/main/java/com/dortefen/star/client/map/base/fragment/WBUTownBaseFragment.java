/*
 * Builds a fragment screen from one shared layout that holds a common title bar and a ViewStub,
 * which each subclass fills with its own layout through getLayoutId. The root view is inflated
 * once and kept, so the initView, initData and initEvent hooks run only on the first onCreateView.
 * Later calls hand back the same view after detaching it from any old parent. Title bar helpers
 * switch between a title text and a clickable right-hand action, whose clicks reach
 * onRightActionClick.
 */
package com.dortefen.star.client.map.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.dortefen.wmda.autobury.WmdaAgent;

public abstract class WBUTownBaseFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout rightActionLayout;
    private TextView titleView;
    private View mTitleBar;
    private ImageButton mBackIBtn;
    private View mContentView;

    /**
     * Kept across onCreateView calls, so the fragment's views and their state survive the view
     * being requested again.
     */
    private View rootView;

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 根布局只创建一次，之后复用
        if (rootView == null) {
            // Inflated with no parent, so it is not attached here; the fragment's container
            // attaches the returned view.
            rootView = inflater.inflate(R.layout.activity_house_map_next_base, null);
            mTitleBar = rootView.findViewById(R.id.common_titlebar);
            mBackIBtn = (ImageButton) mTitleBar.findViewById(R.id.back_btn);
            titleView = mTitleBar.findViewById(R.id.common_title_tv);
            rightActionLayout = (RelativeLayout) mTitleBar.findViewById(R.id.action_layout);
            rightActionLayout.setOnClickListener(this);
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.activity_content);
            // The layout must be set before inflate, because inflate replaces the stub in the
            // hierarchy with that layout.
            stub.setLayoutResource(getLayoutId());
            mContentView = stub.inflate();
            if (mContentView != null) {
                // The hooks run in this order, so initData and initEvent can rely on views looked
                // up in initView.
                initView();
                initData();
                initEvent();
            }
        }
        // 复用时先从旧的父布局中移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent; returning a cached view that is still attached would
        // make the new container's addView throw IllegalStateException.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();

    public void setTitleText(@StringRes int resId) {
        if (titleView == null) {
            return;
        }
        titleView.setText(resId);
    }

    public void setTitleText(@NonNull String title) {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
    }

    public void setRightText(String rightText) {
        // Null or empty text is ignored, leaving whatever the label showed before.
        if (rightActionLayout != null && !TextUtils.isEmpty(rightText)) {
            TextView rightView = (TextView) rightActionLayout.findViewById(R.id.action_text_tv);
            if (rightView != null) {
                rightView.setText(rightText);
            }
        }
    }

    /**
     * Shows the right action in place of the title; showTitleText does the reverse, so after
     * either call only one of the two is visible.
     */
    public void showRightAction() {
        if (rightActionLayout != null) {
            rightActionLayout.setVisibility(View.VISIBLE);
        }
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    public void showTitleText() {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (rightActionLayout != null) {
            rightActionLayout.setVisibility(View.GONE);
        }
    }


    public View getBackButton() {
        return mBackIBtn;
    }

    public View getTitleBar() {
        return mTitleBar;
    }

    /**
     * Searches only the subclass content, not the title bar, and returns null before onCreateView
     * has inflated it; the result is cast unchecked to the caller's type.
     */
    public <T extends View> T findViewById(int id) {
        return mContentView == null ? null : (T) mContentView.findViewById(id);
    }

    protected View getContentView() {
        return mContentView;
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the analytics agent before dispatching it by view id.
        WmdaAgent.onViewClick(v);
        int id = v.getId();
        if (id == R.id.action_layout) {
            onRightActionClick();
        }
    }

    public void onRightActionClick() {
    }

    /**
     * Replaces the label that both setTitleText overloads and the visibility toggles act on.
     */
    protected void setTitleView(TextView view) {
        this.titleView = view;
    }

    protected TextView getTitleView() {
        return titleView;
    }
}
