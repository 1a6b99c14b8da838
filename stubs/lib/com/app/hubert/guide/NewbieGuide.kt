// A small stand-in for the NewbieGuide library, used by HomeActivity and UserProfileFragment: builds
// a guide whose pages are shown over the activity by core/Controller. A labelled guide shows once
// unless alwaysShow is set.
package com.app.hubert.guide

import android.app.Activity
import androidx.fragment.app.Fragment
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage

object NewbieGuide {
    @JvmStatic
    fun with(activity: Activity) = Builder(activity)

    @JvmStatic
    fun with(fragment: Fragment) = Builder(fragment.requireActivity())

    class Builder internal constructor(private val activity: Activity) {
        private var label = ""
        private var alwaysShow = false
        private var guideListener: OnGuideChangedListener? = null
        private var pageListener: ((Int) -> Unit)? = null
        private val pages = mutableListOf<GuidePage>()

        fun setLabel(label: String) = apply { this.label = label }

        fun setOnGuideChangedListener(listener: OnGuideChangedListener) = apply { guideListener = listener }

        fun setOnPageChangedListener(listener: (page: Int) -> Unit) = apply { pageListener = listener }

        fun alwaysShow(alwaysShow: Boolean) = apply { this.alwaysShow = alwaysShow }

        fun addGuidePage(page: GuidePage) = apply { pages.add(page) }

        fun show(): Controller {
            val controller = Controller(activity, pages, guideListener, pageListener)
            val shown = activity.getSharedPreferences("newbie_guide", Activity.MODE_PRIVATE)
            // An empty label is accepted here and stored under the key "", unlike NewbieGuide,
            // which throws IllegalArgumentException when show is called without a label.
            if (alwaysShow || !shown.getBoolean(label, false)) {
                shown.edit().putBoolean(label, true).apply()
                controller.show()
            }
            return controller
        }
    }
}
