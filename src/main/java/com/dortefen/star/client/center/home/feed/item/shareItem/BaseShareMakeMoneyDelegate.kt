/*
 * Binds the share-to-earn feed card from a FeedShareMakeMoneyBean and handles its share button.
 * bindFeed fills the title, first image, up to three avatar slots, colored description and amount,
 * then registers the share button and the root view as click targets. handleItemClick acts only on
 * a share-button click by calling requestShareJump. That method fetches share info from HomeApi,
 * composed with RxUtils.ioToMain(), and either jumps to the returned link or shows a failure
 * toast. Subclasses override bindFeed and adjust the image and play-icon visibility after this
 * base binding runs.
 */
package com.dortefen.star.client.center.home.feed.item.shareItem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.commons.utils.ToastUtils
import com.dortefen.lib.transfer.TransferHandler
import com.dortefen.rx.utils.RxUtils
import com.dortefen.rx.utils.SubscriberAdapter
import com.dortefen.star.client.R
import com.dortefen.star.client.center.home.HomeApi
import com.dortefen.star.client.center.home.feed.BaseFeedDelegator
import com.dortefen.star.client.center.home.feed.BaseStarHomeFeedViewHolder
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean
import com.dortefen.star.client.center.home.feed.bean.ColoredTextBean
import com.dortefen.town.supportor.net.NetClientHolder
import com.dortefen.town.supportor.net.NetResponse
import rx.Subscription

open class BaseShareMakeMoneyDelegate(context: Context, parent: ViewGroup) : BaseFeedDelegator<FeedShareMakeMoneyBean>(context, parent) {

    /**
     * Holds the latest share-info request; it is unsubscribed before a new request starts, so only
     * the newest response can trigger a jump.
     */
    private var subscription: Subscription? = null

    override fun bindItem(bean: FeedShareMakeMoneyBean?) {
        // The cards are read as FeedShareMakeMoneyBean (the type argument above); null passes
        // through and bindFeed returns early.
        bindFeed(bean as FeedShareMakeMoneyBean?)
    }

    override fun createViewHolder(): BaseStarHomeFeedViewHolder {
        return ShareTaskViewHolder(rootView)
    }

    override fun createRootView(context: Context?, group: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(R.layout.star_home_feed_shar_item, group, false)
    }

    open fun bindFeed(bean: FeedShareMakeMoneyBean?) {

        // A null bean returns early and leaves the views as the previous bind set them.
        bean ?: return

        val viewHolder = viewHolder as? ShareTaskViewHolder
        viewHolder?.let {

            viewHolder.titleView.text = bean.title

            //图片区域
            val images = bean.images
            // Only the first image is used; a null or empty list gives null here, which is then
            // handled like a blank URL.
            val infoImg = if (images.isNullOrEmpty()) null else images[0]

            // With no image, both the picture and the play icon are hidden. The visible branch
            // leaves videoPlayView untouched, so subclasses decide it.
            if (infoImg.isNullOrBlank()) {
                viewHolder.imageView.visibility = View.GONE
                viewHolder.videoPlayView.visibility = View.GONE
            } else {
                viewHolder.imageView.visibility = View.VISIBLE
                viewHolder.imageView.setImageURL(infoImg)
            }

            //头像
            val shareIconList = bean.shareIconList

            if (!shareIconList.isNullOrEmpty()) {

                // index advances only for non-blank URLs, so blanks leave no gap: ["a", "", "b",
                // "c", "d"] fills slots 0–2 with a, b and c and ignores d. Slots past the last URL
                // are not cleared.
                var index = 0

                for (url in shareIconList) {
                    if (!url.isNullOrBlank() && index < viewHolder.userIcons.size) {
                        viewHolder.userIcons[index++].setImageURL(url)
                    }
                }

            }

            // The description text comes from the colored segments (shareColoredDesc), not from
            // shareDesc.
            viewHolder.contentText.text = ColoredTextBean.join(bean.mTextColorLists)

            //分享金额
            if (bean.shareMoney.isNotEmpty()) {
                viewHolder.shareText.visibility = View.VISIBLE
                viewHolder.shareText.text = bean.shareMoney
            } else {
                // INVISIBLE rather than GONE keeps the amount's space in the layout when
                // shareMoney is empty.
                viewHolder.shareText.setVisibility(View.INVISIBLE)
            }

            // Both targets route clicks to handleItemClick; a root-view click gets only the super
            // handling.
            setItemClickListener(viewHolder.shareButton)
            setItemClickListener(rootView)

        }

    }

    override fun handleItemClick(view: View?, holder: BaseStarHomeFeedViewHolder?) {
        super.handleItemClick(view, holder)

        val viewHolder = viewHolder as? ShareTaskViewHolder
        viewHolder?.let {
            // Uses the base class's bean field. The jump needs a non-null bean and a click on
            // shareButton itself.
            val feedShareMakeMoneyBean = bean as FeedShareMakeMoneyBean?
            if (feedShareMakeMoneyBean != null && viewHolder.shareButton == view) {
                requestShareJump(feedShareMakeMoneyBean.infoId)
            }
        }

    }

    private fun requestShareJump(infoId: String?) {

        // A null or blank id makes no request and leaves any earlier request running.
        if (infoId.isNullOrBlank()) return

        RxUtils.unsubscribeIfNotNull(subscription)

        subscription = NetClientHolder.getInstance().get(HomeApi::class.java)
                .getShareInfo(infoId)
                .compose(RxUtils.ioToMain())
                .subscribe(object : SubscriberAdapter<NetResponse<ShareTaskShareInfo>>() {
                    override fun onNext(netResponse: NetResponse<ShareTaskShareInfo>?) {

                        // Jumps only when the response succeeded and carries a non-blank jump
                        // link; anything else, including a null response, shows the failure toast.
                        if (netResponse?.isSuccess() == true && !netResponse.result?.jump.isNullOrBlank()) {
                            TransferHandler.jump(mContext, netResponse.result.jump)
                        } else {
                            ToastUtils.showToast(mContext, "分享失败")
                        }

                    }

                    // Errors from the request stream show the same toast as an unsuccessful
                    // response.
                    override fun onError(e: Throwable?) {
                        ToastUtils.showToast(mContext, "分享失败")
                    }
                })

    }

    override fun getFlags(): Int {
        return 0
    }

    /**
     * Holder for the share card. Views are looked up once at construction, and a missing id fails
     * its non-null cast at that point.
     */
    class ShareTaskViewHolder(itemView: View) : BaseStarHomeFeedViewHolder(itemView) {
        /**
         * 播放按钮
         */
        val videoPlayView = itemView.findViewById(R.id.video_play) as View
        /**
         * 主图
         */
        val imageView = itemView.findViewById(R.id.oneImage) as WubaDraweeView

        /**
         * 描述
         */
        val contentText = itemView.findViewById(R.id.content) as TextView

        /**
         * Shows shareMoney, and is made INVISIBLE when that value is empty.
         */
        val shareText = itemView.findViewById(R.id.star_home_feed_share_text) as TextView

        /**
         * 分享按钮
         */
        val shareButton = itemView.findViewById(R.id.star_home_feed_share_btn) as TextView

        /**
         * 用户头像
         */
        val userIcons = arrayOf<WubaDraweeView>(
                itemView.findViewById(R.id.userIcon1) as WubaDraweeView,
                itemView.findViewById(R.id.userIcon2) as WubaDraweeView,
                itemView.findViewById(R.id.userIcon3) as WubaDraweeView)

    }
}
