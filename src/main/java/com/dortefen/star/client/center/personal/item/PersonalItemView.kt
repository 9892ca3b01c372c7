/*
 * Base class for personal-center item views: the constructor builds the view once through
 * createView, bind stores the bean that id and logClick read, and subclasses define detachView.
 * Reading id or calling logClick before bind throws, because contentBean is lateinit.
 */
package com.dortefen.star.client.center.personal.item

import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.dortefen.actionlog.builder.ActionLogBuilder
import com.dortefen.star.client.center.personal.bean.PersonalInfoContentBean

abstract class PersonalItemView(val viewGroup: ViewGroup?) {
    companion object {
        const val GRID_TYPE_KEY = "gridType"
    }

    val itemView: View

    val id: String
        get() = contentBean.id

    lateinit var contentBean: PersonalInfoContentBean

    /**
     * This runs createView during base construction, before subclass property initializers run, so
     * any subclass field that createView sets must have no initializer.
     */
    init {
        itemView = createView()
    }

    abstract fun createView(): View

    @CallSuper
    open fun bind(personalInfoContentBean: PersonalInfoContentBean) {
        contentBean = personalInfoContentBean
    }

    abstract fun detachView()

    /**
     * 统一点击事件上报规范
     */
    fun logClick() {
        val tzClickLog = contentBean.clickLog
        ActionLogBuilder.create()
            .setPageType(tzClickLog.pageType)
            .setActionType(tzClickLog.actionType)
            .setActionEventType(tzClickLog.tzEventType)
            .setCommonParams(
                ActionLogBuilder.getCommonParamsByTag(
                    "StarPersonFragmentLogParamsTag"
                ).toList()
            )
            .post()
    }
}
