/*
 * Shows the about screen: onCreate sets the layout, wires the toolbar's back button and title,
 * empties the debug text view, then fills the version text from the installed package's
 * versionName.
 */
package com.dortefen.star.client.center.personal.settings

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.dortefen.star.client.base.StarBaseActivity
import com.dortefen.town.supportor.log.LogUtil2
import com.dortefen.wbrouter.annotation.Route

/**
 * 关于达人
 *
 */
@Route(value = "/star/about", name = "达人关于页面")
class AboutActivity : StarBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131493221)
        // Toolbar setup runs after setContentView because its findViewById calls need the inflated
        // layout.
        initToolBar()
        val versionView = findViewById<TextView>(2131297561)
        val debugInfo = findViewById<TextView>(2131297542)
        debugInfo.setText("")

        try {
            // No extra flags are passed because only versionName is read from the result.
            val packageInfo =
                packageManager.getPackageInfo(
                    packageName,
                    0
                )
            // The version name is formatted into a string resource. If the package lookup fails,
            // the version view keeps its layout text and the error is printed and logged under
            // TAG.
            versionView.text = getString(2131821504, packageInfo.versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            LogUtil2.e(
                TAG,
                "NameNotFoundException"
            )
        }
    }

    private fun initToolBar() {
        val leftBtn: ImageButton = findViewById<ImageButton>(2131297688)
        leftBtn.visibility = View.VISIBLE
        leftBtn.setOnClickListener {
            finish()
        }

        val textTitle = findViewById<TextView>(2131297675)
        textTitle.text = getString(2131821503)
    }

    private companion object {
        /**
         * Class.toString() adds a prefix, for example "class
         * com.dortefen.star.client.center.personal.settings.AboutActivity".
         */
        val TAG: String = AboutActivity::class.java.toString()
    }
}
