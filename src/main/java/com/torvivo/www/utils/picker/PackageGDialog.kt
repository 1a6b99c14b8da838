package com.torvivo.www.utils.picker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.net.model.ReqPackageModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView

/**
 * 手动组包: under each room (or hand card) of the lines, the store's configured packages; a
 * package can be picked while the room's lines not yet taken still hold every item it needs.
 * 确定 sends the picked packages with their lines (manualGeneratePackage), then block gets them.
 */
class PackageGDialog(
    private val activity: BaseActivity,
    cList: List<ResConsumeListModel.RetData.Consume>?,
    private val block: List<PackageModel>.() -> Unit
) : DialogLifeCycle(activity, R.style.dialogPicker) {

    /** The lines of each room or hand card. */
    private val consumes: Map<String, List<ResConsumeListModel.RetData.Consume>> =
        cList.orEmpty().filter { it.itemType != -1 }.groupBy { (if (activity.isHandPlate()) it.handCardCode else it.roomCode).getOe() }

    /** The rows: a header (itemType 1, showCode) and the packages under it. */
    val dataList = mutableListOf<PackageModel>()

    /** The packages picked under each code, each with its row (sIndex) and the lines it takes. */
    val sPackageGroupList = mutableMapOf<String, MutableList<PackageModel>>()

    private var adapter: BaseQuickAdapter<PackageModel, EasyHolder<PackageModel>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(activity).inflate(R.layout.picker_layout_package_g, null)
        setContentView(view)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setWindowAnimations(R.style.dialogAnim)
        }
        adapter = multiItemAdapterCreate(arrayOf(1 to R.layout.item_layout_settle_code, 0 to R.layout.item_layout_package_g), dataList) {
            onHasItem(PackageItemBinder(this@PackageGDialog, activity, this))
        }.withRecyclerView(view.findViewById<RecyclerView>(R.id.rv_content))
        view.findViewById<android.view.View>(R.id.btn_cancel).onClick { dismiss() }
        view.findViewById<android.view.View>(R.id.btn_ensure).onClick { submit() }
        with(activity) {
            netClient.getConfigPackageList().dialogProgress(activity).sub {
                if (!isSuccess(activity)) return@sub
                dataList.clear()
                consumes.keys.forEach { code ->
                    dataList.add(PackageModel().also { it.itemType = 1; it.showCode = code })
                    dataList.addAll(retData.orEmpty())
                }
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /** The lines of the code that no picked package has taken yet. */
    private fun freeLines(key: String) = consumes[key].orEmpty().filter { c ->
        sPackageGroupList[key].orEmpty().none { p -> p.matchItems.orEmpty().any { it === c } }
    }

    /** A free line for each item of the package, or null when one is missing. */
    private fun match(key: String, item: PackageModel?): List<ResConsumeListModel.RetData.Consume>? {
        val free = freeLines(key).toMutableList()
        return item?.items.orEmpty().map { i ->
            free.firstOrNull { it.itemId == (i.itemId ?: i.id) }?.also { free.remove(it) } ?: return null
        }.takeIf { it.isNotEmpty() }
    }

    fun canComposePackage(key: String, item: PackageModel?): Boolean = match(key, item) != null

    /** Picks the package of the row, or drops it when it is picked. */
    fun switchPackage(key: String, item: PackageModel?, position: Int, selected: Boolean) {
        val list = sPackageGroupList.getOrPut(key) { mutableListOf() }
        if (selected) list.removeAll { it.id == item?.id && it.sIndex == position }
        else match(key, item)?.let { m ->
            list.add(PackageModel().also {
                it.id = item?.id
                it.name = item?.name
                it.price = item?.price
                it.items = item?.items
                it.showCode = key
                it.sIndex = position
                it.matchItems = m
            })
        }
        adapter?.notifyDataSetChanged()
    }

    private fun submit() {
        val picked = sPackageGroupList.values.flatten()
        if (picked.isEmpty()) return activity.showToast("请选择套餐")
        with(activity) {
            netClient.manualGeneratePackage(picked.map { p ->
                ReqPackageModel(p.id, p.showCode, p.matchItems.orEmpty().mapNotNull { it.consumeId })
            }.toMutableList()).dialogProgress(activity).sub {
                if (isSuccess(activity)) {
                    dismiss()
                    picked.block()
                }
            }
        }
    }
}
