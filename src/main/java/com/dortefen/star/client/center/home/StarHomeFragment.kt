/*
 * Runs a home screen whose data comes from view models scoped to the activity. onViewCreated sets
 * up the refresh layout and calls loadHome(0) and loadDialog. When homeLiveData reports success,
 * bindHomeRoot fills a banner, an icon grid and a tab row, and each tab gets its own
 * StarHomeFeedFragment in a pager that changes page only through tab taps or code. Pull-to-refresh
 * and load-more requests go to feedModel for the pager's current tab, and the feedLiveData
 * observer ends the matching animation and records in tabLoadedMap whether that tab may load more.
 * Location checks, the city picker and the return-to-city dialog each end by reloading the home
 * data, and the app bar offset drives the header's colours.
 */
package com.dortefen.star.client.center.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.dortefen.actionlog.builder.ActionLogBuilder
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.star.client.appViewModelProvider
import com.dortefen.star.client.applyCommonLogParams
import com.dortefen.star.client.center.StarCenterBaseFragment
import com.dortefen.star.client.center.home.bean.HomeRootBean
import com.dortefen.star.client.center.home.dialog.ReturnLocalDialog
import com.dortefen.star.client.center.home.dialog.StarHomeDialog
import com.dortefen.star.client.center.home.dialog.StarHomeDialogBean
import com.dortefen.star.client.center.home.feed.StarHomeFeedFragment
import com.dortefen.star.client.center.home.feed.StarHomeFeedModel
import com.dortefen.star.client.center.widget.StarFeedTabAdapter
import com.dortefen.star.client.center.widget.StarFragmentPagerAdapter
import com.dortefen.star.client.center.widget.StarHomeFeedTabLayout
import com.dortefen.star.client.center.widget.StarNetLoadingView
import com.dortefen.star.client.center.widget.StarRecyclerHeaderView
import com.dortefen.star.client.center.widget.StarRecyclerViewFooter
import com.dortefen.town.home.ui.ToastTextView
import com.dortefen.town.login.model.LoginViewModel
import com.dortefen.town.supportor.location.LocationHelper
import com.dortefen.town.supportor.location.model.LocationBean
import com.dortefen.town.supportor.unwrapValue
import com.dortefen.town.supportor.util2.CollectionUtils
import com.dortefen.star.client.map.widget.NoScrollViewPager
import com.dortefen.town.supportor.widget.loadingview.LoadingView
import com.dortefen.town.supportor.widget.tabLayout.model.TableClickedInfo
import com.dortefen.town.supportor.widget.tabLayout.model.TableInfo
import com.dortefen.utils.VirtualLocationStore
import com.dortefen.utils.WindowUtils
import com.dortefen.wbrouter.core.WBRouter
import com.dortefen.wbrouter.core.bean.RoutePacket
import com.dortefen.wmda.autobury.WmdaAgent

/**
 * The fragment acts as its own listener for pager, app bar, refresh, location dialog and retry
 * callbacks. Each of these calls requireView(), so they assume the fragment's view exists when
 * they fire.
 */
