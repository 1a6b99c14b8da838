/*
 * Handles a row click by running the clicked MenuModel's own action.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.ItemModel

object ItemClickInvoker : (ItemModel<MenuModel>) -> Unit {
    override fun invoke(model: ItemModel<MenuModel>) {
        model.item.action.invoke()
    }
}
