/*
 * Binds a PersonItem row: when the holder has an item, its name, passed through oe, fills
 * text_name_proj.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

object CouponPersonItemBinder : (EasyHolder<PersonItem>) -> Unit {
    override fun invoke(holder: EasyHolder<PersonItem>) {
        holder.onHasItem {
            holder.setText(R.id.text_name_proj, name.getOe())
        }
    }
}
