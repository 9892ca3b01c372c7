/*
 * Toggles the no-login card as LoginEvent values arrive, hiding its holder when loginStates is 1
 * and showing it for any other value.
 */
package com.dortefen.star.client.center.home.feed.item.nologin

import androidx.lifecycle.Observer

import com.dortefen.town.login.event.LoginEvent
import com.dortefen.town.supportor.hide
import com.dortefen.town.supportor.show

internal class LoginStateObserver(private val holder: InfoNoLoginViewHolder) : Observer<LoginEvent> {
    override fun onChanged(event: LoginEvent) {
        handleLoginEvent(event)
    }

    fun handleLoginEvent(event: LoginEvent) {
        // Only the exact value 1 hides the card; every other value shows it again.
        if (event.loginStates == 1) {
            holder.hide()
        } else {
            holder.show(-1)
        }
    }
}
