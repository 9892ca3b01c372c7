/*
 * A dialog built from R.layout.update_dialog that has a title, scrollable content, an optional
 * close control and a positive button. The constructor fixes the window style and sets the
 * content. Each setter looks up its view by id on first use and caches it. On empty text or a null
 * listener, a setter logs an error and leaves the view unchanged. Click handlers report to
 * WmdaAgent, then call the given DialogInterface.OnClickListener with BUTTON_NEGATIVE for close
 * and BUTTON_POSITIVE for the positive button.
 */
package com.dortefen.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.wmda.autobury.WmdaAgent;

public class UpdateDialog extends Dialog {
    
    private TextView titleView;
    private TextView contentView;
    private LinearLayout closeButton;
    private Button positiveButton;

    public UpdateDialog(Context context ) {
        super(context);
        // requestWindowFeature must come before setContentView; Android throws if a feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // A transparent background and zero decor padding let the layout's own drawing fill the
        // full-width window.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    	setContentView(R.layout.update_dialog);
        setCanceledOnTouchOutside(true);
    }

    /**
     * This overloads Dialog.setTitle(CharSequence); String arguments resolve here and set the
     * layout's title view rather than the window title.
     */
    public void setTitle(String title) {
        if(TextUtils.isEmpty(title)){
            LOGGER.e("UpdateDialog", "setTitle 失败，title 为空");
            return;
        }
        if(titleView == null){
            titleView = (TextView) findViewById(R.id.update_dialog_title);
        }
       titleView.setText(title);
    }
    
    public void hideCloseButton(){
        if(closeButton == null){
            closeButton = (LinearLayout)findViewById(R.id.close_icon_button);
        }
        // closeButton is shared with setCloseClickListener, which makes it visible again, so only
        // a later call to this method keeps it hidden.
        closeButton.setVisibility(View.GONE);
    }

    public void setContent(String content){
        if(TextUtils.isEmpty(content)){
            LOGGER.e("UpdateDialog", "setContent 失败，content 为空");
            return;
        }
        if(contentView == null){
            contentView = (TextView)findViewById(R.id.update_dialog_content);
        }
        // Makes long content scroll inside the TextView itself.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setText(content);
    }
    public void setCloseClickListener(final DialogInterface.OnClickListener listener) {
        if(listener == null){
            LOGGER.e("UpdateDialog", "setCloseClick 失败，clicklistener 为空");
            return;
        }
        if(closeButton == null){
            closeButton = (LinearLayout)findViewById(R.id.close_icon_button);
        }
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // The dialog is not dismissed here; the listener must do that if it is wanted.
                listener.onClick(UpdateDialog.this, BUTTON_NEGATIVE);
            }
        });
    }
    
    public void setPositiveButton(String name, final DialogInterface.OnClickListener listener) {
        if(listener == null || TextUtils.isEmpty(name)){
            LOGGER.e("UpdateDialog", "setPositiveClick 失败，参数 为空");
            return;
        }
        if(positiveButton == null){
            positiveButton = (Button) findViewById(R.id.update_dialog_btn_browser);
        }
        // A repeated call replaces both the label and the listener.
        positiveButton.setText(name);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                listener.onClick(UpdateDialog.this, BUTTON_POSITIVE);
            }

        });

   }
}
