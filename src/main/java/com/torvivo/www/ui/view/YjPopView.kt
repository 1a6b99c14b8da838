package com.torvivo.www.ui.view

import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getTODAY_FIX

/** The technician's commission of today (`getTechTodayComm`), shown over the home's today block. */
class YjPopView(private val activity: BaseActivity) : BasePopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.popup_yj

    override fun onCreate() {
        val today = getTODAY_FIX(activity)
        with(activity) {
            netClient.getTechTodayComm("$today 00:00:00", "$today 23:59:59").sub {
                if (isSuccess(activity)) popupImplView?.findViewById<TextView>(R.id.popup_yj_today)?.text = "${retData.getMoney()}元"
            }
        }
    }
}
