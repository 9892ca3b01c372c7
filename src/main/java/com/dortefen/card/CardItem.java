package com.dortefen.card;

import android.view.View;

/**
 * Card item
 */
public interface CardItem {

    /**
     * Get the title
     *
     * @return title
     */
    String getTitle();

    /**
     * Get the description
     *
     * @return description
     */
    String getDesc();

    /**
     * Get the icon url
     *
     * @return icon url
     */
    String getIconUrl();

    /**
     * Bind to the given view
     *
     * @param rootView root view
     */
    void bindView(View rootView);

    /**
     * Bind to the given extra view
     *
     * @param rootView root view
     */
    void bindExtra(View rootView);

    /**
     * Can show or not
     *
     * @return true or false
     */
    boolean canShow();
}
