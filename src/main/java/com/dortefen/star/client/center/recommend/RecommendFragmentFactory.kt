/*
 * Builds the recommend tab as a StarRecommendFragment whose arguments carry a page type and a
 * protocol string taken from a fixed jump URI.
 */
package com.dortefen.star.client.center.recommend

import android.os.Bundle
import com.dortefen.ServerUrls
import com.dortefen.lib.transfer.JumpEntity
import com.dortefen.lib.transfer.JumpEntityParser
import com.dortefen.town.supportor.widget.tabLayout.listener.TableController

object RecommendFragmentFactory {
    private const val JUMP_URL = "wbstar://jump/star/common?params=%7B%22url%22%3A%22https%3A%2F%2Fportal.site.example%2Fweb%2FoptimizationTab%22%2C%22title%22%3A%22%22%2C%22settings%22%3A%7B%22hide_title_panel%22%3Atrue%2C%22contain_status_bar%22%3Atrue%2C%22status_bar_mode%22%3A%22light%22%7D%7D"

    @JvmStatic
    fun createFragment(): TableController {
        return StarRecommendFragment().apply {
            val data = Bundle()

            data.putString("pagetype", "star")
            val jumpInfo: JumpEntity = JumpEntityParser.parse(JUMP_URL)
            // The page's host is the app's own: it follows the host setting, as the app's requests do.
            data.putString("protocol", jumpInfo.params.replaceFirst(Regex("https?://[^/]+/"), ServerUrls.defaultTalentUrl))

            setArguments(data)
        }
    }

}
