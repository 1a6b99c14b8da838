/*
 * Runs one member lookup screen for several scenes: opening or managing cards, transfer, settle
 * and technician recharge. onCreate reads the scene, sets the title and whether the open-card
 * entry shows, and wires the condition picker and the two search triggers. search checks the key
 * length and the permission, then calls one of two endpoints. handSearchResult builds the member
 * and card lists and opens a picker whose callback acts by option type and scene. The callback
 * sends a chosen card out on bus event 1028, and bus event 1024 closes the screen.
 */
package com.torvivo.www.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.lihang.ShadowLayout
import com.torvivo.www.ActionOpenCad
import com.torvivo.www.ActionSelectCad
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.RetMemberSearchModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.hideSoftInputMethod
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getTempPass
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.MemberOptType
import com.torvivo.www.utils.picker.pickerMember
import com.torvivo.www.utils.picker.pickerMemberCondition
import com.torvivo.www.utils.toArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class MemberCardActivity : BaseActivity(R.layout.activity_member_card) {

    /**
     * Starts as OPEN and is replaced from the intent in onCreate; search and the picker callback
     * both branch on it, so it must be set before either runs.
     */
    private var from: MemberCardFrom = MemberCardFrom.OPEN

    /**
     * condition must stay one of these entries, because filterType is derived from its position.
     */
    private val conditionList = listOf("手机", "卡号", "姓名")
    private var condition = "手机"

    /**
     * Holds the 1-based index of condition in conditionList, so 1 matches the initial "手机". The
     * condition picker updates both together; changing one alone would send a query type that
     * disagrees with the hint text.
     */
    var filterType = 1

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置高度
        val layoutParams = (findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Pushes the action bar down by the status bar height so it is not drawn under the
            // status bar.
            topMargin = StatusBarUtil.shared().getStatusBarHeight(this@MemberCardActivity)
        }
        // Assigning the params back is what makes the view pick up the new margin.
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = layoutParams

        // 返回
        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        // 页面分类
        from = MemberCardFrom.fromInt(intent.getIntExtra("from", MemberCardFrom.OPEN.value))

        // OPEN and any other scene take the else branch, which shows the manager title and the
        // open-card button.
        when(from) {
            // Transfer and settle hide the open hint and button, so the open-card path can't be
            // reached in these scenes.
            MemberCardFrom.TRANSFER -> {
                findViewById<AppCompatTextView>(R.id.view_title).text = "会员转账"

                findViewById<AppCompatTextView>(R.id.text_card_open_hint).run {
                    visibility = View.GONE
                }
                findViewById<AppCompatButton>(R.id.btn_open).run {
                    visibility = View.GONE
                }
            }
            MemberCardFrom.SETTLE -> {
                findViewById<AppCompatTextView>(R.id.view_title).text = "会员结账"

                findViewById<AppCompatTextView>(R.id.text_card_open_hint).run {
                    visibility = View.GONE
                }
                findViewById<AppCompatButton>(R.id.btn_open).run {
                    visibility = View.GONE
                }
            }
            MemberCardFrom.TECH -> {
                findViewById<AppCompatTextView>(R.id.view_title).text = "会员充值"

                findViewById<AppCompatTextView>(R.id.text_card_open_hint).run {
                    visibility = View.VISIBLE
                }
                findViewById<AppCompatButton>(R.id.btn_open).run {
                    visibility = View.VISIBLE
                }
            }
            else -> {
                findViewById<AppCompatTextView>(R.id.view_title).text = "会员管理"

                findViewById<AppCompatTextView>(R.id.text_card_open_hint).run {
                    visibility = View.VISIBLE
                }
                findViewById<AppCompatButton>(R.id.btn_open).run {
                    visibility = View.VISIBLE
                }
            }
        }

        // 搜索条件
        findViewById<ShadowLayout>(R.id.view_condition).onClick {
            // 选择搜索条件
            hideSoftInputMethod(findViewById<AppCompatEditText>(R.id.edit_condition))

            // The picker opens on the current condition; the keyboard is hidden first so it
            // doesn't cover the picker.
            pickerMemberCondition(
                condition,
                conditionList
            ) { selected ->
                condition = selected
                // Example: choosing "姓名" at index 2 gives filterType 3.
                filterType = conditionList.indexOf(selected) + 1
            }
        }

        // Returning true consumes the keyboard's search action; any other action returns false and
        // gets default handling.
        findViewById<AppCompatEditText>(R.id.edit_condition).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                findViewById<AppCompatEditText>(R.id.edit_condition).text?.let {
                    if (it.isEmpty()) {
                        // Empty text gets a hint naming the current condition; null text reaches
                        // the elvis branch and gets the same hint.
                        showToast("请输入需要查询$condition")
                    } else {
                        search(it.toString())
                    }
                } ?: showToast("请输入需要查询$condition")
                true
            } else {
                false
            }
        }

        // 搜索按钮
        findViewById<FrameLayout>(R.id.layout_search).onClick {
            // Same empty and null handling as the keyboard search action, for the search button.
            findViewById<AppCompatEditText>(R.id.edit_condition).text?.let {
                if (it.isEmpty()) {
                    showToast("请输入需要查询$condition")
                } else {
                    search(it.toString())
                }
            } ?: showToast("请输入需要查询$condition")
        }

        // 开卡
        findViewById<AppCompatButton>(R.id.btn_open).onClick {
            // 权限
            authCheck("APP_HY_CZ_KK") {
                // Opening a card needs APP_HY_CZ_KK. withOutRecommend is true only when the
                // temporary pass list has an entry whose menu is APP_HY_AG_KKXGKH.
                getTempPass().toArrayList().firstOrNull { it.menu == "APP_HY_AG_KKXGKH" }.let {
                    (it != null).let {
                        ActionOpenCad().apply {
                            withOutRecommend = it
                        }.run {
                            // The !! throws if toBundle returns null.
                            jump(CustomerActivity::class.java, toBundle()!!)
                        }
                    }
                }
            }
        }

        // Any bus event 1024 closes this screen; its payload is ignored.
        busListen<Any?>(1024) {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Runs only after APP_HY_CZ_CX passes, and uses the current filterType with the raw key.
     */
    private fun search(key: String) {
        authCheck("APP_HY_CZ_CX") {

            hideSoftInputMethod(findViewById<AppCompatEditText>(R.id.edit_condition))

            // 汉字(UTF-8 三字节)计 2，其他字符计 1
            val keyLength = key.fold(0) { acc, char ->
                val charSize = char.toString().toByteArray().size
                // Kotlin's toByteArray encodes as UTF-8, so a common Chinese character counts 2
                // and ASCII counts 1. "张三" gives 4 and passes; "张a" gives 3 and is rejected;
                // "abcd" gives 4 and passes.
                if (charSize == 3) acc + 2 else acc + 1
            }
            if (keyLength < 4) {
                showToast("至少输入两个汉字或者4个非汉字")
                // Leaves only the permission lambda, before any loading dialog is created.
                return@authCheck
            }

            // 显示加载框
            val loading = dialogProgress().apply { show() }
            // 查询
            if (from == MemberCardFrom.SETTLE) {
                // The settle scene queries its own endpoint, and both results go through
                // handSearchResult; a failed request reaches it as null.
                netClient.searchMemberAndCardSettle(filterType, key).catch { emit(null) }.dialogProgress(me).sub {
                    handSearchResult(loading, this)
                }
            } else {
                // Every scene other than settle uses the general search endpoint with the same
                // filterType and key.
                netClient.searchMemberAndCard(filterType, key).catch { emit(null) }.dialogProgress(me).sub {
                    handSearchResult(loading, this)
                }
            }
        }
    }

    /**
     * A null result or a non-success result skips the picker, dismisses loading and shows a toast.
     */
    fun handSearchResult(loading: DialogLifeCycle, result: ResModel<List<RetMemberSearchModel>?>?) {
        if (result?.isSuccess() == true) {
            // dataList and groupBlock start empty and are filled by searchResultWorker; if retData
            // is null the picker opens with both lists empty.
            val dataList = ArrayList<MemberModel>()
            val groupBlock = ArrayList<List<MemberCardModel>>()

            // The picker opens once the worker has filled both lists.
            result.retData?.let { tmpDatas ->
                searchResultWorker(tmpDatas, this@MemberCardActivity, groupBlock, dataList)
            }

            // Loading is dismissed before the picker is shown.
            loading.dismiss()

            // The callback receives the picker dialog, the option type, the member and that
            // member's cards; the checks below use only the first card.
            pickerMember(dataList, groupBlock, from) { optDialog, optType, selectMember, selectCard ->
                when(optType) {
                    // 会员卡选择
                    MemberOptType.SELECTION -> {
                        // 根据场景确定会员卡是否过期
                        if (from == MemberCardFrom.SETTLE && selectCard?.firstOrNull()?.isExpired.getOe()) {
                            showToast("会员卡已过期，不允许使用此卡结账")
                            return@pickerMember
                        }

                        // 根据场景确定时段内是否开放
                        if (from == MemberCardFrom.SETTLE && selectCard?.firstOrNull()?.isTimeOutDisable.getOe()) {
                            showToast("时段外禁用，不允许使用次卡结账")
                            return@pickerMember
                        }

                        // 根据场景确定余额是否小于零
                        if (from == MemberCardFrom.TRANSFER && selectCard?.firstOrNull()?.balance.getOe() < 0.0) {
                            showToast("挂帐卡，请洗还款")
                            return@pickerMember
                        }

                        // The picker is dismissed only after every scene check has passed.
                        optDialog.dismiss()

                        ActionSelectCad().apply {
                            member = selectMember
                            card = selectCard?.firstOrNull()
                        }.also {
                            // Bus event 1028 carries the chosen member and its first card to
                            // whichever listener handles the selection.
                            busSend(1028, it)
                        }

                        // Only transfer closes this screen after a selection; other scenes stay
                        // here.
                        if (from == MemberCardFrom.TRANSFER) {
                            onBackPressedDispatcher.onBackPressed()
                        }
                    }
                    // 会员管理
                    MemberOptType.MANAGER -> {
                        // The technician scene ignores the manager option and leaves the picker
                        // open.
                        if (from == MemberCardFrom.TECH) {
                            return@pickerMember
                        }

                        optDialog.dismiss()

                        Bundle().apply {
                            putParcelable("sUser", selectMember)
                            // Cards are split by type into stored and equity lists; a card of any
                            // other type goes into neither list, and a null card list gives null
                            // for both.
                            putParcelableArrayList("storedCardList", selectCard?.filter { it?.type == MemberCardType.stored.value }?.toArrayList())
                            putParcelableArrayList("equityCardList", selectCard?.filter { it?.type == MemberCardType.equity.value }?.toArrayList())
                        }.run {
                            jump(MemberManagerActivity::class.java, this)
                        }
                    }
                    // 充值
                    MemberOptType.RECHARGE -> {
                        // 按场景和卡类型确定充值权限
                        selectCard?.firstOrNull().let { tmpCard ->
                            when {
                                // Branches are checked in order, so the technician scene overrides
                                // card type: a stored card there needs APP_JSD_CZ_CZ. A null first
                                // card, or one that is neither stored nor equity, falls to
                                // APP_HY_CZ_CKCZ.
                                from == MemberCardFrom.TECH -> "APP_JSD_CZ_CZ"
                                tmpCard?.type == MemberCardType.stored.value -> "APP_HY_CZ_CZCZ"
                                tmpCard?.type == MemberCardType.equity.value -> "APP_HY_CZ_QYCZ"
                                else -> "APP_HY_CZ_CKCZ"
                            }.let {
                                authCheck(it) {
                                    // Passes the first card, this activity, the picker dialog, the
                                    // full card list and the member to rechargeAction once the
                                    // chosen permission passes.
                                    rechargeAction(tmpCard, this, optDialog, selectCard, selectMember)
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }.show()
        } else {
            loading.dismiss()
            // Shows the server message, or a generic network message when the result or its msg is
            // null.
            showToast(result?.msg ?: "网络波动，请稍后重试！")
        }
    }
}
