/*
 * A common fragment base that adds nothing to Fragment.
 */
package com.dortefen.star.client.base

import androidx.fragment.app.Fragment

open class StarBaseFragment : Fragment()
