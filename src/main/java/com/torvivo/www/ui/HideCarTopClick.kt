/*
 * Hides the activity's consume_car_top layout on any view click; ShowCarTopClick reverses this.
 */
package com.torvivo.www.ui

import android.view.View
import android.widget.RelativeLayout
import com.torvivo.www.R

internal class HideCarTopClick(private val activity: ConsumeAddActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        activity.findViewById<RelativeLayout>(R.id.consume_car_top).visibility = View.GONE
    }

}
