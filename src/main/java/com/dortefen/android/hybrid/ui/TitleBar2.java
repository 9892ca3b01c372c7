/*
 * Contract for the title bar of a hybrid page. It covers showing, hiding and resetting the bar,
 * the side visibilities, and the right-hand button, item or drop-down menu. Each of those three
 * right-hand setters takes a listener and a TitleItem. It also exposes the bar's child views:
 * bottom progress bar, centre title and subtitle, back button and search bar.
 */
package com.dortefen.android.hybrid.ui;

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

public interface TitleBar2 {

    void setVisibility(int visibility);

    void setFakeTitle(RelativeLayout layout);

    void setWebView(View view);

    void showTitleBar();

    void hideTitleBar();

    void setRightButton(View.OnClickListener listener, String title,TitleItem titleItem);

    void setRightItem(View.OnClickListener listener, CharSequence title, String bg,TitleItem titleItem);

    void setMenuList(ListAdapter adapter, AdapterView.OnItemClickListener listener,TitleItem titleItem);

    void resetTitleBar();

    void setLeftVisibility(int duration);

    void setRightVisibility(int duration);

    ProgressBar getBottomProgressBar();

    TextView getCenterSubTitleView();

    ViewGroup getCenterTitleLayout();

    TitleTextView getCenterTitleTextView();

    ImageButton getLeftBackBtn();

    SearchBarView getSearchBar();

    /**
     * Plain data holder for one title-bar entry. Colours are kept as strings, and type is meant to
     * hold one of the two constants below.
     */
    class TitleItem {
        public String text;
        public String textColor;
        public String backgroundColor;
        public String type;
        public static final String TYPE_TEXT = "text";
        public static final String TYPE_POINT = "point";
    }
}
