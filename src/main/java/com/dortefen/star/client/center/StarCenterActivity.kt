/*
 * Hosts the four-tab star home screen. onCreate injects router arguments, logs a page view, builds
 * a TabLayoutManager over table_layout with fragments placed in fl_content, adds the tabs, and
 * makes sure one tab is selected. It then applies the jump bean, which may open a carried protocol
 * and switch tabs, and starts the home model's location load. The same jump handling runs again on
 * onNewIntent, so a relaunch with new extras can redirect an already open screen. Tab clicks made
 * by the user are logged as tz_tag events.
 */
package com.dortefen.star.client.center

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.ViewModelProviders

import com.dortefen.actionlog.builder.ActionLogBuilder
import com.dortefen.star.client.applyCommonLogParams
import com.dortefen.star.client.base.StarBaseActivity
import com.dortefen.star.client.center.home.StarHomeFragment
import com.dortefen.star.client.center.home.StarHomeModel
import com.dortefen.star.client.center.home.bean.StarCenterJumpBean
import com.dortefen.star.client.center.money.StarMoneyFragmentFactory
import com.dortefen.star.client.center.personal.StarPersonFragment
import com.dortefen.star.client.center.recommend.RecommendFragmentFactory
import com.dortefen.town.jump.JumpUtils
import com.dortefen.town.supportor.log.LogUtil2
import com.dortefen.town.supportor.widget.tabLayout.TabLayout
import com.dortefen.town.supportor.widget.tabLayout.TabLayoutManager
import com.dortefen.town.supportor.widget.tabLayout.listener.TableChangeListener
import com.dortefen.town.supportor.widget.tabLayout.listener.TableClickListener
import com.dortefen.town.supportor.widget.tabLayout.listener.TableController
import com.dortefen.town.supportor.widget.tabLayout.model.TableClickedInfo
import com.dortefen.town.supportor.widget.tabLayout.model.TableInfo
import com.dortefen.wbrouter.annotation.Autowired
import com.dortefen.wbrouter.annotation.Route
import com.dortefen.wbrouter.core.WBRouter

@Route(value = "/star/main", name = "达人首页")
class StarCenterActivity : StarBaseActivity(), TableChangeListener, TableClickListener {

    /**
     * WBRouter.inject fills this from the launching intent. It stays null when no jump data was
     * passed, and dispatchJump then does nothing.
     */
    @Autowired(required = true)
    @JvmField
    var mJumpBean: StarCenterJumpBean? = null
    private lateinit var mTabLayoutManager: TabLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so mJumpBean is already set when the activity body
        // starts.
        WBRouter.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wbu_star_activity_center)

        ActionLogBuilder.create()
            .setPageType("tzmain")
            .setActionType("pageshow")
            .applyCommonLogParams("app:log:tag")
            .attachEventStrategy()
            .post()

        // The manager must exist before initFragments, dispatchJump or getTabLayoutManager run,
        // because it is lateinit.
        mTabLayoutManager = TabLayoutManager(
            findViewById<TabLayout>(R.id.table_layout),
            supportFragmentManager,
            R.id.fl_content
        )

        mTabLayoutManager.setAnimationEnabled(false)
        mTabLayoutManager.addTableClickedListener(this)
        mTabLayoutManager.setActivityListener(this)
        mTabLayoutManager.enableAddMode()

        // The tabs must be added before the index check below and before dispatchJump, which looks
        // tabs up by index and key.
        initFragments()

        // An index of -1 means no tab is selected. Selecting tab 0 gives dispatchJump a valid
        // currentIndex to read.
        if (mTabLayoutManager.currentIndex == -1) {
            mTabLayoutManager.switchTo(0)
        }

        dispatchJump()

        // ViewModelProviders.of(this) scopes StarHomeModel to this activity, so fragments that ask
        // the activity's provider for it share this instance.
        val homeModel =  ViewModelProviders.of(this).get(StarHomeModel::class.java)
        homeModel.loadLocation()
    }

    /**
     * getIntent() still returns the first intent after onNewIntent. The new extras are merged into
     * it so that dispatchJump's re-injection sees them.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.extras?.let {
            getIntent().putExtras(it)
        }
        dispatchJump()
    }

    override fun notifyActivityTabChanged(tableInfo: TableInfo?) {
    }

    override fun onTableClickedListener(info: TableClickedInfo?) {
        // Null infos and clicks not flagged as user clicks are ignored. Only user clicks produce a
        // click event carrying the tab's key.
        if (info == null || !info.isUserClicked) return
        ActionLogBuilder.create()
            .setPageType("tzmain")
            .setActionType("click")
            .setActionEventType("tz_tag")
            .setCustomParams("tz_tagname", info.tableInfo?.key)
            .applyCommonLogParams("app:log:tag")
            .post()
    }

    override fun onSameTableFastClickedListener(info: TableClickedInfo?) {
    }

    override fun onReceiveDataFromFragment(index: Int, bundle: Bundle?) {
    }

    /**
     * Opens the carried protocol only when it is non-empty and JumpUtils reports it is not an
     * interior page. It switches tabs only when the requested key differs from the current tab's
     * key. For example, if the bean's tab equals the key of tab 2 while tab 0 is showing,
     * switchByKey moves to tab 2. Any exception is logged rather than thrown, so bad jump data
     * cannot crash onCreate or onNewIntent.
     */
    private fun dispatchJump() {
        try {
            WBRouter.inject(this)
            if (mJumpBean != null) {
                // 处理携带协议的跳转
                if (!TextUtils.isEmpty(mJumpBean?.carriedProtocol) && JumpUtils.isNotInteriorPage(
                        mJumpBean?.carriedProtocol
                    )
                ) {
                    WBRouter.navigation(this, mJumpBean?.carriedProtocol)
                }

                // 处理Tab切换
                if (!TextUtils.isEmpty(mJumpBean?.tab)) {
                    val currentTab = mTabLayoutManager.getTabItemData(
                        mTabLayoutManager.currentIndex
                    )
                    if (!TextUtils.equals(mJumpBean?.tab, currentTab.key)) {
                        mTabLayoutManager.switchByKey(mJumpBean?.tab)
                    }
                }
            }
        } catch (ex: Exception) {
            LogUtil2.e(ex)
        }

    }

    /**
     * Array order sets the tab indexes: 0 is home, 1 is recommend, 2 is money and 3 is personal.
     * switchTo(0) relies on this.
     */
    private fun initFragments() {
        val table = arrayOf<TableController>(
            StarHomeFragment(),
            RecommendFragmentFactory.createFragment(),
            StarMoneyFragmentFactory.createFragment(),
            StarPersonFragment()
        )

        mTabLayoutManager.addTabFragments(table)

    }

    /**
     * Throws UninitializedPropertyAccessException if called before onCreate has built the manager.
     */
    fun getTabLayoutManager(): TabLayoutManager {
        return mTabLayoutManager
    }

}
