/*
 * Implements a like button that counts quick taps and press-and-hold bursts, shows the total and
 * reports likes through LikeListener. A touch down posts a delayed message. If the finger is still
 * down after 500 ms, LikeHandler starts a ticker that adds a like every 500 ms. Lifting the finger
 * removes the message, stops the ticker and passes the press to flushPendingClicks. A quick tap
 * yields one like, a hold reports its likes in batches counted from lastReportedNum, and each like
 * also pulses the icon and queues a flying icon in LiveLikeAnimView.
 */
package com.dortefen.live.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.rx.utils.RxUtils
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * 点赞 View
 */
class LiveLikeView : LinearLayout, View.OnTouchListener {

    /**
     * A value of 1 shows the liked icon; any other value shows the not-liked one.
     */
    var likeState: Int = 0
        private set

    private var likeAnimView: LiveLikeAnimView? = null
    private var likeNumText: TextView? = null
    private var touchArea: FrameLayout? = null
    private var likeIcon: ImageView? = null

    /**
     * Likes within the current press: 1 after touch down, then passed to onLikeTap and incremented
     * on every hold tick; reset to 0 on release.
     */
    private var clickCount = 0
    private var likeNum = 0
    /**
     * likeNum at the time of the last report, so onBatchLikes can send the difference.
     */
    private var lastReportedNum = 0
    private var pressing = false
    /**
     * Set when the hold ticker starts and cleared on each touch down. flushPendingClicks uses it
     * to tell a tap from a hold.
     */
    private var holding = false
    private var likeClickable = true

    private var connectivityManager: ConnectivityManager? = null

    private var listener: LikeListener? = null
    /**
     * Holds the view through a WeakReference, so a pending delayed message does not keep the view
     * strongly reachable.
     */
    private val handler = LikeHandler(this)

    private var likeTimer: Subscription? = null
    private var subscriptions: CompositeSubscription? = null

