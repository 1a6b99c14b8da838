/*
 * Sets up a picker dialog over a fixed list of codes. Each code is wrapped as a CheckStr and shown
 * in a grid list, which the search field filters. On submit, the codes of the checked items are
 * passed to block.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.model.CheckStr
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.launch

/**
 * Submit reads the checked flags on the same CheckStr objects given to exitRoomLoadData, so any
 * flag changes on those items show up in the result.
 */
fun exitRoomPickerBlock(
    codes:List<String>,
    block: (List<String>) -> Unit):(PickerModel)->Unit={model->
    //原始数据
    val datas: List<CheckStr> = codes.map { CheckStr(it)}
    //可操作数据
    val adapter=adapterCreate(
        R.layout.item_hand_card_exit_room,
        emptyList(),
        R.layout.empty_data,
        exitRoomAdapter(model)
    )

    // submit hands back the codes of the checked items
    model.onSubmitDismiss { block(datas.filter { it.checked }.map { it.str }) }
    val withRecyclerView=adapter.withRecyclerView(
        model.findDialogView<RecyclerView>(com.saas.qqinsoft.R.id.simple_rv_grid_4_rv)
    )
    val loadData=exitRoomLoadData(withRecyclerView,datas)

    val viewSearch=model.findDialogView<EditText>(R.id.picker_hand_code_search)
    model.dialog.dialogScope.launch {
        // Launching returns at once, so setup continues and the first loadData call runs without
        // waiting for any search input.
        watchHandSearch(viewSearch,loadData)
    }


    loadData(null)

}
