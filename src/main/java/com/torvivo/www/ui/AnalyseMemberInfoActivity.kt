/*
 * Shows a paged member list with a summary header, filtered by card type, silent days and a search
 * key. Every new query runs through view_refresh: onCreate, the search actions and the filter
 * confirm call autoRefresh, whose listener calls loadData for page 1, while pull-up loads the next
 * page. A fresh load requests both the summary for the header and the first page, and load-more
 * requests only the next page. The filter dialog edits draft copies and writes selCardType and
 * silentDays only on confirm.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.doAfterTextChanged

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseMemberInfoModel
import com.torvivo.www.net.model.ResCardTypeListModel
import com.torvivo.www.net.model.RetAnalyseMemberInfoModel
import com.torvivo.www.net.model.RetAnalyseMemberInfoSummaryModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.hideParentSoftKeyboard
import com.torvivo.www.utils.loadResult
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.setText
import com.torvivo.www.utils.showSoftInputMethod
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withHeaderLayout
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.picker.pickerCustom

import kotlinx.android.synthetic.main.activity_analyse_member_info.*
import kotlinx.coroutines.launch

class AnalyseMemberInfoActivity : BaseActivity(R.layout.activity_analyse_member_info) {

  /**
   * Stays null until the first search; it is sent unchanged to both the summary and list requests.
   */
  private var searchKey: String? = null
  private var pageIndex = 1
  var pageSize = 20
  /**
   * Passed as-is to the list request and not changed anywhere in this class.
   */
  private var sort = 0
  /**
   * Backing list handed to the adapter, so the adapter owns its updates through loadResult.
   */
  private val data = mutableListOf<AnalyseMemberInfoModel>()
  private var headerView: View? = null
  private var retData: RetAnalyseMemberInfoSummaryModel? = null
  var adapter: BaseQuickAdapter<AnalyseMemberInfoModel, EasyHolder<AnalyseMemberInfoModel>>? = null

  var selCardType: ResCardTypeListModel.RetData? = null
  /**
   * Raw text from the filter dialog, sent without parsing; it may be an empty string if the user
   * cleared the field.
   */
  var silentDays: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Top margin equals the status bar height, pushing the action bar below the status bar.
    layoutActionBar.layoutParams = (layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams).apply {
      topMargin = StatusBarUtil.shared().getStatusBarHeight(this@AnalyseMemberInfoActivity)
    }

    // 返回
    view_back.onClick { onBackPressed() }

    // 店铺名
    view_org_name.text = this.getOrg()?.orgName ?: getUser(this).orgName ?: ""
    view_org_name.onClick {
      authReportCheck("APP_YYFX_HYXX", true,
        AuthReportCheckCallback(this@AnalyseMemberInfoActivity))
    }
    // 筛选
    view_filter.onClick { showDialogFilter() }

    // 下拉刷新
    // 上拉加载
    hideParentSoftKeyboard(rv_content)
    view_refresh.setOnRefreshListener { loadData() }
    view_refresh.setOnLoadMoreListener { loadData(isLoadMore = true) }

    // 搜索
    view_search.setOnTouchListener { _, _ ->
      view_search.isFocusable = false
      // Dropping and restoring focusability, then requesting focus again, makes every touch
      // refocus the field before the keyboard is asked for.
      view_search.isFocusableInTouchMode = false
      view_search.clearFocus()
      view_search.isFocusable = true
      view_search.isFocusableInTouchMode = true
      view_search.requestFocus()
      showSoftInputMethod(view_search, InputMethodManager.SHOW_IMPLICIT)
      // Returning true consumes the touch, so the field's default touch handling does not run.
      true
    }
    view_search.setOnEditorActionListener { _, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        searchKey = view_search.text.toString()
        // autoRefresh fires the refresh listener set above, so the new key reaches loadData with
        // pageIndex reset to 1.
        view_refresh.autoRefresh()
        true
      } else {
        false
      }
    }
    btn_search.onClick {
      searchKey = view_search.text.toString()
      view_refresh.autoRefresh()
    }

    // 页面
    adapter = adapterCreate(R.layout.item_analyse_member_info, data) {
      onHasItem(AnalyseMemberInfoItemBinder(this, this@AnalyseMemberInfoActivity))
    }.withRecyclerView(rv_content)
      .withEmptyLayout(R.layout.empty_data_img2)
      .withHeaderLayout(R.layout.layout_header_analyse_member_info) { headerView = it }

    // Keeps the summary header visible when the empty layout is showing.
    adapter?.headerWithEmptyEnable = true

    // 刷新
    view_refresh.autoRefresh()
  }

  private fun showDialogFilter() {
    pickerCustom(R.layout.picker_layout_member_filter) {
      setText(R.id.view_count_hint, "沉默天数大于：")
      setText(R.id.view_count_unit, "天")

      // Draft selections for the dialog; they are copied to the activity's fields only on ensure,
      // so cancel leaves the filters unchanged, and an unedited days field keeps silentDays.
      var sCard = selCardType
      val viewCardType = findDialogView<AppCompatTextView>(R.id.view_card_type)
      viewCardType.text = sCard?.name ?: "全部类型"
      var sNum: String? = null

      val viewNum = findDialogView<AppCompatEditText>(R.id.view_num)
      viewNum.setText(silentDays)

      // 点击-卡类型
      setClick(R.id.layout_card_type) {
        CardTypeSelectClick(this@AnalyseMemberInfoActivity, sCard) { cardType ->
          sCard = cardType
          viewCardType.text = cardType?.name ?: "全部类型"
        }()
      }
      dialog.dialogScope.launch {
        viewNum.doAfterTextChanged { s ->
          sNum = s?.toString()
        }
      }
      setClick(R.id.view_cancel) {
        dialog.dismiss()
      }
      setClick(com.saas.qqinsoft.R.id.view_ensure) {
        selCardType = sCard
        // sNum is null until the field is edited, so if silentDays was "30" and the user clears
        // the field, sNum is "" and silentDays becomes "".
        sNum?.let { silentDays = it }
        dialog.dismiss()
        view_refresh.autoRefresh()
      }

    }
  }

  private fun refreshHeader() {
    // headerView is set by the withHeaderLayout callback; until then this does nothing.
    headerView?.let {
      setText(it, R.id.view_total_amount, retData?.balance.getMoney())
      setText(it, R.id.view_reality_amount, retData?.reality.getMoney())
      setText(it, R.id.view_donate_amount, retData?.donate.getMoney())
      // Rounds the total to no decimals, e.g. 12.0 gives "12张"; a missing summary shows "0张".
      setText(it, R.id.view_card_count, "%.0f张".format(retData?.total ?: 0.0))
    }
  }

  private fun loadData(isLoadMore: Boolean = false) {
    // Load-more advances the page (1 to 2); any refresh starts again at page 1.
    if (isLoadMore) pageIndex++ else pageIndex = 1
    // Clears the no-more-data state only on refresh, so a new query can page again after an
    // earlier one ran out.
    if (!isLoadMore) view_refresh.resetNoMoreData()

    // The refresh layout goes in the first layout slot on refresh and in the second on load-more,
    // along with the returned item count and pageSize.
    val loadComplete: (RetAnalyseMemberInfoModel) -> Unit = { adapter?.loadResult(isLoadMore, it.items, it.items?.size ?: 0, if (isLoadMore) null else view_refresh, if (isLoadMore) view_refresh else null, pageSize) }
    if (!isLoadMore) {
      // The header summary does not depend on the page, so it is only fetched on a fresh load.
      netClient.analyseMemberInfoSummary(selCardType?.id, silentDays, searchKey).sub {
        this@AnalyseMemberInfoActivity.retData = retData
        refreshHeader()
      }
    }
    netClient.analyseMemberInfo(selCardType?.id, silentDays, searchKey, pageIndex, pageSize, sort).sub(
      AnalyseMemberInfoLoadCallback(loadComplete)
    )
  }


}
