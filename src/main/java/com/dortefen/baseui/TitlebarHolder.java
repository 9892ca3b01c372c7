package com.dortefen.baseui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.views.CollectView;

/**
 * Looks up the views of the common title bar (layout titlebar_layout, included by the screens
 * that use it). A view the screen's layout lacks stays null. The long and short field names point
 * at the same views: backButton = mLeftBtn = mBackButton = mBackBtn, closeButton = mLeftTxtCloseBtn,
 * rightButton = mRightBtn.
 */
public class TitlebarHolder {

    public View mTitleLayout;
    public TextView mTitleTextView;
    public ImageButton mLeftBtn;
    public ImageButton mBackButton;
    public ImageButton mBackBtn;
    public ImageButton backButton;
    public TextView mLeftTxtCloseBtn;
    public TextView closeButton;
    public Button mRightBtn;
    public Button rightButton;
    public Button mRightSubBtn;
    public ImageButton mRightExtendBtn;
    public ImageButton mRightExtendSubBtn;
    public ImageButton searchButton;
    public ImageButton publishButton;
    public ImageButton shareButton;
    public CollectView collectButton;

    public TitlebarHolder(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    public TitlebarHolder(View view) {
        mTitleLayout = view.findViewById(R.id.title_layout);
        mTitleTextView = view.findViewById(R.id.title);
        mLeftBtn = view.findViewById(R.id.top_titlebar_left_btn);
        mBackButton = mLeftBtn;
        mBackBtn = mLeftBtn;
        backButton = mLeftBtn;
        mLeftTxtCloseBtn = view.findViewById(R.id.top_titlebar_left_close_btn);
        closeButton = mLeftTxtCloseBtn;
        mRightBtn = view.findViewById(R.id.top_titlebar_right_btn);
        rightButton = mRightBtn;
        mRightSubBtn = view.findViewById(R.id.top_titlebar_right_sub_btn);
        mRightExtendBtn = view.findViewById(R.id.top_titlebar_right_extend_btn);
        mRightExtendSubBtn = view.findViewById(R.id.top_titlebar_right_extend_sub_btn);
        searchButton = view.findViewById(R.id.top_titlebar_search_btn);
        publishButton = view.findViewById(R.id.top_titlebar_publish_btn);
        shareButton = view.findViewById(R.id.top_titlebar_share_btn);
        collectButton = view.findViewById(R.id.top_titlebar_collect_btn);
    }
}
