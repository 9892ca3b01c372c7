/*
 * Builds the horizontal row of action views used as a swipe menu. Every added view goes into one
 * LinearLayout made in the constructor, and getMenuView returns that same container, so views
 * added after it is handed out still appear in it. A view without layout params gets a shared
 * params object that wraps its width, fills the height and centres it vertically. addClickableView
 * also sets a listener that calls WmdaAgent.onViewClick and then the ClickAction.
 */
package com.dortefen.views.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dortefen.wmda.autobury.WmdaAgent;

public class ActionMenuBuilder implements MenuViewProvider{

    private Context mContext;
    private LinearLayout actionContainer;
    /**
     * One instance is shared by every view added without its own params, so changing it later
     * changes all of them.
     */
    private LinearLayout.LayoutParams actionLayoutParams ;

    public ActionMenuBuilder(Context context) {
        this.mContext = context;
        actionContainer = new LinearLayout(mContext);
        actionContainer.setOrientation(LinearLayout.HORIZONTAL);
        actionLayoutParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        actionLayoutParams.gravity = Gravity.CENTER_VERTICAL;
    }

    public void addView(View actionView) {
        if (actionView == null) return;

        if (actionView.getLayoutParams() == null) {
            actionView.setLayoutParams(actionLayoutParams);
        }
        actionContainer.addView(actionView);
    }

    public void addClickableView(View actionView, final ClickAction clickAction){
        if (actionView == null) return;

        if (actionView.getLayoutParams() == null) {
            actionView.setLayoutParams(actionLayoutParams);
        }

        // With a null action the view is still added, but no listener is set.
        if (clickAction != null) {
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);

                    clickAction.onItemClick(view);
                }
            });
        }
        actionContainer.addView(actionView);
    }

    private void validateAction(View actionView, MenuAction action) {
        if (actionView == null || action == null) return;
        if(action.getActionType() != MenuAction.ACTION_CLICK) return;


    }

    @Override
    public View getMenuView() {
        return actionContainer;
    }


}
