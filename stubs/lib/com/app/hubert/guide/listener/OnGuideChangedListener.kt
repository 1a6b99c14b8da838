// A small stand-in for NewbieGuide's guide listener, used by HomeActivity and UserProfileFragment.
package com.app.hubert.guide.listener

import com.app.hubert.guide.core.Controller

interface OnGuideChangedListener {
    fun onShowed(controller: Controller?)

    fun onRemoved(controller: Controller?)
}
