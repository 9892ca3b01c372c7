/*
 * Draws like icons that float up the view along a fixed zigzag path and fade as they rise.
 * addLikeAnimation records a start time for each like and keeps one ticker running that redraws
 * the view about every 8 ms. The ticker stops once the latest like's duration has passed. onDraw
 * places each recorded icon by its own elapsed time. When the ticker ends, all start times are
 * cleared together, so the icons of one burst are removed only after the burst's last icon is
 * done.
 */
package com.dortefen.live.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 点赞动画 View
 */
class LiveLikeAnimView : View {

    private var mPath: Path? = null
    private val mPathMeasure = PathMeasure()
    /**
     * Start time of each like in the current run. Its index also picks the icon, and the list is
     * emptied only when the whole run ends.
     */
    private val startAnimTimes = ArrayList<Long>()
    private val pointPos = floatArrayOf(0f, 0f)

    /**
     * Wall-clock time after which the ticker stops. Every new like pushes it forward so the run
     * outlasts its latest icon.
     */
    private var animEndTime: Long = 0L
    private var animating = false
    private var animStartTime: Long = -1
    private var iconSize: Int = 0

    constructor(context: Context): super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        iconSize = dpToPx(context, 30f)
    }

    fun addLikeAnimation() {
        val now = System.currentTimeMillis()
        startAnimTimes.add(now)

        // While a run is active, a new like only extends the end time, so a second ticker is not
        // started.
        if (animating) {
            animEndTime = now + ANIMATION_DURATION
            return
        }
        animating = true

        // Each tick redraws the view. takeWhile ends the stream at the first tick past
        // animEndTime, which leads to onCompleted.
        Observable.interval(0, 8, TimeUnit.MILLISECONDS)
                .takeWhile { System.currentTimeMillis() <= animEndTime }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Subscriber<Long>() {
                    override fun onNext(t: Long?) {
                        invalidate()
                    }

                    override fun onStart() {
                        animating = true
                        animStartTime = System.currentTimeMillis()
                        animEndTime = animStartTime + ANIMATION_DURATION
                    }

                    // Clears every start time and redraws once so the last frame leaves no icons
                    // behind.
                    override fun onCompleted() {
                        animating = false
                        startAnimTimes.clear()
                        invalidate()
                    }

                    override fun onError(e: Throwable) {
                        animating = false
                        startAnimTimes.clear()
                        invalidate()
                    }

                })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Path and PathMeasure
        if (mPath == null) {
            // The path is built on the first draw from the view size at that moment and is reused
            // afterwards. It climbs from the icon-centred bottom point through five points that
            // swing left and right by 14, 12, 10, 8 and 6 dp. The rises are 37, 35, 38, 28 and 30
            // parts out of 170 of height minus iconSize, 168 parts in all.
            val startX = width / 2f
            val moveY = (height - iconSize).toFloat()
            val startY = height - iconSize / 2f
            mPath = Path().apply {
                moveTo(startX, startY)
                lineTo(startX - dpToPx(context, 14f), startY - 37 * moveY / 170)
                lineTo(startX + dpToPx(context, 12f), startY - (37 + 35) * moveY / 170)
                lineTo(startX - dpToPx(context, 10f), startY - (37 + 35 + 38) * moveY / 170)
                lineTo(startX + dpToPx(context, 8f), startY - (37 + 35 + 38 + 28) * moveY / 170)
                lineTo(startX - dpToPx(context, 6f), startY - (37 + 35 + 38 + 28 + 30) * moveY / 170)
                moveTo(startX, iconSize / 2f)
            }
            mPathMeasure.setPath(mPath, false)
        }

        // Draw like icon
        if (startAnimTimes.isNotEmpty()) {
            val curTime = System.currentTimeMillis()
            val pathLen = mPathMeasure.length
            startAnimTimes.forEachIndexed { i, start ->
                val deltaTime = max(0L, curTime - start - ANIMATION_LEAD_TIME) * 1f / (ANIMATION_DURATION - ANIMATION_LEAD_TIME)
                // The first 100 ms of each like keep the icon at the path start, and the remaining
                // 1100 ms map to progress 0..1. For example, 650 ms after a tap gives
                // (650-100)/1100 = 0.5, and min holds it at 1 afterwards.
                val progress = min(1f, deltaTime)
                // Position follows progress^1.5, so icons start slowly and speed up; at progress
                // 0.5 an icon is about 35% along the path. Alpha is 255 - 255*progress^3, which is
                // 223 at 0.5, so most of the fading happens near the end.
                val x = progress.toDouble().pow(1.5).toFloat()
                val alpha = progress.toDouble().pow(3.0).toFloat() * 255f
                mPathMeasure.getPosTan(pathLen * x, pointPos, null)
                // Icons are taken in turn from the eight ids, so the tenth like (index 9) uses the
                // second one.
                drawLikeIcon(canvas, ICON_RES_IDS[i % ICON_RES_IDS.size], pointPos, (255f - alpha).toInt())
            }
        }
    }

    private fun drawLikeIcon(canvas: Canvas, resId: Int, posXY: FloatArray, alpha: Int) {
        // The icon is a square of iconSize centred on the path point. Integer halving drops a
        // pixel for odd sizes.
        val halfSize = iconSize shr 1
        val x = posXY[0]
        val left = (x - halfSize).toInt()
        val top = (posXY[1] - halfSize).toInt()
        val right = (x + halfSize).toInt()
        val bottom = (posXY[1] + halfSize).toInt()
        val d = resources.getDrawable(resId)
        d.alpha = alpha
        d.setBounds(left, top, right, bottom)
        d.draw(canvas)
    }

    companion object {
        private const val ANIMATION_DURATION: Long = 1200  // 动画播放时长
        /**
         * Delay before an icon starts moving, subtracted from the elapsed time in onDraw.
         */
        private const val ANIMATION_LEAD_TIME: Long = 100

        private val ICON_RES_IDS = intArrayOf(
                2131231696,
                2131231697,
                2131231698,
                2131231699,
                2131231700,
                2131231701,
                2131231702,
                2131231703,
        )

        // ===== Density helper =====
        private fun dpToPx(context: Context, dp: Float): Int {
            val metrics = context.resources.displayMetrics
            // Rounds to the nearest pixel. For example, 30 dp at density 2.75 is 82.5, and adding
            // 0.5 gives 83.
            return (dp * metrics.density + 0.5f).toInt()
        }
    }

}
