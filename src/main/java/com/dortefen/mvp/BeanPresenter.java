/*
 * Presenter that also receives one data item with its position and a total count.
 */
package com.dortefen.mvp;

@Deprecated
public interface BeanPresenter<View extends AttachableView, Bean> extends Presenter<View> {

    void bindData(Bean bean, int position, int totalPosition);
}
