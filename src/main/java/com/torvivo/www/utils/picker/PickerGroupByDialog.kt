/*
 * Shows a bottom-sheet dialog for picking one group-buy voucher for a consume line, in either a
 * regular or a diff mode. On create it fetches both voucher lists for the line, and showData then
 * builds a tab-and-pager set of GroupByFragment pages for whichever mode is active. Pages report
 * picks on a shared flow. The dialog keeps the single current pick and pushes it back to every
 * page. Switching mode slides a divider and rebuilds the pages, and the confirm button needs a
 * pick before it opens the redemption dialog with the mode, the pick and block.
 */
package com.torvivo.www.utils.picker

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.GroupByModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getIntValue
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withViewPager
import com.torvivo.www.utils.dialog.dialogProgress
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.Pair

class PickerGroupByDialog(val activity: BaseActivity, private val consumeArg: ResConsumeListModel.RetData.Consume, val block: () -> Unit) : DialogLifeCycle(activity, R.style.dialogPicker) {

    private lateinit var btnGroupBy: AppCompatTextView
    private lateinit var btnGroupByDiff: AppCompatTextView
    private lateinit var dividerGroupBy: View
    private lateinit var layoutTab: TabLayout
    private lateinit var vpContent: ViewPager2

    private  var consume: ResConsumeListModel.RetData.Consume? = null
    /**
     * False selects groupByList and sends regular mode on confirm; true selects groupByDiffList
     * and sends diff mode.
     */
    private var isDiff: Boolean = false
    /**
     * The one voucher picked across all pages; null until a page emits a pick, and set back to
     * null when a page emits an unpick.
     */
    private var selGroupBy: GroupByModel? = null

    private val groupByList: MutableList<GroupByModel> = mutableListOf()
    private val groupByDiffList: MutableList<GroupByModel> = mutableListOf()

    /**
     * Pages from the last showData call, kept so picks can be pushed into them; null until the
     * first successful load.
     */
    private var fs: List<GroupByFragment>? = null

    /**
     * No replay and one buffered slot: a new collector gets no old pick, and a second emit made
     * before the first is collected suspends instead of dropping.
     */
    private val subject: MutableSharedFlow<Pair<Boolean, GroupByModel>> = MutableSharedFlow(0, 1, BufferOverflow.SUSPEND)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: View = LayoutInflater.from(activity).inflate(R.layout.picker_layout_group_by, null)
        setContentView(view)
        onInit(DialogModel(view,this))
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setWindowAnimations(R.style.dialogAnim)
        }
        consume = consumeArg

        // A pair whose first is true makes second the pick; first false clears it. Every page is
        // then updated, so only the shared pick shows as selected on any tab.
        with(activity) { subject.sub {
           selGroupBy = if(first) second else null
            fs?.forEach { g ->
                g.update(selGroupBy)
            }
        } }

        loadData()
    }

    private fun onInit(dialog:DialogModel){

        btnGroupBy = dialog.findDialogView<AppCompatTextView>(R.id.btn_group_by)
        btnGroupBy.onClick {
            actionGroupBy()
        }

        btnGroupByDiff = dialog.findDialogView<AppCompatTextView>(R.id.btn_group_by_diff)
        btnGroupByDiff.onClick {
            actionGroupByDiff()
        }

        dividerGroupBy = dialog.findDialogView<View>(R.id.divider_group_by)
        layoutTab = dialog.findDialogView<TabLayout>(R.id.layout_tab)
        vpContent = dialog.findDialogView<ViewPager2>(R.id.layout_vp)

        dialog.setClick(R.id.btn_ensure){
            // With no pick, a toast is shown and no redemption dialog opens.
            if(selGroupBy == null){
                activity.showToast("请选择团购券")
                return@setClick
            }
            activity.me.pickerGroupByOS(consumeArg,isDiff,selGroupBy!!){
                block()
            }

        }
    }

    private fun actionGroupBy(){
        isDiff = false
        // Slides the divider's start margin from 98dp to 18dp over 250 ms, the reverse of
        // actionGroupByDiff, then rebuilds the pages for the regular list.
        ValueAnimator.ofInt(98.dp,18.dp).apply {
            duration = 250
            repeatCount = 0
            addUpdateListener { updateDividerMargin(this) }
        }.start()
        showData()
    }

    private fun actionGroupByDiff(){
        isDiff = true
        ValueAnimator.ofInt(18.dp,98.dp).apply {
            duration = 250
            repeatCount = 0
            addUpdateListener { updateDividerMargin(this) }
        }.start()
        showData()
    }

    /**
     * Runs on each animation frame; reassigning layoutParams is what makes the view apply the new
     * margin.
     */
    private fun updateDividerMargin(i: ValueAnimator) {
        val view = dividerGroupBy
        val lp = view.layoutParams as ViewGroup.MarginLayoutParams

        lp.marginStart = getIntValue(i.animatedValue).getOe()

        view.layoutParams = lp
    }

    private fun loadData(){
        val dialog = activity.dialogProgress()
        dialog.show()
        // On success both lists are replaced, not appended, and the pages are built; on failure
        // the pages stay as they were. The progress dialog is dismissed in either case.
        with(activity) { netClient.getGroupByItemList(consumeArg.consumeId,consumeArg.itemId).sub {
          if(isSuccess()){
              groupByList.clear()
              groupByDiffList.clear()

              groupByList.addAll(retData?.items ?: emptyList())
              groupByDiffList.addAll(retData?.diffs ?: emptyList())
              showData()
          }
            dialog.dismiss()
        } }
    }

    /**
     * Rebuilds every page from the active list and passes in the current pick, so a pick survives
     * a mode switch. Example: groups A with 3 items and B with 2 give three pages holding 5, 3 and
     * 2 items, with the fixed first title followed by A's name and B's name.
     */
    private fun showData(){
        val fs = mutableListOf<GroupByFragment>()
        val list: MutableList<GroupByModel> = (if(!isDiff) groupByList else groupByDiffList)
        // the first page holds the items of every group
        val im = mutableListOf<GroupByModel>()
        list.forEach {
            im.addAll(it.items ?: emptyList())
        }
        fs.add(GroupByFragment(im,selGroupBy,isDiff,subject))
        list.forEach {
            fs.add(GroupByFragment(it.items ?: emptyList(),selGroupBy,isDiff,subject))
        }
        this.fs = fs
        // Keeps every page alive so each one can receive selection updates.
        vpContent.offscreenPageLimit = (this.fs ?: emptyList()).size
        (activity as FragmentActivity).adapterViewPager(this.fs ?: emptyList()).withViewPager(vpContent, layoutTab,
            mutableListOf<String>().apply {
                add("全部")
                list.forEach {
                    add(it.name.getOe())
                }
            })
    }
}
