/*
 * Shows one tab's feed list. It reads the tab URL and key from its arguments and requests the
 * first page once its view exists. The model is shared across the activity, so results from every
 * tab arrive on one live data stream and are filtered by tab key. Operation type 2 appends items
 * and type 1 replaces them. Any other type, such as the 0 used for first load and retry, also
 * dismisses the loading view or puts it in its failed state. While the list is scrolling, image
 * loading is paused, and a go-to-top button appears once the list has been scrolled far enough.
 */
package com.dortefen.star.client.center.home.feed

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.dortefen.star.client.R
import com.dortefen.star.client.base.StarBaseFragment
import com.dortefen.star.client.center.home.feed.adapter.FeedAdapter
import com.dortefen.star.client.center.home.feed.bean.FeedRootBean
import com.dortefen.town.supportor.WbuLinearLayoutManager
import com.dortefen.town.supportor.widget.loadingview.LoadingView
import com.dortefen.wmda.autobury.WmdaAgent

class StarHomeFeedFragment : StarBaseFragment(), View.OnClickListener, LoadingView.OnRetryButtonClickListener {
    /**
     * These views are looked up on every access through requireView, so they throw if used before
     * onCreateView or after the view is destroyed.
     */
    private val tvLoadingView get() = requireView().requireViewById<LoadingView>(R.id.tvLoadingView)
    private val wub_go_top get() = requireView().requireViewById<View>(R.id.wub_go_top)
    private val feed_recycler_view get() = requireView().requireViewById<RecyclerView>(R.id.feed_recycler_view)
    private lateinit var mStarHomeFeedModel: StarHomeFeedModel
    private var adapter: FeedAdapter? = null
    private var loaded = false
    /**
     * Null when the argument is missing. In that case loadFirstPage does nothing and the loading
     * view keeps showing.
     */
    private var tabUrl: String? = ""
    private var tabKey: String? = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.star_home_feed_fragment, null)
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabUrl = arguments?.getString("TAB_URL")
        tabKey = arguments?.getString("TAB_KEY")
        // The model is scoped to the activity, so every feed fragment in it shares one model and
        // one feedLiveData; that is why handleFeed filters by tabKey.
        mStarHomeFeedModel = ViewModelProviders.of(activity!!)[StarHomeFeedModel::class.java]
        observeFeedData()
        tvLoadingView.setOnRetryButtonClickListener(this)
        wub_go_top.setOnClickListener(this)
        setupRecyclerView()
        tvLoadingView.showLoading()
        // Type 0 is neither 1 nor 2, so handleFeed treats this result as the initial load that
        // controls the loading view.
        mStarHomeFeedModel.loadFirstPage(tabUrl, tabKey, 0)
        loaded = true
    }





    private fun setupRecyclerView() {
        val layoutManager = WbuLinearLayoutManager(context)
        feed_recycler_view.setLayoutManager(layoutManager)
        adapter = FeedAdapter(context!!)
        feed_recycler_view.setAdapter(adapter)
        feed_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // Image loading is paused while the list is moving
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().pause()
                } else {
                    Fresco.getImagePipeline().resume()
                }
            }

         override   fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The threshold is 1 + 6 = 7: the button shows when the first visible position is
                // 8 or more and hides at 7 or less.
                if (layoutManager.findFirstVisibleItemPosition() > FeedDefaults.defaultFlag+6) {
                    wub_go_top.visibility = View.VISIBLE
                } else {
                    wub_go_top.visibility = View.GONE
                }
            }
        })

    }


    private fun observeFeedData() {
        mStarHomeFeedModel.feedLiveData.observe(viewLifecycleOwner, object : Observer<FeedRootBean> {
            override fun onChanged(feedRootBean: FeedRootBean) {
                handleFeed(feedRootBean)
            }

            private fun handleFeed(feedRootBean: FeedRootBean) {
                // Results for other tabs that share the model are ignored. TextUtils.equals treats
                // two nulls as equal.
                if (TextUtils.equals(feedRootBean.tabKey, tabKey)) {
                    // Type 2 (1 + 1) is a next-page result: on success its items are appended, and
                    // on failure nothing changes, including the loading view.
                    if (feedRootBean.operationType == FeedDefaults.defaultFlag+1) {
                        if (feedRootBean.isSuccessful) {
                            adapter?.appendData(feedRootBean.feedDataList)
                        }
                        return
                    }
                    // Type 1 replaces the whole list on success and leaves the loading view
                    // untouched.
                    if (feedRootBean.operationType == FeedDefaults.defaultFlag) {
                        if (feedRootBean.isSuccessful) {
                            adapter?.setData(feedRootBean.feedDataList)
                        }
                        return
                    }

                    // Any other type ends the loading state: on success the view is dismissed and
                    // the list filled, otherwise the failed state is shown.
                    if (feedRootBean.isSuccessful) {
                        tvLoadingView.dismiss()
                        adapter?.setData(feedRootBean.feedDataList)
                        return
                    }
                    tvLoadingView.showFailed()
                }
            }
        })
    }

    /**
     * Retrying goes through loadFirstPage, which resets this tab to page 1 with an empty server
     * record.
     */
    override fun onRetryButtonClick(index: Int) {
        tvLoadingView.showLoading()
        mStarHomeFeedModel.loadFirstPage(tabUrl, tabKey, 0)
    }

    override fun onClick(v: View?) {
        WmdaAgent.onViewClick(v)
        if (v?.id == R.id.wub_go_top) {
            feed_recycler_view.scrollToPosition(0)
        }
    }


    /**
     * Only asks the adapter to add its no-data item; the model's page index and server record for
     * this tab are left as they are.
     */
    fun resetFeed(){
        adapter?.addNoDataItem()
    }
}
