/*
 * Contract for a title bar that a web container can drive. It adds text, icon and menu buttons,
 * each taking an optional Badge, and exposes its title, subtitle, search bar, back button and
 * bottom progress bar views. It also accepts the fake title layout, the web view, a style and a
 * background color.
 */
package com.dortefen.android.hybrid.external;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.hybrid.widget.SearchBarView;
import com.dortefen.android.hybrid.widget.TitleTextView;

public interface ICompatTitleBarView {

    /**
     * Plain mutable holder with public fields and no constructor; TYPE_TEXT and TYPE_POINT are the
     * two type strings declared with it.
     */
    public static class Badge {
        public static final String TYPE_TEXT = "text";
        public static final String TYPE_POINT = "point";

        public String text;
        public String type;
        public String textColor;
        public String iconUrl;
    }

    void addTextButton(View.OnClickListener listener, CharSequence text, String textColor, ICompatTitleBarView.Badge badge);

    void addButton(View.OnClickListener listener, String url, ICompatTitleBarView.Badge badge);

    TextView getCenterSubTitleView();

    TitleTextView getCenterTitleTextView();

    ViewGroup getCenterTitleLayout();

    SearchBarView getSearchBar();

    void addMenu(ListAdapter adapter, AdapterView.OnItemClickListener listener, ICompatTitleBarView.Badge badge);

    ImageButton getLeftBackBtn();

    void setFakeTitle(RelativeLayout mFakeTitle);

    void setVisibility(int visibility);

    void resetTitle();

    void setTitleBarStyle(int titleBarStyle);

    void setWebView(View mWebView);

    void setBarBackground(int color);

    void showBottomProgress();

    void hideBottomProgress();

    ProgressBar getBottomProgressBar();
}
