/*
 * Fills a menu row's image and text views from a MenuModel's icon and name, using the holder
 * captured at construction.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

class HasItemBinder(private val holder: EasyHolder<MenuModel>) : (MenuModel) -> Unit {
    override fun invoke(model: MenuModel) {
        holder.setImageResource(R.id.item_room_empty_manager_img, model.icon)
        holder.setText(R.id.item_room_empty_manager_tv, model.name)
    }
}