class StarHomeFragment : StarCenterBaseFragment(), ViewPager.OnPageChangeListener,
                         AppBarLayout.OnOffsetChangedListener, // toolbar渐变
                         com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener,
                         com.scwang.smartrefresh.layout.listener.OnRefreshListener, //刷新/加载更多回调
                         ReturnLocalDialog.ReturnLocalListener, // 返回当前城市提示弹框
                         LoadingView.OnRetryButtonClickListener {

    // view
    private lateinit var rootView: View
    /**
     * Stays null until the first successful bindHomeRoot. Whether it is null decides if that call
     * creates the adapters or only notifies them, and the callbacks that read it treat null as "no
     * tabs yet".
     */
    private var tabAdapter: StarFeedTabAdapter? = null
    private lateinit var homeModel: StarHomeModel
    private lateinit var feedModel: StarHomeFeedModel
    /**
     * Created together with tabAdapter on the first bind, over the same tabFragments list object.
     */
    private var feedPagerAdapter: StarFragmentPagerAdapter<StarHomeFeedFragment>? = null
    /**
     * Cleared and refilled in place on every bind, so the tab adapter built on the first bind
     * always reads the current tabs through this same list object.
     */
    private val feedTabs = ArrayList<HomeRootBean.TabList>()
    /**
     * Refilled with brand-new StarHomeFeedFragment instances on every bind. The pager adapter
     * holds this same list.
     */
    private val tabFragments = ArrayList<StarHomeFeedFragment>()

    /**
     * Built in onViewCreated over kongKimView and handed topCategoryIcons on each bind.
     */
    private lateinit var kongKimDelegate: IconGridController
    private lateinit var kongKimView: RecyclerView

    // data
    // 记录Tab key -> 是否可加载更多
    private var tabLoadedMap: HashMap<String, Boolean> = HashMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the layout root's own layout params are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.star_fragment_home, null)
        return rootView
    }

    /**
     * Must run only after homeModel and feedModel are assigned, because reading an unassigned
     * lateinit property throws. Tying observers to viewLifecycleOwner means a recreated view gets
     * fresh observers, and each LiveData hands its latest value to them.
     */
    private fun observeViewModels() {
        // All observers use the fragment's view lifecycle as lifecycle owner.
        homeModel.homeLiveData.observe(viewLifecycleOwner, Observer { homeRootBean ->
            if (homeRootBean.isSuccessful) {
                // Refresh is switched off in onViewCreated and is first enabled here, after a home
                // load succeeds.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
                // New tab fragments are about to replace the old ones, so the per-tab load-more
                // flags are reset and load-more is turned back on.
                clearLoadedTabs()
                requireView().findViewById<StarNetLoadingView>(R.id.loading_view).dismiss()
                bindHomeRoot(homeRootBean)
                requireView().findViewById<CoordinatorLayout>(R.id.wbu_home_coordinator_layout).visibility = View.VISIBLE
            } else {
                // On failure the content is hidden and the loading view shows its failed state.
                // Its retry button leads to onRetryButtonClick.
                requireView().findViewById<StarNetLoadingView>(R.id.loading_view).showFailed()
                requireView().findViewById<CoordinatorLayout>(R.id.wbu_home_coordinator_layout).visibility = View.GONE
            }
        })

        // operationType 1 is handled as a refresh result; onRefresh passes 1 to loadFirstPage.
        // operationType 2 is handled as a load-more result; onLoadMore passes 2 to loadNextPage.
        feedModel.feedLiveData.observe(viewLifecycleOwner, Observer { feedRootBean ->
            if (feedRootBean.operationType == 1) {
                // The refresh animation is finished whether the result succeeded or failed.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                if (feedRootBean.isSuccessful) {
                    requireView().findViewById<StarRecyclerHeaderView>(R.id.recycler_header_view).showUpdateResult(feedRootBean.feedDataList.size)
                    // A successful first page marks this tab key as able to load more, and
                    // onPageSelected reads that flag later.
                    tabLoadedMap.put(feedRootBean.tabKey, true)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                }
            } else if (feedRootBean.operationType == 2) {
                if (feedRootBean.isSuccessful) {
                    // An empty next page counts as the end of the feed. The tab is stored as
                    // false, so coming back to it through onPageSelected keeps load-more off.
                    if (CollectionUtils.isEmpty(feedRootBean.feedDataList)) {
                        reloadCurrentTab()
                        requireView().findViewById<StarRecyclerViewFooter>(R.id.recycler_view_footer).showNoMoreData()
                        tabLoadedMap.put(feedRootBean.tabKey, false)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        tabLoadedMap.put(feedRootBean.tabKey, true)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    }
                } else {
                    // A failed next page only shows an error footer. tabLoadedMap is unchanged and
                    // the load-more setting stays as it was.
                    requireView().findViewById<StarRecyclerViewFooter>(R.id.recycler_view_footer).showServiceError()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
            }
        })

        // showDialog drops the bean if the fragment is hidden or not visible when it arrives.
        homeModel.dialogLiveData.observe(viewLifecycleOwner, Observer {
            showDialog(it)
        })
        homeModel.locationLiveData.observe(viewLifecycleOwner, Observer {
            checkLocation(it)
        })

        // A login result repeats the initial load: loading state, home data and dialog.
        appViewModelProvider().get(LoginViewModel::class.java).loginResultLiveData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<StarNetLoadingView>(R.id.loading_view).showLoading()
            homeModel.loadHome(0)
            homeModel.loadDialog()
        })
    }

    /**
     * Asks the pager adapter for the fragment at the pager's current item and calls resetFeed on
     * it if it is a StarHomeFeedFragment. Before the first successful bind there is no adapter, so
     * nothing happens.
     */
    fun reloadCurrentTab() {
        var fragment: Fragment? = null
        if (feedPagerAdapter != null) {
            fragment = feedPagerAdapter!!.getItem(requireView().findViewById<NoScrollViewPager>(R.id.view_pager).currentItem)
        }

        if (fragment is StarHomeFeedFragment) {
            fragment.resetFeed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both models are scoped to the activity, so they outlive this fragment's view and can
        // already hold data when observed again.
        homeModel = ViewModelProviders.of(requireActivity()).get(StarHomeModel::class.java)
        feedModel = ViewModelProviders.of(requireActivity()).get(StarHomeFeedModel::class.java)
        observeViewModels()
        // Swiping is turned off. Pages change only through tab taps and the setCurrentItem(0) call
        // in bindHomeRoot.
        requireView().findViewById<NoScrollViewPager>(R.id.view_pager).setScrollble(false)
        requireView().findViewById<StarHomeFeedTabLayout>(R.id.home_feed_tab).setNestedScrollingEnabled(true)
        kongKimView = rootView.findViewById(R.id.star_home_topCategoryIcons)
        kongKimDelegate = IconGridController(kongKimView)

        // 配置刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setDragRate(1.5f)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableFooterTranslationContent(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableNestedScroll(true)
        // Registers this fragment for the refresh layout's header, footer and state callbacks.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnMultiPurposeListener(this as com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener)
        // Refresh stays off until the homeLiveData observer sees a successful load.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setHeaderHeight(30f)
        requireView().findViewById<StarNetLoadingView>(R.id.loading_view).setOnRetryButtonClickListener(this)
        // The header view is given the toast view that showUpdateResult uses after a refresh.
        requireView().findViewById<StarRecyclerHeaderView>(R.id.recycler_header_view).setToastTextView(requireView().findViewById<ToastTextView>(R.id.update_recommand_toast))
        requireView().findViewById<StarRecyclerHeaderView>(R.id.recycler_header_view).setShow(true)
        requireView().findViewById<StarNetLoadingView>(R.id.loading_view).showLoading()
        homeModel.loadHome(0)
        homeModel.loadDialog()
        requireView().findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(this)
        // A display event is posted once each time the view is created.
        ActionLogBuilder.create().setPageType("tzmain").setActionType("display").setActionEventType("location").applyCommonLogParams("app:log:tag").post()
        requireView().findViewById<TextView>(R.id.star_town_selected).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                WmdaAgent.onViewClick(view)
                // Request code 0x111 is the value onActivityResult checks for when the picker
                // returns.
                val routePacket = RoutePacket.transform("/star/areaSelect", 0x111, 0, 0, 0)
                ActionLogBuilder.create().setPageType("tzmain").setActionType("click").setActionEventType("location").applyCommonLogParams("app:log:tag").post()
                WBRouter.navigation(this@StarHomeFragment, routePacket)
            }
        })

        // 更新当前地区
        updateCityName()
    }

    private fun bindHomeRoot(homeRootBean: HomeRootBean) {
        // 顶部banner
        val banner = homeRootBean.banner
        // The banner is shown only when both icon and jumpAction are non-empty. Otherwise the
        // whole board is hidden.
        if (banner != null && !TextUtils.isEmpty(banner.icon) && !TextUtils.isEmpty(banner.jumpAction)) {
            requireView().findViewById<RelativeLayout>(R.id.star_home_banner_board).visibility = View.VISIBLE
            requireView().findViewById<WubaDraweeView>(R.id.star_home_banner_icon).setImageURL(banner.icon)
            // The listener reads homeRootBean.banner again when clicked, and that is the bean
            // captured by this bind.
            requireView().findViewById<WubaDraweeView>(R.id.star_home_banner_icon).setOnClickListener(unwrapValue(object : View.OnClickListener {
                override fun onClick(view: View) {
                    WmdaAgent.onViewClick(view)
                    WBRouter.navigation(context, homeRootBean.banner.jumpAction)
                    ActionLogBuilder.create().setPageType("tzmain").setActionType("click").setActionEventType("banner").setCustomParams("bannername", homeRootBean.banner.name).setCommonParams(homeRootBean.log.logParams).post()
                }
            }))
            // A banner display event is posted on every successful bind, not only the first.
            ActionLogBuilder.create().setPageType("tzmain").setActionType("display").setActionEventType("banner").setCustomParams("bannername", banner.name).setCommonParams(homeRootBean.log.logParams).post()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.star_home_banner_board).visibility = View.GONE
        }

        // FeedTab List
        tabFragments.clear()
        // tabs and feedTabs are the same list, so this is also the list the existing tab adapter
        // sees.
        val tabs = feedTabs.apply { clear(); addAll(homeRootBean.tabList) }
        for (tab in tabs) {
            // Each tab's fragment receives its URL and key through its arguments as TAB_URL and
            // TAB_KEY.
            var starHomeFeedFragment = StarHomeFeedFragment()
            var bundle = Bundle()
            bundle.putString("TAB_URL", tab.url)
            bundle.putString("TAB_KEY", tab.tabKey)
            starHomeFeedFragment.arguments = bundle
            tabFragments.add(starHomeFeedFragment)
        }

        // Both adapters are only created on the first successful bind, over the feedTabs and
        // tabFragments lists refilled above. Later binds call notifyDataSetChanged.
        if (tabAdapter == null) {
            tabAdapter = StarFeedTabAdapter(activity, tabs)
            // A tab's tap selects it and turns the pager to its page (the pager itself doesn't swipe).
            tabAdapter?.setOnTabClickListener {
                requireView().findViewById<StarHomeFeedTabLayout>(R.id.home_feed_tab).setPageSelected(tabAdapter!!.currentPosition)
                requireView().findViewById<NoScrollViewPager>(R.id.view_pager).setCurrentItem(tabAdapter!!.currentPosition)
            }
            requireView().findViewById<StarHomeFeedTabLayout>(R.id.home_feed_tab).setAdapter(tabAdapter)
            // set viewpager adapter
            feedPagerAdapter = StarFragmentPagerAdapter(childFragmentManager, tabFragments)
            requireView().findViewById<NoScrollViewPager>(R.id.view_pager).setAdapter(feedPagerAdapter)
            // The page listener is added only inside this one-time block, so repeated binds do not
            // stack listeners.
            requireView().findViewById<NoScrollViewPager>(R.id.view_pager).addOnPageChangeListener(this)
        } else {
            tabAdapter?.notifyDataSetChanged()
            feedPagerAdapter?.notifyDataSetChanged()
        }

        // Every bind returns to the first tab. ViewPager calls onPageSelected only when the item
        // actually changes. Example: the user is on tab 2 when a bind runs; onPageSelected(0)
        // finds the cleared map has no key for tab 0, so load-more goes off. If the pager is
        // already on 0, load-more stays on from clearLoadedTabs.
        requireView().findViewById<NoScrollViewPager>(R.id.view_pager).setCurrentItem(0)

        // 顶部图标
        homeRootBean.topCategoryIcons.let {
            // Only the first icon is checked for a non-empty value; later entries are passed on
            // unchecked.
            if (!it.isNullOrEmpty() && !TextUtils.isEmpty(it[0].icon)) {
                kongKimView.visibility = View.VISIBLE
                kongKimDelegate.showIcons(it)
            } else {
                kongKimView.visibility = View.GONE
            }
        }
        // header 初始化log参数
        ActionLogBuilder.updateLogParams("StarHomeFragmentLogParamsTag", homeRootBean.log.logParams)
    }

    /**
     * Describes this fragment's entry in the tab bar. fragmentIndex and tabIndex hold the normal
     * and selected icon resources.
     */
    override fun getTableInfo(): TableInfo {
        val tableInfo = TableInfo()
        tableInfo.tableName = "首页"
        tableInfo.fragmentIndex = R.mipmap.star_ic_home_normal
        tableInfo.tabIndex = R.mipmap.star_ic_home_selected
        tableInfo.tabWidth = 0
        tableInfo.isHighlighted = true
        tableInfo.flag = 0
        tableInfo.key = "home"
        tableInfo.extraData = "home_tztalent"
        return tableInfo
    }

    private fun showDialog(starHomeDialogBean: StarHomeDialogBean) {
        // Dialogs that arrive while the fragment is hidden or not visible are dropped, not queued.
        if (!isVisible || isHidden) {
            return
        }
        var dialog = StarHomeDialog(context, starHomeDialogBean)
        dialog.setClickListener(object : StarHomeDialog.ActionListener {
            override fun onAction(type: String) {
                // Every dialog action is reported together with the bean that opened the dialog.
                homeModel.reportDialogClick(type, starHomeDialogBean)
            }
        })
        dialog.show()
    }

    /**
     * A retry reloads only the home data. Unlike the initial and login loads, it does not ask for
     * the dialog again.
     */
    override fun onRetryButtonClick(index: Int) {
        requireView().findViewById<StarNetLoadingView>(R.id.loading_view).showLoading()
        homeModel.loadHome(0)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The request goes to the tab at the pager's current item. If selectTab returns null, no
        // request is made.
        val selectTab = tabAdapter?.selectTab(requireView().findViewById<NoScrollViewPager>(R.id.view_pager).currentItem)
        selectTab?.apply {
            feedModel.loadFirstPage(selectTab.url, selectTab.tabKey, 1)
        }
    }

    override fun onHeaderMoving(footer: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {
        if (RefreshState.LoadFinish == requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).getState()) {
        }
    }

    /**
     * Load-more uses the same tab lookup as onRefresh and passes 2 so the result reaches the
     * load-more branch of the feedLiveData observer.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        tabAdapter?.selectTab(requireView().findViewById<NoScrollViewPager>(R.id.view_pager).currentItem)?.apply {
            feedModel.loadNextPage(this.url, this.tabKey, 2)
        }
    }

    /**
     * Re-applies the stored load-more flag for the newly shown tab. A tab key missing from
     * tabLoadedMap counts as false.
     */
    override fun onPageSelected(position: Int) {
        val clickInfo = tabAdapter?.selectTab(position)
        clickInfo?.apply {
            // A tab key missing from tabLoadedMap is treated like false, so setEnableLoadMore(true) is only
            // called for tabs whose last successful load stored true.
            if (tabLoadedMap.get(this.tabKey) == true) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            }
        }
    }

    /**
     * These pager and refresh callbacks are required by the implemented interfaces and do nothing
     * here.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onFooterFinish(header: RefreshFooter?, isDragging: Boolean) {
    }

    override fun onFooterMoving(header: RefreshFooter?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
    }

    override fun onHeaderFinish(footer: RefreshHeader?, isDragging: Boolean) {
    }

    override fun onHeaderReleased(footer: RefreshHeader?, height: Int, maxDragHeight: Int) {
    }

    override fun onHeaderStartAnimator(footer: RefreshHeader?, height: Int, maxDragHeight: Int) {
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }

    override fun onFooterReleased(header: RefreshFooter?, height: Int, maxDragHeight: Int) {
    }

    override fun onFooterStartAnimator(header: RefreshFooter?, height: Int, maxDragHeight: Int) {
    }

    /**
     * After clearing, every tab reads as missing until its next successful load. setEnableLoadMore(true) is
     * applied to the refresh layout straight away.
     */
    private fun clearLoadedTabs() {
        tabLoadedMap.clear()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
    }

    /**
     * Called from the return-to-city dialog and directly from checkLocation. The home data is
     * reloaded only once a tab exists at the current pager position. The city name and tab flags
     * are reset in every case, and no loading state is shown.
     */
    override fun onConfirm(bean: LocationBean?) {
        val tabList = tabAdapter?.selectTab(requireView().findViewById<NoScrollViewPager>(R.id.view_pager).getCurrentItem())
        if (tabList != null) {
            homeModel.loadHome(0)
        }

        updateCityName()
        clearLoadedTabs()
    }

    private fun showLocationDialog(localTipsWrapper: LocationBean) {
        // The dialog's confirm listener is this fragment, so confirming ends in onConfirm.
        val returnLocalDialog = ReturnLocalDialog(context, localTipsWrapper)
        returnLocalDialog.setConfirmListener(this)
        returnLocalDialog.showDialog()
    }

    private fun checkLocation(locationBean: LocationBean) {
        // If saveLocationIfDefaultArea returns true, the location is applied at once through
        // onConfirm, with no dialog.
        if (LocationHelper.saveLocationIfDefaultArea(locationBean)) {
            // 如果默认
            onConfirm(locationBean)
        } else {
            // The dialog is shown only when the reported code is in a different district. The same
            // district needs no action.
            if (!LocationHelper.isSameDistrict(locationBean.code)) {
                showLocationDialog(locationBean)
            }
        }
    }

    /**
     * A null or empty name leaves the currently shown city text unchanged.
     */
    private fun updateCityName() {
        val locationName = VirtualLocationStore.getShowName()
        if (locationName.isNullOrEmpty()) {
            return
        }
        requireView()?.findViewById<TextView>(R.id.star_town_selected).apply {
            this?.setText(locationName)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the area picker opened with 0x111 are handled. Missing data, or
        // location_is_have being false or absent, changes nothing.
        if (requestCode == 0x111) {
            data?.apply {
                if (this.getBooleanExtra("location_is_have", false)) {
                    updateCityName()
                    clearLoadedTabs()
                    requireView().findViewById<StarNetLoadingView>(R.id.loading_view).showLoading()
                    homeModel.loadHome(0)
                }
            }
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
        appBarLayout?.let {
            // offset is the collapse distance as a fraction of the app bar's full height. Example:
            // height 600 and i = -450 give 0.75, so the mask alpha is 0.75, the city text turns
            // black at alpha 0.75, and the status bar switches to dark mode.
            var offset = Math.abs(i.toFloat() / it.height)
            requireView().findViewById<View>(R.id.star_header_mask).alpha = offset * 1f
            // Past half collapse the header switches to black text and arrow. Below that, text is
            // white with alpha 1 - offset; for example, offset 0.25 gives alpha 0.75. Text alpha
            // is lowest, 0.5, at the switch point.
            if (offset > 0.5) {
                requireView().findViewById<TextView>(R.id.star_town_selected).setTextColor(Color.BLACK)
                requireView().findViewById<ImageView>(R.id.city_arrow).setImageResource(R.mipmap.star_ic_arrow_black)
                requireView().findViewById<TextView>(R.id.star_town_selected).alpha = Math.abs(offset)
                WindowUtils.setStatusBarDarkMode(activity?.window, true)
            } else {
                requireView().findViewById<TextView>(R.id.star_town_selected).setTextColor(Color.WHITE)
                requireView().findViewById<ImageView>(R.id.city_arrow).setImageResource(R.mipmap.star_ic_arrow_leftarrow)
                requireView().findViewById<TextView>(R.id.star_town_selected).alpha = Math.abs( 1f - offset)
                WindowUtils.setStatusBarDarkMode(activity?.window, false)
            }
        }
    }

    /**
     * After the base handling, the status bar is put back to non-dark mode, whatever the app bar's
     * current offset.
     */
    override fun removeClickedInfo(clickedInfo: TableClickedInfo?) {
        super.removeClickedInfo(clickedInfo)
        WindowUtils.setStatusBarDarkMode(activity?.window, false)
    }
}
