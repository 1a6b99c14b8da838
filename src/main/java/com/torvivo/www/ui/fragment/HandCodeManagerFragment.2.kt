package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.getChangeFlow
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withViewPager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

val Int?.bgHandCardStatus: Int
    get() = if (this in 2..8) {
        if (isDeepColorMode == 1) {
            R.drawable.bg_hand_card_status
        } else {
            R.drawable.bg_hand_card_status1
        }
    } else {
        R.drawable.item_bg_shoupai_top
    }

/**
 * Only the value 1 selects the white/deep variants; every other value falls back to the normal
 * resources.
 */
var isDeepColorMode: Int = 0

val handCodeImgRes: Int
    get() = if (isDeepColorMode == 1) {
        R.mipmap.icon_hand_code_list_white
    } else {
        R.mipmap.icon_hand_code_list
    }

val handRoomImgRes: Int
    get() = if (isDeepColorMode == 1) {
        R.mipmap.icon_hand_room_white
    } else {
        R.mipmap.icon_hand_room
    }

/**
 * State 6 has no range of its own, so it falls to else and shares color_title with state 1 and
 * null.
 */
val Int?.colorHandStatus: Int
    get() = when (this) {
        1 -> R.color.color_title
        in 2..5 -> R.color.color_green
        in 7..8 -> R.color.hand_status_8
        else -> R.color.color_title
    }

/**
 * 选择手牌
 * @param wanted 可选择的手牌状态
 * @param inRoom 不为空时，状态1以外的手牌还需按是否在房筛选
 */
fun FragmentActivity.pickerHandCode(
    wanted: List<Int>? = null,
    inRoom: Boolean? = null,
    choosed: List<HandCardInfo?>? = null,
    block: (List<HandCardInfo>) -> Unit
) {
    val choosedCodes = choosed?.mapNotNull { it?.code } ?: emptyList()
    pickerTitle(R.layout.picker_hand_code_choose, "选择手牌") {
        // socketClient only exists on BaseActivity; any other host gets an empty dialog with no
        // request sent.
        if (this@pickerHandCode is BaseActivity) {
            var tabs: Map<String, PickerHandCodeFragment>? = null
            this@pickerHandCode.socketClient.getFilterBase()
                .onEach {
                    if (it.requestType == 9) {
                        it.retData?.let { retData ->
                            val list: List<HandCardInfo>? =
                                GSON.fromJson(retData, object : TypeToken<List<HandCardInfo>>() {}.type)
                            // Only a complete reply (isAll == true) rebuilds the tabs; partial
                            // replies and unparsable data are ignored.
                            if (list != null && it.isAll == true) {
                                // For example, wanted = [1, 3] and inRoom = true keeps every
                                // state-1 card plus state-3 cards that have a non-empty roomCode.
                                // With inRoom = false, state-3 cards need an empty roomCode.
                                tabs = list.filter { hand ->
                                    // 状态1不看是否在房，其他状态需与 inRoom 一致
                                    wanted == null
                                            || (inRoom == null && wanted.contains(hand.handCardState))
                                            || (inRoom != null
                                            && wanted.filter { s -> s != 1 }.contains(hand.handCardState)
                                            && hand.roomCode.isNullOrEmpty() == !inRoom)
                                            || (inRoom != null
                                            && wanted.filter { s -> s == 1 }.contains(hand.handCardState))
                                }.sortedBy {
                                    // 性别为0、1、3的排在前面
                                    listOf(0, 1, 3).contains(it.sex).not()
                                }.groupBy {
                                    // sortedBy on a Boolean puts false first and is stable, and
                                    // groupBy keeps first-seen key order, so tabs for sex 0, 1 and
                                    // 3 come first.
                                    it.sexText
                                }.map { map ->
                                    map.value.forEach {
                                        // The flag is set on the shared HandCardInfo objects
                                        // before they go into the bundle, so earlier choices show
                                        // as checked. Null entries and null codes in choosed never
                                        // match.
                                        it.checked = choosedCodes.contains(it.code)
                                    }
                                    // Reflective creation needs a public no-argument constructor;
                                    // the data travels only through the "key_obj" argument.
                                    val fragment: PickerHandCodeFragment = PickerHandCodeFragment::class.java.newInstance()
                                    val bundle = Bundle()
                                    bundle.putParcelableArrayList(
                                        "key_obj",
                                        map.value.filterNotNull().toArrayList()
                                    )
                                    fragment.arguments = bundle
                                    map.key to fragment
                                }.toMap()
                                // Keeps up to three pages on each side alive, so checked state is
                                // not lost when swiping between tabs.
                                findDialogView<ViewPager2>(R.id.picker_hand_open_vp).offscreenPageLimit = 3
                                this@pickerHandCode.adapterViewPager(tabs!!.map { map -> map.value })
                                    .withViewPager(
                                        findDialogView<ViewPager2>(R.id.picker_hand_open_vp),
                                        findDialogView<TabLayout>(R.id.picker_hand_open_tab),
                                        *tabs!!.map { map ->
                                            map.key
                                        }.toTypedArray()
                                    )
                                onSubmitDismiss {
                                    // Submits the checked cards from every tab, not just the
                                    // visible one.
                                    block(tabs!!.values.mapNotNull { map -> map.data_2 }
                                        .flatten()
                                        .filter { it.checked })
                                }
                            }
                        }
                    }
                }.launchIn(this@pickerTitle.dialog.dialogScope)
            this.dialog.dialogScope.launch {
                findDialogView<EditText>(R.id.picker_hand_code_search).getChangeFlow().collectLatest {
                    // tabs is null until the full reply arrives, so text typed earlier filters
                    // nothing until the next change.
                    tabs?.forEach { map -> map.value.load(s = it) }
                }
            }
            // The request is sent only after the type-9 listener is launched in the dialog scope.
            this@pickerHandCode.socketClient.sendByType(9)
        }
    }
}

