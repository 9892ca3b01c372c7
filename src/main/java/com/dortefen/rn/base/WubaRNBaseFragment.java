/*
 * Base fragment that places each subclass layout under a shared title bar. onCreateView inflates a
 * frame, fills its content stub with the subclass layout, positions the content relative to the
 * title bar, and then calls initView and initData in that order. Subclasses reach their views
 * through findViewById, which searches the whole inflated frame. The switch flag and the animation
 * listener are static, so all instances share them.
 */
package com.dortefen.rn.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

public abstract class WubaRNBaseFragment extends Fragment {
    private TextView mTitleTv;
    private ImageButton mBackIBtn;
    private View mTitleBar, mContentView;
    private View mParentView;
    public WubaRNBaseFragment mPreFragment;
    private static boolean isSwitch = false;
    private static AnimationEndListener mAnimationEnd;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    /**
     * Returns null until onCreateView has inflated the frame, so initView is the earliest point
     * where lookups succeed.
     */
    protected View findViewById(int id) {
        return mParentView == null ? null : mParentView.findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.action_custom_bar_title, null);
        mTitleBar = mParentView.findViewById(R.id.rl_titlebar);
        // The reference narrows from the outer rl_titlebar to the inner titlebar view, and the
        // back button and title are searched inside it.
        mTitleBar = mTitleBar.findViewById(R.id.titlebar);
        mBackIBtn = mTitleBar.findViewById(R.id.titlebar_back_ibtn);

        mTitleTv = mTitleBar.findViewById(R.id.titlebar_title_tv);
        ViewStub contentViewStub = mParentView.findViewById(R.id.fragment_content);
        // The stub needs the subclass layout before inflate; the inflated view takes the stub's
        // place and becomes mContentView.
        contentViewStub.setLayoutResource(getLayoutId());
        mContentView = contentViewStub.inflate();
        layoutTitleBar(isTitleFloatOnContent());
        initView();
        initData();
        return mParentView;
    }
    public abstract boolean isTitleFloatOnContent();
    public View getTitileBar() {
        return mTitleBar;
    }

    public ImageButton getBackIBtn() {
        return mBackIBtn;
    }

    public void setTitleText(String title) {
        mTitleTv.setText(title);
    }

    public void setTitleText(@StringRes int titleId) {
        mTitleTv.setText(titleId);
    }

    public static boolean getSwitchState() {
        return isSwitch;
    }
    public static void setSwitchState(boolean value) {
        isSwitch = value;
    }
    public static void setAnimationEnd(AnimationEndListener animationEnd) {
        mAnimationEnd = animationEnd;
    }
    /**
     * When floating, the content aligns to the parent top and shares the area of the title bar;
     * otherwise it starts below rl_titlebar. Both branches use RelativeLayout params.
     */
    protected void layoutTitleBar(boolean floatOnContent) {
        if (floatOnContent) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mContentView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.rl_titlebar);
            mContentView.setLayoutParams(params);
        }
    }

    public interface AnimationEndListener {
        void onAnimationEnd(boolean isPush);
    }
}
