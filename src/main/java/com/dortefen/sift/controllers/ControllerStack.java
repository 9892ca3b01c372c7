/*
 * Keeps a chain of SubViewControllers in step with the panels of a ViewStack, one panel per
 * controller. push pauses the current top, stacks the new controller, hands its freshly built view
 * to the ViewStack and posts a SHOW message so onShow runs later through the controller's own
 * Handler. popController and popToRoot pop controllers, run onPause then onDestroy on each and
 * drop the top view. destroyAll and clear touch only the controllers.
 */
package com.dortefen.sift.controllers;

import android.os.Bundle;
import android.view.View;

import com.dortefen.commons.log.LOGGER;

import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.Stack;

public class ControllerStack
{
    Stack<SubViewController> controllers;
    ViewStack viewStack;

    public ControllerStack(ViewStack vs)
    {
        this.viewStack = vs;
        controllers = new Stack<SubViewController>();
    }

    public SubViewController getTopController()
    {
        try
        {
            return controllers.peek();
        } catch (EmptyStackException ese)
        {
            return null;
        }
    }

    public boolean popController()
    {
        if (controllers.size() > 0)
        {
            // removeTopView keeps the bottom child, so popping the last controller leaves its view
            // in the container.
            viewStack.removeTopView();
            SubViewController isc = controllers.pop();
            isc.onPause();
            isc.onDestroy();
            return true;
        } else
        {
            return false;
        }
    }

    public void destroyAll()
    {
        while (controllers.size() > 0)
        {
            LOGGER.d("", "mControllers.size():" + controllers.size());
            SubViewController isc = controllers.pop();
            isc.onPause();
            isc.onDestroy();
            LOGGER.d("", "subViewController.onDestory()");
        }
    }

    public void popToRoot()
    {
        // Stops at one, so the root controller and its view survive.
        while (controllers.size() > 1)
        {
            viewStack.removeTopView();
            SubViewController isc = controllers.pop();
            isc.onPause();
            isc.onDestroy();
            LOGGER.d("", "!!subViewController.onDestory(),mControllers.size():" + controllers.size());
        }

    }

    public int getSize()
    {
        return controllers.size();
    }

    /**
     * True only when vc equals an entry other than the top. An empty stack gives false, and a vc
     * found both at the top and lower down gives true.
     */
    public boolean containsBelowTop(SubViewController vc)
    {
        for (int i = 0; i < controllers.size(); ++i)
        {
            SubViewController vc2 = controllers.get(i);
            if (vc2.equals(vc))
            {
                if (i != controllers.size() - 1)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public void refreshNextController(Bundle b, SubViewController c)
    {
        // Stays -1 when c is absent, which falls to the default branch and does nothing. Only the
        // first, bottom-most match counts.
        int index = -1;
        for (int i = 0; i < controllers.size(); ++i)
        {
            SubViewController vc2 = controllers.get(i);
            if (c.equals(vc2))
            {
                index = i;
                break;
            }
        }
        LOGGER.d("TAG", "refreshNextController index:" + index + ",mControllers.size():" + controllers.size());
        switch (index)
        {
            // For stack [A, B, C] and c = A, the view stack repositions its three panels, C is
            // popped and destroyed, and B, now on top, gets the bundle.
            case 0:
                viewStack.updateIndex(index);
                if (controllers.size() == 3)
                {
                    popController();
                }
                controllers.peek().onRefresh(b);
                break;

            case 1:
                controllers.peek().onRefresh(b);
                break;

            default:
                break;
        }
    }

    public void push(SubViewController subViewController, boolean displayFull, boolean angOnly)
    {
        if (controllers.size() > 0)
        {
            controllers.peek().onPause();
        }

        controllers.push(subViewController);

        View cview = subViewController.getView();
        viewStack.addView(cview, displayFull, angOnly);
        // Queued rather than called, so onShow runs after this push returns and after the view is
        // already in the container.
        subViewController.mHandler.sendEmptyMessage(SubViewController.Messages.SHOW);
    }

    public void clear()
    {
        if (controllers != null)
        {
            Iterator<SubViewController> i = controllers.iterator();
            for (; i.hasNext(); )
            {
                SubViewController svc = i.next();
                svc.onDestroy();
            }
            controllers.clear();
        }
    }
}