/**
 * 选择手牌 单选
 */
fun FragmentActivity.pickerHandCodeSingle(
    wanted: List<Int>? = null,
    choosed: List<String?>? = null,
    block: (HandCardInfo) -> Unit
) {
    val choosedCodes = choosed?.filterNotNull() ?: emptyList()
    pickerTitle(R.layout.picker_hand_code_choose, "选择手牌") {
        if (this@pickerHandCodeSingle is BaseActivity) {
            var tabs: Map<String, PickerHandCodeSingleFragment>? = null
            var choosedCode: HandCardInfo? = null
            this@pickerHandCodeSingle.socketClient.getFilterBase()
                .onEach {
                    if (it.requestType == 9) {
                        it.retData?.let { retData ->
                            val list: List<HandCardInfo>? =
                                GSON.fromJson(retData, object : TypeToken<List<HandCardInfo>>() {}.type)
                            if (list != null && it.isAll == true) {
                                tabs = list.filter { hand ->
                                    wanted == null || wanted.contains(hand.handCardState)
                                }.sortedBy {
                                    // 性别为0、1、3的排在前面
                                    listOf(0, 1, 3).contains(it.sex).not()
                                }.groupBy {
                                    it.sexText
                                }.map { map ->
                                    map.value.forEach {
                                        it.checked = choosedCodes.contains(it.code)
                                    }
                                    val fragment = PickerHandCodeSingleFragment::class.java.newInstance()
                                    val bundle = Bundle()
                                    bundle.putParcelableArrayList(
                                        "key_obj",
                                        map.value.filterNotNull().toArrayList()
                                    )
                                    fragment.arguments = bundle
                                    map.key to fragment
                                }.toMap()
                                // choosedCode holds only the most recent pick, across all tabs.
                                tabs?.forEach { t ->
                                    t.value.setOnCheck { handCard ->
                                        choosedCode = handCard
                                        // 其他分页重新加载以取消选中
                                        tabs?.filter { item ->
                                            item != t
                                        }?.forEach { map ->
                                            map.value.load(checkAll = true)
                                        }
                                    }
                                }
                                this@pickerHandCodeSingle.adapterViewPager(tabs!!.map { map -> map.value })
                                    .withViewPager(
                                        findDialogView<ViewPager2>(R.id.picker_hand_open_vp),
                                        findDialogView<TabLayout>(R.id.picker_hand_open_tab),
                                        *tabs!!.map { map ->
                                            map.key
                                        }.toTypedArray()
                                    )
                                onSubmitDismiss {
                                    // If nothing was picked, submitting closes the dialog without
                                    // calling block.
                                    choosedCode?.let { code -> block(code) }
                                }
                            }
                        }
                    }
                }
                .launchIn(this@pickerTitle.dialog.dialogScope)
            this.dialog.dialogScope.launch {
                findDialogView<EditText>(R.id.picker_hand_code_search).getChangeFlow().collectLatest {
                    tabs?.forEach { map -> map.value.load(s = it) }
                }
            }
            this@pickerHandCodeSingle.socketClient.sendByType(9)
        }
    }
}
