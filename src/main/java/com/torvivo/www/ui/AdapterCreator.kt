/*
 * Sets up each MenuModel row: binds its icon and name, and runs its action when clicked.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.EasyHolder

object AdapterCreator : (EasyHolder<MenuModel>) -> Unit {
    override fun invoke(holder: EasyHolder<MenuModel>) {
        holder.onHasItem(HasItemBinder(holder))
        holder.onItemClick(ItemClickInvoker)
    }
}
