/*
 * Shows a short-lived "+N金币" badge that pops in, rises and fades, then removes its own view from
 * the parent. The badge is inflated once and pinned to the bottom center. The animation starts
 * whenever the view gets a size, and either its end or its cancel takes the view out. Detaching
 * while the animation runs ends it at once, which also triggers the removal.
 */
package com.dortefen.star.client.center.home.feed.item.cointask

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.dortefen.commons.log.LOGGER
import com.dortefen.magicindicator.buildins.UIUtil

/**
 * 获取金币的动画效果View
 */
class GainCoinAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val coinView: View
    private val coinCountView: TextView
    /**
     * The running animation set, or null when none is running; it is set when an animation starts
     * and cleared on end or cancel.
     */
    private var animator: Animator? = null

    init {
        coinView = LayoutInflater.from(context).inflate(2131493231, this, false)
        coinCountView = coinView.findViewById(2131296518)
        val params = coinView.layoutParams as LayoutParams
        params.gravity = Gravity.CENTER or Gravity.BOTTOM
        // The bottom margin uses the system toast_y_offset dimension when the platform defines it;
        // getIdentifier returns 0 when it does not.
        val id = Resources.getSystem().getIdentifier("toast_y_offset", "dimen", "android")
        // 如果获取不到对应的值，则使用 Dp转换 64dp
        val bottomMargin = if (id != 0) {
            resources.getDimensionPixelSize(id)
        } else {
            UIUtil.dip2px(context, 64.0)
        }
        params.bottomMargin = bottomMargin
        addView(coinView)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        LOGGER.d("GainCoinAnimationView", "onSizeChanged; w=$w, h=$h")
        // Starting from the size callback means the height is known when the rise distance is
        // worked out.
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val a = animator
        if (a != null && a.isStarted) {
            LOGGER.d("GainCoinAnimationView", "onDetachedFromWindow.")
            // Ending, rather than cancelling, jumps the animation to its final values and fires
            // onAnimationEnd, so the view still removes itself.
            a.end()
        }
    }

    /**
     * 设置增加积分
     */
    fun setCoinCount(coinCount: Long) {
        // For a count of 5 the text reads "+5金币".
        coinCountView.text = "+${coinCount}金币"
    }

    /**
     * 执行动画
     */
    private fun startAnimation() {
        // Without a size the rise distance would be zero, so nothing runs until onSizeChanged
        // reports a real size.
        if (width < 1 || height < 1) {
            return
        }

        val scaleX = ObjectAnimator.ofFloat(coinView, "scaleX", 0.0F, 1.0F)
        val scaleY = ObjectAnimator.ofFloat(coinView, "scaleY", 0.0F, 1.0F)
        val scaleAnimation = AnimatorSet()
        scaleAnimation.playTogether(scaleX, scaleY)
        scaleAnimation.interpolator = AccelerateInterpolator()
        scaleAnimation.duration = 300

        // The badge rises by half the view's height: for a height of 800 pixels it moves to -400,
        // then drifts on to -500 while it fades.
        val translateYValue = (height * 0.5).toFloat()
        val progress = 1000L
        val translationY =
            ObjectAnimator.ofFloat(coinView, "translationY", 0.0F, -translateYValue)
        translationY.interpolator = AccelerateDecelerateInterpolator()
        translationY.duration = progress

        val translationY2 = ObjectAnimator.ofFloat(
            coinView, "translationY", -translateYValue, -translateYValue - 100
        )
        val alpha = ObjectAnimator.ofFloat(coinView, "alpha", 1.0F, 0.0F)
        val translateAlphaAnimation = AnimatorSet()
        translateAlphaAnimation.playTogether(translationY2, alpha)
        translateAlphaAnimation.interpolator = DecelerateInterpolator()
        translateAlphaAnimation.duration = 800

        // 组合动画
        val set = AnimatorSet()
        // The scale-in (300 ms), the rise (1000 ms) and the drift-and-fade (800 ms) play one after
        // another, 2100 ms in all.
        set.playSequentially(scaleAnimation, translationY, translateAlphaAnimation)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                LOGGER.d("GainCoinAnimationView", "onAnimationStart.")
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                LOGGER.d("GainCoinAnimationView", "onAnimationEnd.")
                onAnimationEnded()
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                LOGGER.d("GainCoinAnimationView", "onAnimationCancel.")
                // Android's cancel also fires onAnimationEnd, so this can run twice; on the second
                // call there is no parent, so nothing is removed.
                onAnimationEnded()
            }
        })
        set.start()
        animator = set
    }

    /**
     * 动画结束后移除View
     */
    private fun onAnimationEnded() {
        LOGGER.d("GainCoinAnimationView", "removeSelf and set animator null.")
        animator = null
        // 移除View
        val parent = getParent()
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
    }
}
