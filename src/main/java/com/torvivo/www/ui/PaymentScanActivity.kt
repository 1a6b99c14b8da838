/*
 * Takes a payment by scanning a customer's QR code, charges the amount still owed through
 * whichever aggregate gateway sysOrgSet.payType selects (ys, fy or sxf), then submits the business
 * request the page was opened for. The `from` extra picks one of three request objects: pCard for
 * opening or recharging a member card, pDebt for debt repayment, or pConsumeSettle for settling a
 * consumption. A decoded code flows through handleCodeResult and launchPayment to one of the
 * handleLaunchPayment* callbacks. On gateway success a post*Params method builds the aggregate
 * parameters with generateParamsAggPayment, appends a payment row for the remaining amount and
 * posts the request. Otherwise the gateway result is attached to the request object and the user
 * is sent to PaymentPrefixResultActivity; pConsumeSettle goes to the next page through a file in
 * filesDir, not through the Intent extras.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.zxing.BarcodeCameraScanActivity
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.QRCodeAnalyzer
import com.torvivo.www.App
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.NetClient
import com.torvivo.www.net.model.AggPaymentType
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqAggPaymentFyModel
import com.torvivo.www.net.model.ReqAggPaymentModel
import com.torvivo.www.net.model.ReqAggPaymentSxfModel
import com.torvivo.www.net.model.ReqAggPaymentYsModel
import com.torvivo.www.net.model.ReqConsumePaymentModel
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.ReqDebtRepayment
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.RetFYPaymentBarCardModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.RetSxfPaymentBarCardModel
import com.torvivo.www.net.model.RetYSPaymentBarCardModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.add
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.subtract
import com.torvivo.www.utils.dialog.dialogProgress
import java.io.File
import java.util.Date
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Camera scan page built on BarcodeCameraScanActivity. onCreate must finish restoring the request
 * objects before a scan can reach launchPayment, because every later step reads them according to
 * `from`.
 */
class PaymentScanActivity: BarcodeCameraScanActivity() {

    /**
     * Assigned in onCreate from the App singleton before loadDataPayment uses it; any access
     * earlier throws, since the property is lateinit.
     */
    private lateinit var netClient: NetClient
    /**
     * Selects the business flow everywhere below. It falls back to memberOpen when the Intent
     * carries no "from" extra.
     */
    private var from: PaymentFrom = PaymentFrom.memberOpen

    /**
     * The request being paid: pCard for memberOpen and memberRecharge, pDebt for debtPayment, and
     * pConsumeSettle for consumeFIT and consumeMember. The objects not used by the current flow
     * stay null or untouched, and each is mutated in place as the payment progresses.
     */
    private var pCard: ReqPaymentCard? = null
    private var pDebt: ReqDebtRepayment? = null
    /**
     * Loaded from pConsume.json rather than from the Intent, and written back to that same file
     * before either jump.
     */
    private var pConsumeSettle: ReqConsumeSettle? = null
    /**
     * Neither pUser nor pUserCard is read here; both are only forwarded to the next activity.
     */
    private var pUser: MemberModel? = null
    private var pUserCard: MemberCardModel? = null

    /**
     * The latest response from each gateway. It is stored even when it is null or unsuccessful,
     * and generateParamsAggPayment later reads trade numbers from it.
     */
    private var yspayResult: RetYSPaymentBarCardModel? = null
    private var fypayResult: RetFYPaymentBarCardModel? = null
    private var sxfpayResult: RetSxfPaymentBarCardModel? = null

    /**
     * Payment methods from the server, refilled by loadDataPayment. The post*Params methods search
     * it for the entry that matches the aggregate gateway.
     */
    private val paymentList = mutableListOf<ResPaymentTypeListModel.RetData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.shared().translucentStatusBar(this, false)
        netClient = App.instance!!.netClient
        // PaymentFrom.fromInt maps the integer extra back to the enum; jumpToPayPrefix and
        // jumpToPayResult write it back as from.value.
        from = PaymentFrom.fromInt(intent.getIntExtra("from", PaymentFrom.memberOpen.value))

        pCard = intent.getParcelableExtra("pCard")
        pDebt = intent.getParcelableExtra("pDebt")
        pUser = intent.getParcelableExtra("pUser")
        pUserCard = intent.getParcelableExtra("pUserCard")
        // pConsumeSettle travels between pages through this file. If it is missing or cannot be
        // parsed, pConsumeSettle stays null, and the consume flows then act on null through their
        // safe calls.
        val pConsumeFile = File(applicationContext.filesDir, "pConsume.json")
        try {
            val pConsumeText = pConsumeFile.readText()
            // If the file holds the text "null", which Gson writes for a null object, Gson returns
            // null here.
            pConsumeSettle = GSON.fromJson(pConsumeText, object: TypeToken<ReqConsumeSettle>() {}.type)
        } catch (e: Exception) {
            // 文件不存在或解析失败时忽略
        }

