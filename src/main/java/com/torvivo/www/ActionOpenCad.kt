package com.torvivo.www

import android.os.Bundle

/** The extras of the card-opening screen: withOutRecommend hides the seller choice. */
class ActionOpenCad {
    var withOutRecommend: Boolean = false

    fun toBundle(): Bundle = Bundle().apply {
        putBoolean("withOutRecommend", withOutRecommend)
    }
}
