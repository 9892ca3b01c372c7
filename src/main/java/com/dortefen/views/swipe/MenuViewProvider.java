/*
 * Supplies the view shown as a swipe menu, such as ActionMenuBuilder's container.
 */
package com.dortefen.views.swipe;

import android.view.View;

public interface MenuViewProvider {
    View getMenuView();
}
