/*
 * Abstract holder that builds its root view once, in the constructor, and then takes data through
 * bind. getId and logClick read the bound bean, so bind must come first. createView runs before
 * subclass property initializers, so subclasses set their view references inside createView.
 */
package com.dortefen.star.client.center.personal.view

import android.view.View
import android.view.ViewGroup

import androidx.annotation.CallSuper

import com.dortefen.actionlog.builder.ActionLogBuilder
import com.dortefen.star.client.center.personal.bean.PersonalInfoContentBean

abstract class BaseViewViewHolder(val viewGroup: ViewGroup?) {


    private val rootView: View
    lateinit var contentBean:PersonalInfoContentBean

    init {
        rootView = createView()
    }
    fun getRootView(): View {
        return rootView
    }

    abstract fun createView() : View

    /**
     * Overrides must call this so contentBean is set.
     */
    @CallSuper
    open fun bind(personalInfoContentBean: PersonalInfoContentBean){
        contentBean = personalInfoContentBean
    }

    abstract  fun detach()

    fun getId(): String {
        return contentBean.id
    }

    /**
     * Posts the bean's clickLog fields with the common params stored under a fixed tag.
     */
    fun logClick() {
        var click = contentBean.clickLog
        ActionLogBuilder.create()
                .setPageType(click.pageType)
                .setActionType(click.actionType)
                .setActionEventType(click.tzEventType)
                .setCommonParams(ActionLogBuilder.getCommonParamsByTag("StarPersonFragmentLogParamsTag").toList())
                .post()
    }

    companion object {
        const val gridTypeKey = "gridType"
    }

}
