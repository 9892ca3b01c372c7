/*
 * Builds the income tab as a StarMoneyFragment and hands it back as a TableController. The page is
 * set through two fragment arguments.
 */
package com.dortefen.star.client.center.money

import android.os.Bundle
import com.dortefen.ServerUrls
import com.dortefen.lib.transfer.JumpEntityParser
import com.dortefen.town.supportor.widget.tabLayout.listener.TableController

object StarMoneyFragmentFactory {
    private const val JUMP_URL =
        "wbstar://jump/star/common?params=%7B%22url%22%3A%22https%3A%2F%2Fapp.example%2Fweb%2FincomeTab%22%2C%22title%22%3A%22%E6%A2%A6%E6%83%B3%E5%B0%8F%E9%95%87%22%2C%22settings%22%3A%7B%22hide_title_panel%22%3Atrue%2C%22contain_status_bar%22%3Atrue%2C%22status_bar_mode%22%3A%22light%22%7D%7D"
    fun createFragment():TableController{
        return StarMoneyFragment().apply {
            val arguments = Bundle()
            arguments.putString("pagetype","star")
            // The page's host is the app's own: it follows the host setting, as the app's requests do.
            arguments.putString("protocol", JumpEntityParser.parse(JUMP_URL).params.replaceFirst(Regex("https?://[^/]+/"), ServerUrls.defaultTalentUrl))
            // The arguments are set inside apply, so they are in place before the caller adds the
            // fragment.
            this.arguments = arguments
        }
    }
}