        // Asynchronous. If a scan finishes before the list arrives, the payment row appended later
        // may find no matching entry and carry null type, id and name.
        loadDataPayment()

        findViewById<AppCompatImageView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }
        // 收到总线事件时关闭页面
        busListen(1022) {
            onBackPressedDispatcher.onBackPressed()
        }
        busListen(1023) {
            onBackPressedDispatcher.onBackPressed()
        }
        busListen(1024) {
            onBackPressedDispatcher.onBackPressed()
        }
        busListen(1026) {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_payment_scan
    }

    /**
     * Besides the base setup, this only turns on the beep played when a code is recognised.
     */
    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        // 播放扫描提示音
        cameraScan.setPlayBeep(true)
    }

    /**
     * Restricts decoding to QR codes inside a centred scan window. The window's size ratio is 0.8,
     * and both offsets are 0, so it is not shifted from the centre.
     */
    override fun createAnalyzer(): Analyzer<Result> {
        // 初始化解码配置
        val decodeConfig = DecodeConfig()
        // 只识别二维码
        decodeConfig.setHints(DecodeFormatManager.QR_CODE_HINTS)
            // 不做全区域扫描
            .setFullAreaScan(false)
            // 设置扫描区域比例
            .setAreaRectRatio(0.8f)
            // 设置扫描区域垂直位置偏移(偏离中心点的距离)
            .setAreaRectVerticalOffset(0)
            // 设置扫描区域水平位置偏移(偏离中心点的距离)
            .setAreaRectHorizontalOffset(0)
        // The analyzer returned here produces the AnalyzeResult that onScanResultCallback
        // receives.
        return QRCodeAnalyzer(decodeConfig)
    }

    private fun loadDataPayment() {
        // Runs through sub, so a failed request shows a toast and leaves paymentList untouched.
        // The list is cleared only when a response arrives.
        netClient.getPaymentTypeList().sub { res ->
            paymentList.clear()
            // Payment types excluded from the filtered list. The three member and debt flows share
            // one list, and the two consume flows share another.
            val filterPayments = when(from) {
                PaymentFrom.memberOpen -> listOf(6, 7, 23, 24, 40, 41, 42)
                PaymentFrom.memberRecharge -> listOf(6, 7, 23, 24, 40, 41, 42)
                PaymentFrom.debtPayment -> listOf(6, 7, 23, 24, 40, 41, 42)
                PaymentFrom.consumeFIT -> listOf(3, 7, 12, 13, 14, 15, 16, 18, 19, 21, 26, 24, 27, 30, 40, 41, 42, 50)
                PaymentFrom.consumeMember -> listOf(3, 7, 12, 13, 14, 15, 16, 18, 19, 21, 26, 24, 27, 30, 40, 41, 42, 50)
            }
            // Allowed `area` values. An entry with area 1 passes only for the member and debt
            // flows, area 2 only for the consume flows, and area 0 for all of them.
            val filterArea = when(from) {
                PaymentFrom.memberOpen -> listOf(0, 1)
                PaymentFrom.memberRecharge -> listOf(0, 1)
                PaymentFrom.debtPayment -> listOf(0, 1)
                PaymentFrom.consumeFIT -> listOf(0, 2)
                PaymentFrom.consumeMember -> listOf(0, 2)
            }
            // An unsuccessful response, or a null retData, leaves paymentList empty.
            if (res.isSuccess()) {
                res.retData?.filterNotNull()?.let {
                    when(from) {
                        PaymentFrom.memberOpen -> {
                            // An entry is kept only if isSysHide is exactly false, isEnabled is
                            // exactly true, its name is non-empty, its area is allowed and its
                            // type is not excluded; survivors are sorted by `sort`. For example,
                            // type 3 with area 1 is kept for memberOpen, while type 40 is dropped
                            // in every flow.
                            paymentList.addAll(it.filter { i ->
                                i.isSysHide == false &&
                                        i.name.getOe().isNotEmpty() &&
                                        i.isEnabled == true &&
                                        (i.area in filterArea) &&
                                        (i.paymentType !in filterPayments)
                            }.sortedBy { p -> p.sort })
                        }
                        PaymentFrom.memberRecharge -> {
                            paymentList.addAll(it.filter { i ->
                                i.isSysHide == false &&
                                        i.name.getOe().isNotEmpty() &&
                                        i.isEnabled == true &&
                                        (i.area in filterArea) &&
                                        (i.paymentType !in filterPayments)
                            }.sortedBy { p -> p.sort })
                        }
                        PaymentFrom.debtPayment -> {
                            paymentList.addAll(it.filter { i ->
                                i.isSysHide == false &&
                                        i.name.getOe().isNotEmpty() &&
                                        i.isEnabled == true &&
                                        (i.area in filterArea) &&
                                        (i.paymentType !in filterPayments)
                            }.sortedBy { p -> p.sort })
                        }
                        PaymentFrom.consumeFIT -> {
                            paymentList.addAll(it.filter { i ->
                                i.isSysHide == false &&
                                        i.name.getOe().isNotEmpty() &&
                                        i.isEnabled == true &&
                                        (i.area in filterArea) &&
                                        (i.paymentType !in filterPayments)
                            }.sortedBy { p -> p.sort })
                        }
                        PaymentFrom.consumeMember -> {
                            paymentList.addAll(it.filter { i ->
                                i.isSysHide == false &&
                                        i.name.getOe().isNotEmpty() &&
                                        i.isEnabled == true &&
                                        (i.area in filterArea) &&
                                        (i.paymentType !in filterPayments)
                            }.sortedBy { p -> p.sort })
                        }
                    }
                    paymentList.addAll(it)
                }
            }
        }
    }

    /**
     * 扫描结果回调
     */
    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // 识别扫码结果前停止分析图像
        cameraScan.setAnalyzeImage(false)
        // 处理扫码结果
        handleCodeResult(result.result.text)
    }

    /**
     * Turns analysis back on each time the page resumes, including on return from the result
     * pages, so scanning can start again after onScanResultCallback paused it.
     */
    override fun onResume() {
        super.onResume()

        // 启动图像分析
        cameraScan.setAnalyzeImage(true)

    }

    /**
     * The result text is expected to be non-null. An empty code re-enables analysis so the camera
     * keeps scanning; any other code starts a payment while analysis stays paused.
     */
    private fun handleCodeResult(code: String) {
        if (code.isNotEmpty()) {
            launchPayment(code)
        } else {
            // 启动图像分析
            cameraScan.setAnalyzeImage(true)
        }
    }

    /**
     * Generates an out-trade number in the gateway's format, stores it on the active request
     * object, then asks the gateway to charge remainAmount() against the scanned code. A payType
     * that maps to none of ys, fy or sxf sends nothing, and analysis stays off until onResume.
     */
    private fun launchPayment(code: String) {
        when(AggPaymentType.fromInt(sysOrgSet?.payType)) {
            AggPaymentType.ys -> {
                // Format: an eight-digit yyyyMMdd date followed by the millisecond timestamp.
                var outTradeNo = formatDate("yyyyMMdd", Date()) + System.currentTimeMillis()
                when(from) {
                    PaymentFrom.memberOpen -> {
                        // The number must be on the request object before the callback runs,
                        // because generateParamsAggPayment reads it back from there as outTradeNo
                        // or orderNo.
                        pCard?.outTradeNo = outTradeNo
                    }
                    PaymentFrom.memberRecharge -> {
                        pCard?.outTradeNo = outTradeNo
                    }
                    PaymentFrom.debtPayment -> {
                        pDebt?.outTradeNo = outTradeNo
                    }
                    PaymentFrom.consumeFIT -> {
                        pConsumeSettle?.outTradeNo = outTradeNo
                    }
                    PaymentFrom.consumeMember -> {
                        pConsumeSettle?.outTradeNo = outTradeNo
                    }
                }
                // A failed response is passed on as null, so handleLaunchPaymentYS takes its
                // non-success branch. A thrown error instead ends in the toast from sub, and no
                // handler runs.
                netClient.launchPaymentYS(remainAmount(), code, outTradeNo).dialogProgress(this).sub { res ->
                    if (res.isSuccess()) {
                        handleLaunchPaymentYS(res.retData)
                    } else {
                        handleLaunchPaymentYS(null)
                    }
                }
            }
            AggPaymentType.fy -> {
                // Format: sysOrgSet.fyPrefix after getOe(), then a 14-digit yyyyMMddHHmmss time,
                // then a random number from 10000 to 99999 (nextInt excludes 100000), which is
                // always five digits.
                var outTradeNo = sysOrgSet?.fyPrefix.getOe() + formatDate("yyyyMMddHHmmss", Date()) + (Random.nextInt(10000, 100000))
                when(from) {
                    PaymentFrom.memberOpen -> {
                        pCard?.outTradeNo = outTradeNo
                    }
                    PaymentFrom.memberRecharge -> {
                        pCard?.outTradeNo = outTradeNo
                    }
                    PaymentFrom.debtPayment -> {
                        pDebt?.outTradeNo = outTradeNo
                    }
                    PaymentFrom.consumeFIT -> {
                        pConsumeSettle?.outTradeNo = outTradeNo
                    }
                    PaymentFrom.consumeMember -> {
                        pConsumeSettle?.outTradeNo = outTradeNo
                    }
                }
                // As with ys, an unsuccessful response becomes null, which the handler treats as
                // not paid.
                netClient.launchPaymentFY(remainAmount(), code, outTradeNo).dialogProgress(this).sub { res ->
                    if (res.isSuccess()) {
                        handleLaunchPaymentFY(res.retData)
                    } else {
                        handleLaunchPaymentFY(null)
                    }
                }
            }
            AggPaymentType.sxf -> {
                // "SXF" followed by the current millisecond timestamp.
                var outTradeNo = "SXF" + System.currentTimeMillis()
                when(from) {
                    PaymentFrom.memberOpen -> {
                        pCard?.outTradeNo = outTradeNo
                    }
                    PaymentFrom.memberRecharge -> {
                        pCard?.outTradeNo = outTradeNo
                    }
                    PaymentFrom.debtPayment -> {
                        pDebt?.outTradeNo = outTradeNo
                    }
                    PaymentFrom.consumeFIT -> {
                        pConsumeSettle?.outTradeNo = outTradeNo
                    }
                    PaymentFrom.consumeMember -> {
                        pConsumeSettle?.outTradeNo = outTradeNo
                    }
                }
                // An unsuccessful response is passed on as null, so handleLaunchPaymentSxf takes
                // its non-success branch.
                netClient.launchPaymentSxf(remainAmount(), code, outTradeNo).dialogProgress(this).sub { res ->
                    if (res.isSuccess()) {
                        handleLaunchPaymentSxf(res.retData)
                    } else {
                        handleLaunchPaymentSxf(null)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Builds the gateway-specific part of the business request. It pairs the out-trade number
     * saved by launchPayment with the gateway's own trade reference from the stored response, and
     * it returns null when payType matches none of the three gateways.
     */
    private fun generateParamsAggPayment(): ReqAggPaymentModel? {
        when(AggPaymentType.fromInt(sysOrgSet?.payType)) {
            AggPaymentType.ys -> {
                val ysPayment = ReqAggPaymentYsModel()
                ysPayment.mchCd = sysOrgSet?.fyMchCd
                // Null if the ys response was null or had no ysepayResp.
                ysPayment.tradeNo = yspayResult?.ysepayResp?.tradeNo
                when(from) {
                    PaymentFrom.memberOpen -> {
                        ysPayment.outTradeNo = pCard?.outTradeNo
                    }
                    PaymentFrom.memberRecharge -> {
                        ysPayment.outTradeNo = pCard?.outTradeNo
                    }
                    PaymentFrom.debtPayment -> {
                        ysPayment.outTradeNo = pDebt?.outTradeNo
                    }
                    PaymentFrom.consumeFIT -> {
                        ysPayment.outTradeNo = pConsumeSettle?.outTradeNo
                    }
                    PaymentFrom.consumeMember -> {
                        ysPayment.outTradeNo = pConsumeSettle?.outTradeNo
                    }
                }
                // shopDate is the current day when the parameters are built, not the day the
                // charge was made.
                ysPayment.shopDate = formatDate("yyyyMMdd", Date())
                // remainAmount() is evaluated at this moment, before the caller removes earlier
                // aggregate rows or appends the new one.
                ysPayment.totalAmount = remainAmount()
                return ysPayment
            }
            AggPaymentType.fy -> {
                val fyPayment = ReqAggPaymentFyModel()
                fyPayment.mchCd = sysOrgSet?.fyMchCd
                // fy references the charge through reservedFyTraceNo.
                fyPayment.tradeNo = fypayResult?.reservedFyTraceNo
                // The two recognised orderType strings map to 1 and 2. Any other value, or a
                // missing fy result, leaves payType null.
                fyPayment.payType = when(fypayResult?.orderType) {
                    "WECHAT" -> { 1 }
                    "ALIPAY" -> { 2 }
                    else -> {
                        null
                    }
                }
                when(from) {
                    PaymentFrom.memberOpen -> {
                        fyPayment.outTradeNo = pCard?.outTradeNo
                    }
                    PaymentFrom.memberRecharge -> {
                        fyPayment.outTradeNo = pCard?.outTradeNo
                    }
                    PaymentFrom.debtPayment -> {
                        fyPayment.outTradeNo = pDebt?.outTradeNo
                    }
                    PaymentFrom.consumeFIT -> {
                        fyPayment.outTradeNo = pConsumeSettle?.outTradeNo
                    }
                    PaymentFrom.consumeMember -> {
                        fyPayment.outTradeNo = pConsumeSettle?.outTradeNo
                    }
                }
                fyPayment.shopDate = formatDate("yyyyMMdd", Date())
                fyPayment.totalAmount = remainAmount()
                return fyPayment
            }
            AggPaymentType.sxf -> {
                val sxfPayment = ReqAggPaymentSxfModel()
                when(from) {
                    PaymentFrom.memberOpen -> {
                        sxfPayment.orderNo = pCard?.outTradeNo
                    }
                    PaymentFrom.memberRecharge -> {
                        sxfPayment.orderNo = pCard?.outTradeNo
                    }
                    PaymentFrom.debtPayment -> {
                        sxfPayment.orderNo = pDebt?.outTradeNo
                    }
                    PaymentFrom.consumeFIT -> {
                        sxfPayment.orderNo = pConsumeSettle?.outTradeNo
                    }
                    PaymentFrom.consumeMember -> {
                        sxfPayment.orderNo = pConsumeSettle?.outTradeNo
                    }
                }
                // All three sxf amounts carry the same remainder as text. For example, a remainder
                // of 50.0 becomes "50.0" in each field, following Double.toString.
                sxfPayment.incomeAmount = remainAmount().toString()
                sxfPayment.tranAmount = remainAmount().toString()
                sxfPayment.payAmount = remainAmount().toString()
                // sxfUuid and tqUuid are copied from the sxf response stored by
                // handleLaunchPaymentSxf.
                sxfPayment.sxfUuid = sxfpayResult?.sxfUuid
                sxfPayment.tqUuid = sxfpayResult?.uuid
                return sxfPayment
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Stores the response first, because generateParamsAggPayment reads yspayResult on the success
     * path. Only tradeStatus "TRADE_SUCCESS" counts as paid.
     */
    private fun handleLaunchPaymentYS(ysepayResult: RetYSPaymentBarCardModel?) {
        yspayResult = ysepayResult
        if (ysepayResult?.ysepayResp?.tradeStatus == "TRADE_SUCCESS") {
            when(from) {
                PaymentFrom.memberOpen -> {
                    postOpenOrRechargePaymentParams()
                }
                PaymentFrom.memberRecharge -> {
                    postOpenOrRechargePaymentParams()
                }
                PaymentFrom.debtPayment -> {
                    postDebtPaymentParams()
                }
                PaymentFrom.consumeFIT -> {
                    postConsumeSettlePaymentParams()
                }
                PaymentFrom.consumeMember -> {
                    postConsumeSettlePaymentParams()
                }
            }
        } else {
            // Any other status, and also a null response, attaches the result to the active
            // request object so that it reaches the prefix result page inside the Parcelable
            // extras.
            when(from) {
                PaymentFrom.memberOpen -> {
                    pCard?.ysepayResult = ysepayResult
                }
                PaymentFrom.memberRecharge -> {
                    pCard?.ysepayResult = ysepayResult
                }
                PaymentFrom.debtPayment -> {
                    pDebt?.ysepayResult = ysepayResult
                }
                PaymentFrom.consumeFIT -> {
                    pConsumeSettle?.ysepayResult = ysepayResult
                }
                PaymentFrom.consumeMember -> {
                    pConsumeSettle?.ysepayResult = ysepayResult
                }
            }
            // For the consume flows this also rewrites pConsume.json with the updated
            // pConsumeSettle.
            jumpToPayPrefix()
        }
    }

    /**
     * Same pattern as the ys handler, but success here is resultMsg "SUCCESS". The field is
     * assigned through `this` because the parameter shadows it.
     */
    private fun handleLaunchPaymentFY(fypayResult: RetFYPaymentBarCardModel?) {
        this.fypayResult = fypayResult
        if (fypayResult?.resultMsg == "SUCCESS") {
            when(from) {
                PaymentFrom.memberOpen -> {
                    postOpenOrRechargePaymentParams()
                }
                PaymentFrom.memberRecharge -> {
                    postOpenOrRechargePaymentParams()
                }
                PaymentFrom.debtPayment -> {
                    postDebtPaymentParams()
                }
                PaymentFrom.consumeFIT -> {
                    postConsumeSettlePaymentParams()
                }
                PaymentFrom.consumeMember -> {
                    postConsumeSettlePaymentParams()
                }
            }
        } else {
            when(from) {
                PaymentFrom.memberOpen -> {
                    pCard?.fypayResult = fypayResult
                }
                PaymentFrom.memberRecharge -> {
                    pCard?.fypayResult = fypayResult
                }
                PaymentFrom.debtPayment -> {
                    pDebt?.fypayResult = fypayResult
                }
                PaymentFrom.consumeFIT -> {
                    pConsumeSettle?.fypayResult = fypayResult
                }
                PaymentFrom.consumeMember -> {
                    pConsumeSettle?.fypayResult = fypayResult
                }
            }
            jumpToPayPrefix()
        }
    }

    /**
     * Same pattern again; here only bizCode "0000" counts as success.
     */
    private fun handleLaunchPaymentSxf(sxfpayResult: RetSxfPaymentBarCardModel?) {
        this.sxfpayResult = sxfpayResult
        if (sxfpayResult?.bizCode == "0000") {
            when(from) {
                PaymentFrom.memberOpen -> {
                    postOpenOrRechargePaymentParams()
                }
                PaymentFrom.memberRecharge -> {
                    postOpenOrRechargePaymentParams()
                }
                PaymentFrom.debtPayment -> {
                    postDebtPaymentParams()
                }
                PaymentFrom.consumeFIT -> {
                    postConsumeSettlePaymentParams()
                }
                PaymentFrom.consumeMember -> {
                    postConsumeSettlePaymentParams()
                }
            }
        } else {
            when(from) {
                PaymentFrom.memberOpen -> {
                    pCard?.sxfpayResult = sxfpayResult
                }
                PaymentFrom.memberRecharge -> {
                    pCard?.sxfpayResult = sxfpayResult
                }
                PaymentFrom.debtPayment -> {
                    pDebt?.sxfpayResult = sxfpayResult
                }
                PaymentFrom.consumeFIT -> {
                    pConsumeSettle?.sxfpayResult = sxfpayResult
                }
                PaymentFrom.consumeMember -> {
                    pConsumeSettle?.sxfpayResult = sxfpayResult
                }
            }
            jumpToPayPrefix()
        }
    }

    /**
     * 跳转到支付前置结果页
     */
    private fun jumpToPayPrefix() {
        // pConsumeSettle is saved to the file instead of the bundle, even for flows that do not
        // use it; a null pConsumeSettle is written as the text "null".
        val pFile = File(applicationContext.filesDir, "pConsume.json")
        if (pFile.exists()) {
            pFile.delete()
        }
        val pText = GSON.toJson(pConsumeSettle)
        pFile.writeText(pText)

        val intent = Intent(this, PaymentPrefixResultActivity::class.java)
        val bundle = Bundle()
        // The receiving page gets the same keys this activity reads in onCreate, so the two
        // screens can hand state back and forth.
        bundle.putInt("from", from.value)
        bundle.putParcelable("pCard", pCard)
        bundle.putParcelable("pDebt", pDebt)
        bundle.putParcelable("pUser", pUser)
        bundle.putParcelable("pUserCard", pUserCard)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Same hand-off as jumpToPayPrefix, but it targets PaymentResultActivity and may add the
     * settle response under "retResult". Only postConsumeSettlePaymentParams passes a value; the
     * others leave it null.
     */
    private fun jumpToPayResult(result: RetResultModel? = null) {
        val pFile = File(applicationContext.filesDir, "pConsume.json")
        if (pFile.exists()) {
            pFile.delete()
        }
        val pText = GSON.toJson(pConsumeSettle)
        pFile.writeText(pText)

        val intent = Intent(this, PaymentResultActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("from", from.value)
        bundle.putParcelable("pCard", pCard)
        bundle.putParcelable("pDebt", pDebt)
        bundle.putParcelable("pUser", pUser)
        bundle.putParcelable("pUserCard", pUserCard)
        bundle.putParcelable("retResult", result)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Completes a member-card open or recharge after the gateway has charged. Order matters: the
     * aggregate parameters are built first, then old aggregate rows are removed, and only then is
     * the remainder recomputed for the new row.
     */
    private fun postOpenOrRechargePaymentParams() {
        // generateParamsAggPayment runs only for the active gateway. The two other fields are set
        // to null, so the request carries a single aggregate block.
        pCard?.ys = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.ys) (generateParamsAggPayment() as? ReqAggPaymentYsModel) else null
        pCard?.fy = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.fy) (generateParamsAggPayment() as? ReqAggPaymentFyModel) else null
        pCard?.sxf = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.sxf) (generateParamsAggPayment() as? ReqAggPaymentSxfModel) else null
        // Rows of types 41, 24 and 42, the types matched to the gateways below, are removed first.
        // Without this a retry would count an earlier aggregate row as already paid and add a
        // second one.
        pCard?.payments?.removeIf { i -> i.paymentType == 41 || i.paymentType == 24 || i.paymentType == 42 }
        // For example, a recharge of 100 with a cash row of 30 leaves 70, and a 70 row is
        // appended. If the other payments already cover the total, no row is added.
        if (remainAmount() > 0) {
            // Picks the first entry whose type belongs to the active gateway: 41 for ys, 42 for
            // fy, 24 for sxf. paymentList holds the filtered entries followed by every entry the
            // server returned, so the search also covers types the filter excluded.
            val payment = paymentList.find {i ->
                when(AggPaymentType.fromInt(sysOrgSet?.payType)) {
                    AggPaymentType.ys -> i.paymentType == 41
                    AggPaymentType.fy -> i.paymentType == 42
                    AggPaymentType.sxf -> i.paymentType == 24
                    else -> {
                        false
                    }
                }
            }
            // If no entry matched, the row still carries the amount, with null type, id and name.
            val mp = ReqPaymentModel()
            mp.pay = remainAmount()
            mp.paymentType = payment?.paymentType
            mp.paymentId = payment?.id
            mp.paymentName = payment?.name
            // Creates the list when the Parcelable arrived without one; otherwise the safe-call
            // add below would silently do nothing.
            if (pCard?.payments == null) {
                pCard?.payments = mutableListOf()
            }
            pCard?.payments?.add(mp)
        }
        // The boolean argument is true only for memberRecharge, so the same call serves both
        // opening and recharging. On failure, the server message or a fallback text is shown, and
        // the page stays open.
        netClient.paymentCard(from == PaymentFrom.memberRecharge, pCard).dialogProgress(this).sub { res ->
            if (res.isSuccess()) {
                jumpToPayResult()
            } else {
                showToast(res.msg ?: "网络波动，请稍后重试")
            }
        }
    }

    /**
     * Same steps as the open and recharge path, applied to pDebt. The repayment call takes the
     * card id, amount, payment rows and the three aggregate blocks as separate arguments rather
     * than the object itself.
     */
    private fun postDebtPaymentParams() {
        pDebt?.ys = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.ys) (generateParamsAggPayment() as? ReqAggPaymentYsModel) else null
        pDebt?.fy = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.fy) (generateParamsAggPayment() as? ReqAggPaymentFyModel) else null
        pDebt?.sxf = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.sxf) (generateParamsAggPayment() as? ReqAggPaymentSxfModel) else null
        pDebt?.payments?.removeIf { i -> i.paymentType == 41 || i.paymentType == 24 || i.paymentType == 42 }
        if (remainAmount() > 0) {
            val payment = paymentList.find {i ->
                when(AggPaymentType.fromInt(sysOrgSet?.payType)) {
                    AggPaymentType.ys -> i.paymentType == 41
                    AggPaymentType.fy -> i.paymentType == 42
                    AggPaymentType.sxf -> i.paymentType == 24
                    else -> {
                        false
                    }
                }
            }
            val mp = ReqPaymentModel()
            mp.pay = remainAmount()
            mp.paymentType = payment?.paymentType
            mp.paymentId = payment?.id
            mp.paymentName = payment?.name
            if (pDebt?.payments == null) {
                pDebt?.payments = mutableListOf()
            }
            pDebt?.payments?.add(mp)
        }
        // Of sxf, fy and ys, only the block for the active gateway is non-null at this point.
        netClient.cardDebtRepayment(pDebt?.cardId, pDebt?.amount, pDebt?.payments, pDebt?.sxf, pDebt?.fy, pDebt?.ys).dialogProgress(this).sub { res ->
            if (res.isSuccess()) {
                jumpToPayResult()
            } else {
                showToast(res.msg ?: "网络波动，请稍后重试")
            }
        }
    }

    /**
     * Same steps for both consume flows, but the appended row is a ReqConsumePaymentModel. Only
     * this success path passes the server's retData on to the result page.
     */
    private fun postConsumeSettlePaymentParams() {
        pConsumeSettle?.ys = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.ys) (generateParamsAggPayment() as? ReqAggPaymentYsModel) else null
        pConsumeSettle?.fy = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.fy) (generateParamsAggPayment() as? ReqAggPaymentFyModel) else null
        pConsumeSettle?.sxf = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.sxf) (generateParamsAggPayment() as? ReqAggPaymentSxfModel) else null
        pConsumeSettle?.payments?.removeIf { i -> i.paymentType == 41 || i.paymentType == 24 || i.paymentType == 42 }
        if (remainAmount() > 0) {
            val payment = paymentList.find {i ->
                when(AggPaymentType.fromInt(sysOrgSet?.payType)) {
                    AggPaymentType.ys -> i.paymentType == 41
                    AggPaymentType.fy -> i.paymentType == 42
                    AggPaymentType.sxf -> i.paymentType == 24
                    else -> {
                        false
                    }
                }
            }
            val mp = ReqConsumePaymentModel()
            mp.pay = remainAmount()
            mp.paymentType = payment?.paymentType
            mp.paymentId = payment?.id
            mp.paymentName = payment?.name
            if (pConsumeSettle?.payments == null) {
                pConsumeSettle?.payments = mutableListOf()
            }
            pConsumeSettle?.payments?.add(mp)
        }
        // pConsumeSettle is posted whole, with the aggregate block and updated payment rows set
        // just above.
        netClient.consumeSettle(pConsumeSettle).dialogProgress(this).sub { res ->
            if (res.isSuccess()) {
                jumpToPayResult(res.retData)
            } else {
                showToast(res.msg ?: "网络波动，请稍后重试")
            }
        }
    }

    /**
     * The amount still owed: the flow's total minus the sum of its recorded payment rows and, for
     * consume flows, the vir deductions. Each amount goes through getOe() before the arithmetic.
     */
    private fun remainAmount(): Double {
        return when(from) {
            PaymentFrom.memberOpen -> {
                var totalAmount = pCard?.recharge.getOe()
                // The sum folds each row's pay into a running total that starts at 0.0. For
                // example, recharge 100 with rows of 30 and 20 gives 100 − 50 = 50.
                val totalInput = pCard?.payments?.fold(0.0) { acc: Double, p: ReqPaymentModel -> acc.add(p.pay.getOe()) }.getOe()
                totalAmount.subtract(totalInput)
            }
            PaymentFrom.memberRecharge -> {
                var totalAmount = pCard?.recharge.getOe()
                val totalInput = pCard?.payments?.fold(0.0) { acc: Double, p: ReqPaymentModel -> acc.add(p.pay.getOe()) }.getOe()
                totalAmount.subtract(totalInput)
            }
            PaymentFrom.debtPayment -> {
                var totalAmount = pDebt?.amount.getOe()
                val totalInput = pDebt?.payments?.fold(0.0) { acc: Double, p: ReqPaymentModel -> acc.add(p.pay.getOe()) }.getOe()
                totalAmount.subtract(totalInput)
            }
            PaymentFrom.consumeFIT -> {
                // Consume flows also subtract seven vir amounts. For example, totalAmount 200 with
                // paid rows of 50, couponAmount 20 and discountAmount 10, and all other deductions
                // 0, leaves 120.
                var totalAmount = pConsumeSettle?.totalAmount.getOe()
                val totalInput = pConsumeSettle?.payments?.fold(0.0) { acc: Double, p: ReqPaymentModel -> acc.add(p.pay.getOe()) }.getOe()
                val donateAmount = pConsumeSettle?.vir?.donateAmount.getOe()
                val fullcutAmount = pConsumeSettle?.vir?.fullcutAmount.getOe()
                val integralAmount = pConsumeSettle?.vir?.integralAmount.getOe()
                val couponAmount = pConsumeSettle?.vir?.couponAmount.getOe()
                val discountAmount = pConsumeSettle?.vir?.discountAmount.getOe()
                val wholeCouponAmount = pConsumeSettle?.vir?.wholeCouponAmount.getOe()
                val favAmount = pConsumeSettle?.vir?.favAmount.getOe()
                totalAmount.subtract(totalInput).subtract(donateAmount).subtract(fullcutAmount).subtract(integralAmount).subtract(couponAmount).subtract(discountAmount).subtract(wholeCouponAmount).subtract(favAmount)
            }
            PaymentFrom.consumeMember -> {
                var totalAmount = pConsumeSettle?.totalAmount.getOe()
                val totalInput = pConsumeSettle?.payments?.fold(0.0) { acc: Double, p: ReqPaymentModel -> acc.add(p.pay.getOe()) }.getOe()
                val donateAmount = pConsumeSettle?.vir?.donateAmount.getOe()
                val fullcutAmount = pConsumeSettle?.vir?.fullcutAmount.getOe()
                val integralAmount = pConsumeSettle?.vir?.integralAmount.getOe()
                val couponAmount = pConsumeSettle?.vir?.couponAmount.getOe()
                val discountAmount = pConsumeSettle?.vir?.discountAmount.getOe()
                val wholeCouponAmount = pConsumeSettle?.vir?.wholeCouponAmount.getOe()
                val favAmount = pConsumeSettle?.vir?.favAmount.getOe()
                totalAmount.subtract(totalInput).subtract(donateAmount).subtract(fullcutAmount).subtract(integralAmount).subtract(couponAmount).subtract(discountAmount).subtract(wholeCouponAmount).subtract(favAmount)
            }
            else -> 0.0
        }
    }

    /**
     * Null messages are ignored. This overload shows a short toast in the centre of the screen.
     */
    fun showToast(msg: String?) {
        msg?.let {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).apply {
                setGravity(Gravity.CENTER, 0, 0)
            }.show()
        }
    }

    /**
     * Null messages are ignored. This overload shows at the bottom and is long unless a duration
     * is given.
     */
    fun showToast(msg: String?, duration: Int = Toast.LENGTH_LONG) {
        msg?.let {
            Toast.makeText(this, it, duration).apply {
                setGravity(Gravity.BOTTOM, 0, 0)
            }.show()
        }
    }

    /**
     * 在页面生命周期内收集请求结果，出错时提示
     */
    fun <T> Flow<T>.sub(block: (T) -> Unit = {}): Job {
        // Collects a request flow in lifecycleScope, so collection stops when the activity is
        // destroyed. catch sits upstream of onEach, which means it handles errors from the request
        // flow and shows a generic toast, while exceptions thrown inside block are not caught by
        // it.
        return this.catch {
            it.printStackTrace()
            showToast("网络波动，请稍后重试！")
        }.onEach {
            block(it)
        }.launchIn(lifecycleScope)
    }

    /**
     * Registers the callback for the given key on the application-wide bus, scoped to this
     * activity's lifecycleScope, and returns that bus.
     */
    fun busListen(key: Int, block: () -> Unit): Bus {
        return (application as App).bus.apply {
            listen(lifecycleScope, key) {
                block()
            }
        }
    }
}
