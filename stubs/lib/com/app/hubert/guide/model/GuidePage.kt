// A small stand-in for NewbieGuide's GuidePage, used by HomeActivity and UserProfileFragment: one
// page of a guide, its layout, the views it highlights and the ids that move to the next page.
package com.app.hubert.guide.model

import android.view.View
import com.app.hubert.guide.core.Controller

class GuidePage private constructor() {
    internal val highLights = mutableListOf<View>()
    internal var everywhereCancelable = true
    internal var layoutRes = 0
    internal var nextIds = intArrayOf()
    internal var onLayoutInflated: ((View, Controller) -> Unit)? = null

    fun addHighLight(view: View) = apply { highLights.add(view) }

    fun setEverywhereCancelable(cancelable: Boolean) = apply { everywhereCancelable = cancelable }

    fun setLayoutRes(layoutRes: Int, vararg nextIds: Int) = apply {
        this.layoutRes = layoutRes
        this.nextIds = nextIds
    }

    fun setOnLayoutInflatedListener(listener: (view: View, controller: Controller) -> Unit) = apply {
        onLayoutInflated = listener
    }

    companion object {
        @JvmStatic
        fun newInstance() = GuidePage()
    }
}
