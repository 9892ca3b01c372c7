/*
 * Presenter base that keeps the current view and holds view work until a view is attached.
 * Subclasses pass a ViewAction to runWhenAttached, which hands the check to SerialExecutor; the
 * action then either runs on the attached view or waits in pendingActions. attachView stores the
 * view, runs the waiting actions in insertion order and empties the queue. detachView only drops
 * the reference, so actions requested afterwards wait for the next attach. The lifecycle methods
 * and bindData are empty hooks for subclasses.
 */
package com.dortefen.mvp;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 实现了attach与detach时的等待任务队列处理
 *
 */
@Deprecated
public abstract class BaseBeanPresenter<View extends AttachableView, Bean> implements BeanPresenter<View, Bean> {

    private View attachedView;

    private SerialExecutor executor = new SerialExecutor();
    private LinkedBlockingQueue<ViewAction<View>> pendingActions = new LinkedBlockingQueue<>();

    @Override
    public void onCreate() {

    }

    @Override
    public void attachView(@NonNull View v) {
        this.attachedView = v;

        //执行所有等待任务
        for (ViewAction<View> action : pendingActions){
            action.onViewReady(attachedView);
        }
        pendingActions.clear();
    }

    @Override
    public void detachView() {
        this.attachedView = null;
    }


    @Override
    public void onDestroy() {

    }

    /**
     * @Desc View已attach且无等待任务时直接执行, 否则加入等待队列
     */
    protected void runWhenAttached(@NonNull final ViewAction<View> action) {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // An action runs at once only when the queue is empty, so a new action never
                // overtakes actions that are still waiting.
                if (attachedView != null && pendingActions.size() == 0) {
                    action.onViewReady(attachedView);
                } else {
                    try {
                        // add throws IllegalStateException only when the queue is full, and this
                        // queue was created without a capacity, so its limit is Integer.MAX_VALUE.
                        pendingActions.add(action);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取View，注意子线程中配合使用onViewReady回调
     */
    @Nullable
    public View getAttachedView() {
        return attachedView;
    }

    /**
     * @Desc 重写此方法，以监听Activity的onActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void bindData(Bean bean, int position, int totalPosition) {

    }
}
