package com.torvivo.www.ui

//用户点击部位洁并清洁
class CleanNullAction(
                   private val clean:(String?)->Unit
):()->Unit{
    /**
     * clean always receives null here.
     */
    override fun invoke() {
        //mgrCode 不传 说明是 保洁执行
        clean(null)
    }
}
