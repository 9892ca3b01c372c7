/*
 * A common base activity. Its onCreate only delegates to AppCompatActivity.
 */
package com.dortefen.star.client.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

open class StarBaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
