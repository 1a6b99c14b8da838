/*
 * Shows one member's profile and four tabs: stored-value cards, equity cards, ticket cards and
 * coupons. The member and the first card lists arrive through the launching intent. The four
 * fragments are built once, over this activity's own card-list instances and the shared subject
 * flow. Each refresh runs loadData, which calls the three network loads in turn on the IO
 * dispatcher and refills those lists in place. Back on the main thread it finishes the refresh,
 * rewrites the tab counts and tells every fragment to update.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.RetMemberCouponModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.fragment.CardCouponFragment
import com.torvivo.www.ui.fragment.CardEquityFragment
import com.torvivo.www.ui.fragment.CardStoredFragment
import com.torvivo.www.ui.fragment.CardTicketFragment
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.pickerEditMemberInfo
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.withViewPager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.withContext

class MemberManagerActivity : BaseActivity(R.layout.activity_member_manager) {

    /**
     * The fragments receive this value at construction, so when an edit later replaces it, only
     * this activity's header sees the new member.
     */
    var sUser: MemberModel? = null
    private val fragmentList: MutableList<BaseFragment> = arrayListOf()
    /**
     * These list instances are handed to the fragments, so the loaders must clear and refill them
     * in place; assigning new lists would leave the fragments showing stale data.
     */
    private val storedCardList = mutableListOf<MemberCardModel>()
    private val equityCardList = mutableListOf<MemberCardModel>()
    private var ticketCardList = mutableListOf<MemberCardModel>()
    private var retCoupon: RetMemberCouponModel? = null
    /**
     * The extra buffer lets up to five values wait for a slow collector before emitters suspend or
     * tryEmit fails.
     */
    private val subject = MutableSharedFlow<Boolean> (extraBufferCapacity = 5)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pushes the action bar down by the status bar height so it is not drawn under the status
        // bar.
        val layoutParams = findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = layoutParams

        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        // Missing list extras become empty lists, so the fragments always start with non-null
        // lists.
        sUser = intent.getParcelableExtra("sUser")
        val tmpStoredCardList = intent.getParcelableArrayListExtra<MemberCardModel>("storedCardList")
        val tmpEquityCardList = intent.getParcelableArrayListExtra<MemberCardModel>("equityCardList")
        storedCardList.addAll(tmpStoredCardList ?: emptyList())
        equityCardList.addAll(tmpEquityCardList ?: emptyList())

        renderUserUi()

        // The fragment order must match the tab titles and the index casts in loadData. The coupon
        // fragment gets the initial null retCoupon and later receives data only through
        // update(retCoupon).
        fragmentList.add(CardStoredFragment(sUser, storedCardList, subject))
        fragmentList.add(CardEquityFragment(sUser, equityCardList, subject))
        fragmentList.add(CardTicketFragment(sUser, ticketCardList, subject))
        fragmentList.add(CardCouponFragment(sUser, retCoupon, subject))
        // A limit equal to the page count keeps all four pages alive, so every page can be updated
        // after a load.
        findViewById<ViewPager2>(R.id.vp_content).offscreenPageLimit = fragmentList.size
        val adapter = adapterViewPager(fragmentList)
        // The counts start at zero and are rewritten by index in loadData once the data has
        // loaded.
        adapter.withViewPager(
            findViewById(R.id.vp_content),
            findViewById(R.id.layout_tab),
            listOf(
            "储值卡(0)",
            "权益卡(0)",
            "次卡(0)",
            "优惠券(0)"
            )
        )

        // Whatever sub delivers from the shared subject only starts an auto refresh, which runs
        // loadData through the listener below.
        subject.sub {
            findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }

        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }
        findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()

        busListen<Any?>(1023) {
            findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }
    }

    fun renderUserUi() {

        // Any sex other than 1, including a null member, shows the female avatar and label.
        val isMale = sUser?.sex == 1
        findViewById<ImageFilterView>(R.id.image_avatar).setBackgroundResource(
            if(isMale)
                R.mipmap.ic_default_male
            else
                R.mipmap.ic_default_female
        )

        findViewById<AppCompatTextView>(R.id.text_user_info).text = "${sUser?.userName.getOe()}(${if(isMale) "男" else "女"})"
        findViewById<AppCompatTextView>(R.id.text_phone).text = "Tel：${sUser?.userPhone.getOe()}"
        findViewById<AppCompatTextView>(R.id.text_sms_enable).setTextColor(Color.parseColor(if(sUser?.isBindSMS.getOe()) "#4A90E2" else "#9B9B9B"))
        // The date is parsed with a date-time pattern and shown as a date only, so 1990-05-01
        // 08:00:00 is displayed as 1990-05-01.
        findViewById<AppCompatTextView>(R.id.text_birthday).text = "生日：${formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", sUser?.birthday))}"
        findViewById<AppCompatTextView>(R.id.text_time).text = "注册时间：${formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", sUser?.cTime))}"

        findViewById<ShadowLayout>(R.id.layout_edit).onClick {
            actionEditUserInfo()
        }
    }

    private fun actionEditUserInfo() {
        authCheck("APP_HY_CZ_XGXX") {
            // The picker works on getCopy() of the member; only the member handed back to the
            // callback replaces sUser and redraws the header.
            pickerEditMemberInfo(sUser?.getCopy()) { member ->
                sUser = member
                renderUserUi()
            }
        }
    }

    private fun loadData() {
        // The three loads run one after another inside a single IO block. The tabs and fragments
        // are touched only after all of them return, even when some failed without changing their
        // data; a request that fails outright ends the block with a toast, the later loads unrun.
        lifecycleScope.launch (Dispatchers.Main) {
            runCatching { withContext(Dispatchers.IO) {
                loadMemberStoredAndEquity()
                loadMemberTicket()
                loadMemberCoupons()
            } }.onFailure { ensureActive(); showToast("网络波动，请稍后重试！") }
            findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
            // Indices 0 to 3 follow the order in which the fragments and titles were added in
            // onCreate.
            findViewById<TabLayout>(R.id.layout_tab).getTabAt(0)?.text = "储值卡(${storedCardList.size})"
            findViewById<TabLayout>(R.id.layout_tab).getTabAt(1)?.text = "权益卡(${equityCardList.size})"
            findViewById<TabLayout>(R.id.layout_tab).getTabAt(2)?.text = "次卡(${ticketCardList.size})"
            findViewById<TabLayout>(R.id.layout_tab).getTabAt(3)?.text = "优惠券(${retCoupon?.normals?.size.getOe()})"

            (fragmentList[0] as CardStoredFragment).update()
            (fragmentList[1] as CardEquityFragment).update()
            (fragmentList[2] as CardTicketFragment).update()
            (fragmentList[3] as CardCouponFragment).update(retCoupon)
        }
    }

    suspend fun loadMemberStoredAndEquity() {

        // The search uses the member's phone and reads only the first record in the result.
        netClient.searchMemberAndCard(
            1,
            sUser?.userPhone.getOe()
        ).filterNotNull().collect { it.run sub@{

            // A failed call or an empty result leaves both lists with their previous contents.
            if(!isSuccess()) return@sub
            val retData = this.retData?.firstOrNull() ?: return@sub
            val tmp = mutableListOf<MemberCardModel>()
            retData.storeds?.let { datas ->
                tmp.addAll(
                    datas.map { i ->
                        i.cardType = MemberCardType.stored.value
                        i
                    }
                )
            }
            retData.equitys?.let { datas ->
                tmp.addAll(
                    datas.map { i ->
                        i.cardType = MemberCardType.equity.value
                        i
                    }
                )
            }

            // Each item is tagged by its source and the merged list is split again by tag. For
            // example, 2 storeds and 3 equitys give a merged list of 5, which splits back into 2
            // and 3.
            val tmpStoreds = tmp.filter { it.cardType == MemberCardType.stored.value }
            val tmpEquitys = tmp.filter { it.cardType == MemberCardType.equity.value }

            withContext(Dispatchers.Main) {
                storedCardList.clear()
                equityCardList.clear()
                storedCardList.addAll(tmpStoreds)
                equityCardList.addAll(tmpEquitys)
            }
        } }
    }

    suspend fun loadMemberTicket() {

        // This list is cleared before the query, unlike the stored and equity lists, so a failed
        // query leaves the ticket tab empty.
        withContext(Dispatchers.Main) { ticketCardList.clear() }
        netClient.queryMemberTicket(sUser?.userId.getOe())
            .filterNotNull().collect {
                if(!it.isSuccess()) return@collect
                val tmp = mutableListOf<MemberCardModel>()
                it.retData?.let { datas ->
                    tmp.addAll(
                        datas.map { i ->
                            i.cardType = MemberCardType.ticket.value
                            i
                        }
                    )
                }
                // Items from every successful emission are appended, so a flow that emits more
                // than once adds up all its results.
                withContext(Dispatchers.Main) { ticketCardList.addAll(tmp) }
            }
    }

    suspend fun loadMemberCoupons() {

        netClient.queryMemberCoupon(
            sUser?.userId.getOe()
        ).filterNotNull().collect {
            // A failed emission keeps the previous coupon result, which is then passed again to
            // the coupon fragment.
            if(!it.isSuccess()) return@collect
            retCoupon = it.retData
        }
    }
}
