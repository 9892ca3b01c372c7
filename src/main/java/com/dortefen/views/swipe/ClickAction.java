package com.dortefen.views.swipe;

import android.view.View;

/**
 * A menu action of type ACTION_CLICK; subclasses handle the click.
 */
public abstract class ClickAction extends MenuAction {

    @Override
    public int getActionType() {
        return ACTION_CLICK;
    }

    /**
     * Called when the clickable action view is clicked
     * @param view  the clicked view
     */
    public abstract boolean onItemClick(View view);
}
