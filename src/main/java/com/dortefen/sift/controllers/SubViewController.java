/*
 * Base for one panel controller in the sift stack. Subclasses build mView in initView, and the
 * other lifecycle hooks (onShow, onPause, onRefresh, onDestroy, onBack) do nothing by default.
 * Context, both stacks and the action listener all come from the owning ViewController. The
 * Handler turns the SHOW message that ControllerStack.push posts into an onShow call.
 */
package com.dortefen.sift.controllers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public abstract class SubViewController extends Controller implements Handler.Callback, OnControllerActionListener
{
    protected View mView;
    public Handler mHandler;
    protected ViewController viewController;

    /**
     * 整个路径
     */
    protected String fullPath;

    public SubViewController(ViewController viewController)
    {
        this.viewController = viewController;
        // Handler(Callback) binds to the constructing thread's Looper, so controllers must be
        // created on a looper thread such as the main thread.
        mHandler = new Handler(this);
    }

    public View getView()
    {
        // initView runs on every call, not just the first.
        initView();
        return mView;
    }
    
    public Context getContext()
    {
        return viewController.getContext();
    }

    public ControllerStack getControllerStack()
    {
        return viewController.getControllerStack();
    }

    public OnControllerActionListener getActionListener()
    {
        return this.viewController;
    }

    public ViewStack getViewStack()
    {
        return viewController.getViewStack();
    }

    @Override
    public boolean handleAction(Controller vc, String action, Bundle bundle)
    {
        return false;
    }

    public void onPause()
    {

    }

    public void onShow()
    {

    }

    @Override
    public boolean handleMessage(Message msg)
    {
        if (msg.what == Messages.SHOW)
        {
            onShow();
        }
        // Every message is reported as handled, including unknown ones.
        return true;
    }

    public abstract void initView();

    public void onRefresh(Bundle b)
    {

    }

    public void onEvent(final String eventId, final Bundle data)
    {
    }

    public String getFullPath()
    {
        return fullPath;
    }

    public void setFullPath(String fullPath)
    {
        this.fullPath = fullPath;
    }

    @Override
    public boolean onBack()
    {
        return false;
    }
    
    public void onDestroy()
    {
        
    }

    public final class Messages
    {
        public static final int SHOW = 1;
    }
}
