/*
 * The "我的" tab. It inflates its layout, wraps the header in PersonalHeaderHolder, and observes
 * StarPersonViewModel's personal info. Each emitted bean rebinds the header, rebuilds the content
 * list and posts a page-show log. Data is loaded from cache when the view is set up. Fresh data is
 * loaded on resetTable, on a later resume while this tab is current, or after view setup if
 * resetTable came first. Item views are kept in holderCache across renders and dropped in
 * onDestroy.
 */
package com.dortefen.star.client.center.personal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import com.dortefen.actionlog.builder.ActionLogBuilder
import com.dortefen.star.client.center.StarCenterActivity
import com.dortefen.star.client.center.StarCenterBaseFragment
import com.dortefen.star.client.center.personal.bean.PersonalInfoBean
import com.dortefen.star.client.center.personal.item.PersonalItemView
import com.dortefen.star.client.center.personal.item.PersonalLinkItemView
import com.dortefen.town.supportor.log.LogUtil2
import com.dortefen.town.supportor.widget.tabLayout.model.TableClickedInfo
import com.dortefen.town.supportor.widget.tabLayout.model.TableInfo
import com.dortefen.utils.WindowUtils

/**
 * 我的 tab：头部个人信息与内容区列表
 */
class StarPersonFragment : StarCenterBaseFragment() {
    private var headerView: View? = null
    private var contentLayout: LinearLayout? = null
    private var headerHolder: PersonalHeaderHolder? = null
    private var mRootView: View? = null
    companion object{
        const val TAG = "StarPersonFragment"
        /**
         * Compared with the tab layout manager's currentIndex in onResume.
         */
        const val PERSON_TAB_INDEX = 3 // 我的 tab 在底部 tab 栏中的下标
    }

    private var viewModel: StarPersonViewModel? = null
    /**
     * Set when resetTable runs before setupViewModel has created the view model. It is read once
     * in setupViewModel.
     */
    private var resetBeforeView = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no parent given, the root's layout_ attributes are not applied.
        mRootView = inflater.inflate(R.layout.fragment_star_person, null)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerView = mRootView?.findViewById(R.id.person_header)
        headerHolder = PersonalHeaderHolder(headerView)
        contentLayout = mRootView?.findViewById<LinearLayout>(R.id.person_content_layout)
        setupViewModel()
    }
    /**
     * False on the first resume, so the initial resume does not reload on top of setupViewModel's
     * load.
     */
    private var hasResumed = false
    override fun onResume() {
        super.onResume()
        (activity as? StarCenterActivity)?.apply {
            val mng = getTabLayoutManager()
            // 激活状态下resume
            if (mng != null && mng.currentIndex == PERSON_TAB_INDEX && hasResumed) {
                // 加载最新数据
                viewModel?.loadPersonalInfo()
            }
        }
        hasResumed = true

    }

    private fun setupViewModel() {
        // Scoped to this fragment, so the same view model survives a recreated view.
        viewModel = ViewModelProviders.of(this).get(StarPersonViewModel::class.java)

        // The observer follows the fragment's lifecycle and renders every bean it receives,
        // including the cached one.
        viewModel?.getPersonalInfo()?.observe(this) { bean ->
            renderInfo(bean)
        }
        viewModel?.loadCachedInfo()
        // the tab was selected before this view existed (a route that opens the main screen on it)
        if (resetBeforeView) viewModel?.loadPersonalInfo()
    }

    /**
     * Maps item id to its item view so views are reused across renders rather than rebuilt.
     */
    private val holderCache = HashMap<String, PersonalItemView>()

    private fun renderInfo(bean: PersonalInfoBean) {
        headerHolder?.bindData(bean)
        renderContent(bean)
        logPageShow(bean)
    }

    private fun renderContent(bean: PersonalInfoBean?) {
        val itemList = bean?.mContent
        // A null or empty list returns before removeAllViews, so the previous items stay on
        // screen.
        if (itemList.isNullOrEmpty()) {
            return
        }
        try {
            contentLayout?.removeAllViews()
            for (item in itemList) {
                var itemHolder :PersonalItemView? = holderCache[item.id]
                if(itemHolder!=null){
                    // A view that still has a parent cannot be added again; Android throws
                    // IllegalStateException.
                    itemHolder.detachView() // 脱离父布局，方便添加到内容区
                    itemHolder.bind(item)
                }else{
                    // Only "gridType" creates a view. Any other type leaves itemHolder null, so it
                    // is neither cached nor added.
                    when(item.type){
                        "gridType" ->{
                            itemHolder = PersonalLinkItemView(contentLayout).apply {
                                this.bind(item)
                            }
                        }

                    }
                    itemHolder?.apply {
                        // Stored under id but looked up by item.id, so reuse depends on the
                        // two being equal.
                        holderCache[itemHolder.id] = itemHolder
                    }
                }
                itemHolder?.apply {
                    contentLayout?.addView(itemHolder.itemView)
                }
            }
        } catch (e: Exception) {
            LogUtil2.e(TAG, e.message.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        holderCache.clear()
    }
    override fun getTableInfo(): TableInfo {
        return TableInfo().apply {
            tableName = "我的"
            fragmentIndex = R.id.my_tab_fragment_index
            tabIndex = R.id.mine_tab_index
            tabWidth = 0
            isHighlighted = true
            flag = 0
            key = "person"
            extraData = "my_tztalent"
        }
    }

    override fun resetTable() {
        super.resetTable()
        // If there is no view model yet, the load is deferred to setupViewModel through
        // resetBeforeView.
        resetBeforeView = viewModel == null
        viewModel?.loadPersonalInfo()
    }

    override fun removeClickedInfo(info: TableClickedInfo?) {
        super.removeClickedInfo(info)
        // Passes true, while StarMoneyFragment passes false in the same callback.
        WindowUtils.setStatusBarMode(activity?.window,true)
    }

    /**
     * Runs on every emission. It also updates the stored log params under LOG_PARAMS_TAG for later
     * logs.
     */
    private fun logPageShow(bean: PersonalInfoBean) {
        // 页面展示埋点
        ActionLogBuilder.create()
            .setPageType("tzmainmypage")
            .setActionType("pageshow")
            .setActionEventType("")
            .setCommonParams(bean.logParams)
            .post()
        ActionLogBuilder.updateLogParams(LogParamsConstants.LOG_PARAMS_TAG,bean.logParams)
    }


}
