/*
 * Shows staff records in a vertical list, and each subclass picks the editor that a row opens. The
 * owning activity pushes data in through renderUi, which may run before or after the view exists.
 * The list is stored either way and drawn either immediately or in onViewCreated. Each row shows
 * name and code, post and phone, and 在职 unless isJob is false.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView

/** A tab of a staff list: the rows its activity renders; a row opens the editor with the record and its position. */
open class ManagerPersonFragment(private val editor: Class<*>) : BaseFragment(R.layout.simple_rv_vertical) {
    private var list: List<RetDataPerson> = emptyList()

    fun renderUi(data: List<RetDataPerson>) {
        list = data
        // Without a view, only the list is stored; onViewCreated draws it later.
        if (view != null) show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        show()
    }

    private fun show() {
        adapterCreate(R.layout.item_manager_row, list, R.layout.empty_data) {
            onHasItem {
                setText(R.id.item_row_title, "${name.getOe()}(${code.getOe()})")
                setText(R.id.item_row_sub, "${postName.getOe()} ${phone.getOe()}")
                setText(R.id.item_row_right, if (isJob == false) "离职" else "在职")
            }
            // layoutPosition becomes the "position" extra that the editor reads back.
            onItemClick { jump(editor, "itemData", item, "position", layoutPosition) }
        }.withRecyclerView(requireView().findViewById(R.id.simple_rv_vertical))
    }
}

/** 楼面管理 tab */
class ManagerFloorFragment : ManagerPersonFragment(ManagerFloorEditActivity::class.java)

/** 技师管理 tab */
class ManagerTechFragment : ManagerPersonFragment(ManagerTechEditActivity::class.java)
