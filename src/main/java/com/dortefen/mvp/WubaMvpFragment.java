/*
 * Fragment base that builds its presenter when the fragment is constructed, keeps one root view,
 * and runs initData lazily. lazyLoad runs initData at most once per instance, and only after
 * onActivityCreated has marked the fragment prepared and setUserVisibleHint has passed true;
 * whichever of the two comes last starts the load. A false hint calls onInvisible, and onDestroy
 * calls the presenter's destroy.
 */
package com.dortefen.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 基于Fragment的MVP基类
 * @param <Present> Presenter类
 */
public abstract class WubaMvpFragment<Present extends Destroyable> extends Fragment {

    /**
     * fragment ui准备好
     */
    private boolean isPrepared;
    /**
     * fragment是否可见
     */
    protected boolean isVisible;
    /**
     * fragment 数据是否已经初始化
     */
    private boolean isInit;
    private Present presenter;
    protected View mRootView;

    public WubaMvpFragment(){
        // This runs inside the constructor, before subclass field initializers, so createPresenter
        // must not depend on subclass fields.
        if(presenter == null){
            presenter = createPresenter();
        }
    }

    public abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mRootView) {
            // The first view created is cached and returned on every later onCreateView, so
            // createView runs once per instance.
            mRootView = createView(inflater, container, savedInstanceState);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * fragment可见的回调
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected Present getPresenter() {
        if (presenter == null) {
            throw new RuntimeException("The Present cannot be null");
        }
        return presenter;
    }

    /**
     * 懒加载方式初始化数据的封装
     */
    protected void lazyLoad() {
        //只有在Fragment准备完毕并且可见的时候才进行真正的加载
        if (isPrepared && isVisible && !isInit) {
            //开始正式初始化
            isInit = true;
            // For example, if the hint true arrives first, isPrepared is still false and nothing
            // loads; onActivityCreated then loads. Later visibility changes skip because isInit is
            // already true.
            initData();
        }
    }

    /**
     * 初始化数据的方法
     */
    public abstract void initData();

    /**
     * 关于fragment是否可见的相关改变处理
     */
    protected void onInvisible(){

    }

    protected abstract Present createPresenter();
}
