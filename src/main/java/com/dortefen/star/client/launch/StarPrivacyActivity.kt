/*
 * Shows the privacy notice, logs show, agree and decline events, and controls entry to
 * StarLaunchActivity. Agreeing saves the agreement flag and forwards the Intent received under
 * KEY_LAUNCH_INTENT to StarLaunchActivity. Declining, or pressing back, opens a dialog that cannot
 * be cancelled: one button keeps the user on this page and the other finishes it. The notice body
 * is HTML whose links are overlaid with spans that open the URL in a viewer app.
 */
package com.dortefen.star.client.launch

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.dortefen.actionlog.builder.ActionLogBuilder
import com.dortefen.utils.ToastUtils2
import com.dortefen.views.WubaDialog
import com.dortefen.wbrouter.annotation.Route
import com.dortefen.wmda.autobury.WmdaAgent

/**
 * 隐私告知页面
 */
@Route(value = "/star/privacy", name = "隐私告知页")
class StarPrivacyActivity : FragmentActivity() {

    /**
     * Lets the decline dialog's positive button dismiss that dialog. It is replaced each time
     * onDisAgreePrivacy runs.
     */
    private var mDialog: WubaDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_star_privacy)

        findViewById<View>(R.id.wbxk_cancel_btn).setOnClickListener { v ->
            WmdaAgent.onViewClick(v)
            onDisAgreePrivacy()
            ActionLogBuilder.create()
                .attachEventStrategy()
                .setPageType("tzapp_privacy")
                .setActionType("ban")
                .post()
        }
        findViewById<View>(R.id.wbxk_ok_btn).setOnClickListener { v ->
            WmdaAgent.onViewClick(v)
            // The flag is saved before the launch Intent is checked, so it is stored even when no
            // Intent was passed in and the page stays open.
            EmpowerPrefs.markFirstEmpowered(this)
            val intent = getIntent()
            if (intent != null) {
                val launchIntent = intent.getParcelableExtra<Intent?>(EmpowerPrefs.KEY_LAUNCH_INTENT)
                if (launchIntent != null) {
                    // setClass sends the forwarded Intent to StarLaunchActivity while keeping its
                    // action, data and extras. setFlags(0) clears any flags it arrived with.
                    launchIntent.setClass(this@StarPrivacyActivity, StarLaunchActivity::class.java)
                    launchIntent.setFlags(0)
                    startActivity(launchIntent)

                    ActionLogBuilder.create()
                        .attachEventStrategy()
                        .setPageType("tzapp_privacy")
                        .setActionType("ok")
                        .post()

                    // The page finishes only when a launch Intent was found; otherwise the agree
                    // button leaves it open.
                    finish()
                }
            }
        }
        // The spans keep the application context, which is why UrlClickSpan adds NEW_TASK before
        // starting an activity.
        textLinkClick(
            findViewById<TextView>(R.id.privacy_tv_content),
            getApplicationContext(),
            getApplicationContext().getResources().getString(R.string.star_privacy_html)
        )

        ActionLogBuilder.create()
            .attachEventStrategy()
            .setPageType("tzapp_privacy")
            .setActionType("show")
            .post()
    }

    /**
     * Back does not close the page; it shows the decline dialog instead.
     */
    override fun onBackPressed() {
        onDisAgreePrivacy()
    }

    private fun onDisAgreePrivacy() {
        val builder = WubaDialog.Builder(this)
        builder.setMessage("您需要同意《示例App隐私政策》,才能继续使用我们的服务哦。")
        // The positive choice only closes the dialog, so the user returns to the notice.
        builder.setPositiveButton("去同意", { dialog, which ->
            WmdaAgent.onDialogClick(dialog, which)
            mDialog?.dismiss()
            ActionLogBuilder.create()
                .attachEventStrategy()
                .setPageType("tzapp_privacy_pop")
                .setActionType("ok")
                .post()
        })
        builder.setNegativeButton("暂不", { dialog, which ->
            WmdaAgent.onDialogClick(dialog, which)
            ActionLogBuilder.create()
                .attachEventStrategy()
                .setPageType("tzapp_privacy_pop")
                .setActionType("ban")
                .post()
            // Only this activity is finished; nothing else is started.
            finish()
        })

        // Because the dialog ignores outside touches and back, only its two buttons can close it.
        mDialog = builder.create()
        mDialog?.setCanceledOnTouchOutside(false)
        mDialog?.setCancelable(false)
        mDialog?.show()
    }

    private fun textLinkClick(
        textView: TextView,
        context: Context,
        content: String?
    ) {
        // Html.fromHtml turns each <a> tag into a URLSpan. The loop below reads those spans from
        // the text now set on the view.
        val spanned = Html.fromHtml(content)
        textView.text = spanned
        textView.movementMethod = LinkMovementMethod.getInstance()
        val spannableString = textView.text as Spannable
        val urlSpans =
            spannableString.getSpans(0, spannableString.length, URLSpan::class.java)
        // The builder copies both the text and the original spans. Because the text is the same,
        // positions read from spannableString apply directly. For example, a link over characters
        // 10 to 20 gets a UrlClickSpan over 10 to 20 as well.
        val spannableStringBuilder = SpannableStringBuilder(spanned)
        for (urlSpan in urlSpans) {
            spannableStringBuilder.setSpan(
                UrlClickSpan(context, urlSpan.getURL()),
                spannableString.getSpanStart(urlSpan),
                spannableString.getSpanEnd(urlSpan),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        textView.text = spannableStringBuilder
    }

    private class UrlClickSpan(
        private val mContext: Context,
        private val mUrl: String
    ) : ClickableSpan() {

        override fun onClick(view: View) {
            WmdaAgent.onViewClick(view)
            // resolveActivity is checked first, so a URL that no app can handle shows a toast
            // instead of starting an activity that does not exist.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse(mUrl))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(mContext.packageManager) != null) {
                mContext.startActivity(intent)
            } else {
                ToastUtils2.show(mContext, "您没有浏览器可以打开该网址")
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Links are drawn in a fixed blue with no underline.
            ds.color = Color.parseColor("#4F7BB3")
            ds.setUnderlineText(false)
        }
    }

}
