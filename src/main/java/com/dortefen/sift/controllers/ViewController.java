/*
 * Owns a sift panel screen. init inflates the sift layout and creates a fresh ViewStack over its
 * panel container, with a ControllerStack over that, and subclasses fill the stack through show.
 * Lifecycle and back-button calls go to whichever SubViewController is on top. SubViewControllers
 * reach the context, both stacks and this object as their action listener through the protected
 * getters.
 */
package com.dortefen.sift.controllers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.star.R;
import com.dortefen.wmda.autobury.WmdaAgent;

public abstract class ViewController extends Controller implements OnControllerActionListener
{
    private Context mContext;
    protected View mView;
    protected OnControllerActionListener actionListener;
    protected ViewStack viewStack;
    private ControllerStack controllerStack;

    public ViewController(Context ctx, OnControllerActionListener actionListener)
    {
        this.mContext = ctx;
        this.actionListener = actionListener;
    }

    public ViewController setActionListener(OnControllerActionListener actionListener)
    {
        this.actionListener = actionListener;
        return this;
    }

    public void init()
    {
        // Re-initialising destroys the previous controllers before their stacks are replaced.
        if (controllerStack != null)
        {
            destroyControllers();
        }
        viewStack = new ViewStack(mContext);
        controllerStack = new ControllerStack(viewStack);

        mView = View.inflate(mContext, R.layout.sift_layout, null);
        final View panelContainer = mView.findViewById(R.id.sift_panels_container);
        // The listener only reports the click to WmdaAgent, but setting one makes the container
        // clickable, so it consumes taps on itself.
        panelContainer.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                WmdaAgent.onViewClick(v);
            }
        });
        viewStack.setContainer(((ViewGroup) mView.findViewById(R.id.sift_panels_container)));
    }

    public abstract void show(String fullPath, Bundle args, boolean animate, boolean fromRoot);

    public abstract void initView();

    public View getView()
    {
        initView();
        return mView;
    }

    protected Context getContext()
    {
        return mContext;
    }

    protected OnControllerActionListener getActionListener()
    {
        return actionListener;
    }

    protected ViewStack getViewStack()
    {
        return viewStack;
    }

    @Override
    public boolean onBack()
    {
        // init must have run first, because onBack, onPause and onShow read controllerStack
        // without a null check.
        if (controllerStack.getTopController() != null)
        {
            controllerStack.getTopController().onBack();
        }
        // The top controller's own result is ignored, and this always returns false.
        return false;
    }

    public void onPause()
    {
        if (controllerStack.getTopController() != null)
        {
            controllerStack.getTopController().onPause();
        }
    }

    public void onShow()
    {
        if (controllerStack.getTopController() != null)
        {
            controllerStack.getTopController().onShow();
        }
    }

    public void clear()
    {
        // Unlike destroyControllers, clear can be called before init.
        if (controllerStack != null)
        {
            controllerStack.clear();
        }
    }

    protected ControllerStack getControllerStack()
    {
        return controllerStack;
    }

    public void destroyControllers()
    {
        // Pops and destroys every controller but leaves their panel views in the container.
        controllerStack.destroyAll();
    }

    public final class Subviews
    {
        public static final String TOP = "top";
    }

}
