package com.torvivo.www.ui

import android.app.Dialog

//用户点击部位洁并清洁
class CleanNullAction(
                   private val clean:(String?)->Unit
):(Dialog)->Unit{
    /**
     * The dialog argument is ignored; clean always receives null here.
     */
    override fun invoke(p1: Dialog) {
        //mgrCode 不传 说明是 保洁执行
        clean(null)
    }
}
