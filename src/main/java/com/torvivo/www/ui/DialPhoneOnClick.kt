/*
 * Handles a click by passing the model's phone number to the activity's dial; a null phone does
 * nothing.
 */
package com.torvivo.www.ui

import android.view.View

import com.torvivo.www.net.model.AnalyseMemberInfoModel
import com.torvivo.www.utils.dial

class DialPhoneOnClick(private val model: AnalyseMemberInfoModel,
                       private val activity: AnalyseMemberInfoActivity): (View) -> Unit {



  override fun invoke(view: View) {

    model.phone?.let {
      activity.dial(it)
    }

  }


}