    constructor(context: Context): super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        View.inflate(context, R.layout.live_like_view, this)
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        likeAnimView = findViewById(R.id.like_anim_view)
        likeNumText = findViewById(R.id.like_number_text)
        updateLikeNumText(likeNum)
        touchArea = findViewById(R.id.like_touch_area)
        touchArea?.setOnTouchListener(this)
        likeIcon = findViewById(R.id.like_icon)
    }

    /**
     * Clearing pressing makes a running hold ticker end at its next tick. Unsubscribing the
     * composite stops the hold and burst tickers.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pressing = false
        RxUtils.unsubscribeIfNotNull(subscriptions)
    }

    // =============== Touch Handling ===============
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The listener can veto a press only at touch down. The event is still consumed, and
        // because clickCount was not raised, the matching release flushes nothing.
        if (event.action == MotionEvent.ACTION_DOWN && listener?.shouldBlockTouch() == true) {
            return true
        }

        // Disabled touches are still consumed, so views behind the touch area do not receive them.
        if (!likeClickable) return true

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressing = true
                holding = false
                clickCount++
                saveLastReportedNum()
                // Starts a hold only if the finger is still down after 500 ms; a release before
                // then removes this message.
                handler.sendEmptyMessageDelayed(SEND_LIKE_MSG, LIKE_SEND_DELAY_MS.toLong())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handler.removeMessages(SEND_LIKE_MSG)
                pressing = false
                likeTimer?.unsubscribe()
                // For example, a tap released within 500 ms arrives here with clickCount 1 and
                // holding false, so exactly one like is counted.
                flushPendingClicks(clickCount, holding)
                clickCount = 0
            }
        }
        return true
    }

    private fun saveLastReportedNum() {
        lastReportedNum = likeNum
    }

    /**
     * Trace of a hold: on the first tick clickCount is 1, so likeNum rises and 1 is reported. On
     * the second tick (2) nothing is reported. On the third tick (3) the two likes since the last
     * report are sent, so reports go out about once a second.
     */
    private fun onLikeTap(clickCount: Int) {
        likeNum++
        setupLikeState(1)
        updateLikeNumText(likeNum)
        animateLikeIcon()

        // clickCount is odd or even
        if ((clickCount % 2) == 1) {
            listener?.onBatchLikes(likeNum - lastReportedNum)
            saveLastReportedNum()
        }

        likeAnimView?.addLikeAnimation()
        listener?.onLikeClicked(clickCount)
    }

    private fun flushPendingClicks(clickCount: Int, holding: Boolean) {
        // Nothing is flushed when the touch down was blocked, because clickCount stayed 0.
        if (clickCount == 0) return
        // A tap counts one like and reports 1 at once. After a hold, only likes not yet reported
        // by onLikeTap are sent, for example 1 if the release follows an even tick.
        if (!holding) {
            likeNum++
            setupLikeState(1)
            updateLikeNumText(likeNum)
            listener?.onBatchLikes(1)
            likeAnimView?.addLikeAnimation()
            listener?.onLikeClicked(1)
            animateLikeIcon()
        } else if (likeNum != lastReportedNum) {
            listener?.onBatchLikes(likeNum - lastReportedNum)
        }
    }


    /**
     * Pulses the icon to 1.4 times its size and back over 200 ms, scaling both axes together.
     */
    private fun animateLikeIcon() {
        val like = likeIcon ?: return
        val sx = ObjectAnimator.ofFloat(like, "scaleX", 1f, 1.4f, 1f)
        val sy = ObjectAnimator.ofFloat(like, "scaleY", 1f, 1.4f, 1f)
        val animSet = AnimatorSet().apply {
            playTogether(sx, sy)
            duration = 200
        }
        animSet.start()
    }

    // ============ Internal sending ============

    private fun startLikeSending() {
        // Returns while a ticker is still active, so a delayed message cannot start a second one.
        if (likeTimer != null && !likeTimer!!.isUnsubscribed) return
        holding = true

        // Ticks at once and then every 500 ms. Release unsubscribes the ticker at once; takeWhile
        // also ends it at the next tick whenever pressing is cleared.
        likeTimer = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .takeWhile { pressing }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Subscriber<Long>() {
                    override fun onCompleted() {}
                    override fun onError(e: Throwable) {}
                    // Each tick adds a like using the current count, then advances the count so
                    // that odd and even ticks alternate.
                    override fun onNext(t: Long?) {
                        onLikeTap(clickCount)
                        clickCount++
                    }
                })

        // Kept in the composite so onDetachedFromWindow can unsubscribe it.
        subscriptions = RxUtils.createCompositeSubscriptionIfNeed(subscriptions)
        subscriptions?.add(likeTimer)
    }

    /**
     * Queues 8 flying icons 500 ms apart, the first at once and the last after 3.5 s. It does not
     * change the count or notify the listener.
     */
    fun startLikeBurst() {
        val sub = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .take(8)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Subscriber<Long>() {
                    override fun onCompleted() {}
                    override fun onError(e: Throwable?) {}
                    override fun onNext(t: Long?) {
                        likeAnimView?.addLikeAnimation()
                    }
                })
        subscriptions = RxUtils.createCompositeSubscriptionIfNeed(subscriptions)
        subscriptions?.add(sub)
    }

    fun setLikeClickable(clickable: Boolean) {
        likeClickable = clickable
    }

    /**
     * Applies an externally given state and count. The count goes through setupLikeNum, so a lower
     * value does not roll back local likes.
     */
    fun updateLikeStateAndNum(myLikeState: Int, likeNum: Int) {
        setupLikeState(myLikeState)
        setupLikeNum(likeNum)
    }

    private fun setupLikeState(myLikeState: Int) {
        // Setting the same state again is skipped, so the image resource is not reset.
        if (likeState == myLikeState) return
        likeState = myLikeState
        if (likeState == 1) {
            likeIcon?.setImageResource(R.drawable.live_like)
        } else {
            likeIcon?.setImageResource(R.drawable.live_not_like)
        }
    }

    fun setupLikeNum(likeNum: Int) {
        if (likeNum > this.likeNum) {  // ignore smaller/equal value
            this.likeNum = likeNum
            updateLikeNumText(likeNum)
        }
    }

    private fun updateLikeNumText(likeNum: Int) {
        // Values of 100000 and more are shown in units of 10000 with one decimal, rounded down.
        // For example, 123456 becomes 12.3456 and shows as 12.3万.
        if (likeNum >= 100000) {
            val formatter = DecimalFormat("#.0").apply { roundingMode = RoundingMode.FLOOR }
            val num = likeNum / 10000.0
            likeNumText?.text = String.format("%s万", formatter.format(num))
        } else {
            likeNumText?.text = likeNum.toString()
        }
    }

    fun setLiveLikeListener(listener: LikeListener) {
        this.listener = listener
    }

    private class LikeHandler(view: LiveLikeView) : Handler() {
        private val mView: WeakReference<LiveLikeView> = WeakReference(view)

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Does nothing if the view has already been collected.
                SEND_LIKE_MSG -> mView.get()?.startLikeSending()
            }
        }
    }

    // ===== Listener Interface =====
    interface LikeListener {
        /**
         * Checked only on touch down; returning true swallows the whole press.
         */
        fun shouldBlockTouch(): Boolean
        /**
         * Receives clickCount from hold ticks, or 1 for a tap.
         */
        fun onLikeClicked(times: Int)
        /**
         * Receives how many likes were added since the last report.
         */
        fun onBatchLikes(times: Int)
    }

    companion object {
        private const val SEND_LIKE_MSG = 1
        /**
         * How long a press must last before it counts as a hold.
         */
        private const val LIKE_SEND_DELAY_MS = 500
    }
}
