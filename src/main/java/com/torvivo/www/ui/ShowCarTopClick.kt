/*
 * Makes the activity's consume_car_top layout visible when the image is clicked; HideCarTopClick
 * hides it again.
 */
package com.torvivo.www.ui

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.torvivo.www.R

internal class ShowCarTopClick(private val activity: ConsumeAddActivity) : (ImageView) -> Unit {
    override fun invoke(p1: ImageView) {
        activity.findViewById<RelativeLayout>(R.id.consume_car_top).visibility = View.VISIBLE
    }

}
