/*
 * Returns a callback that shows or hides the analysis header based on the user's organization
 * authorization codes.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.net.model.getUser

fun HomeAnalyseFragmentOrgAuthCallback(fragment: HomeAnalyseFragment) = {orgModels:List<RetOrgModel>? ->
    fragment.requireView().findViewById<ConstraintLayout>(R.id.ll_analyse_top).visibility =
        if (orgModels?.firstOrNull { it.orgId == fragment.getUser().orgId }?.authCodeList?.contains("APP_YYFX_GL") != true) {
            View.GONE
        } else {
            View.VISIBLE
        }
}
