// Back-end stand-in, area "trade": the trades POS terminals report per merchant (today's total, today's/history lists
// as the screening dialog filters them, details, following the trading shop, a trade's insurance policy) and the
// merchant's terminals in the deposit activity (deposit back once enough is traded within the days after the first trade).
package com.talnevel.stub

import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/** A trade as a terminal reports it. tradeType: card 00 消费/01 收款/02 闪付/03 撤销, QR weixin/alipay/yinlian;
 *  [insuranceFee] set = insured for [repayDay] days; tmerc* = the shop that took it (default: the merchant). */
class Trade(val amount: String, val time: LocalDateTime = LocalDateTime.now(), val tradeType: String = "00",
            val status: String = "成功", val cardNo: String = "", val issiName: String = "", val termphyNo: String = "",
            val couponAmt: String? = null, val insuranceFee: String? = null, val repayDay: Int = 7,
            val insurancePaid: String = "0.00", var tmercId: String? = null, var tmercName: String? = null) {
    var logNo = ""
    /** "1" card, "2" QR code: the screening dialog's 交易方式. */
    val type get() = if (tradeType in TradeApi.NAMES.keys.drop(4)) "2" else "1"
}

/** A terminal in the activity: [mercCash] deposit, back once [reachAmount] is traded within [reachDays] of its first trade. */
class Terminal(val termphyNo: String, val branchName: String, val branchNo: String, val mercCash: String,
               val reachAmount: String, val reachDays: Int)

class TradeApi(private val server: BackendServer) {
    /** phone -> its merchant's trades, terminals, followed shops (tmercId). */
    val trades = HashMap<String, MutableList<Trade>>()
    val terminals = HashMap<String, MutableList<Terminal>>()
    val followed = HashMap<String, MutableSet<String>>()
    private var lastLogNo = 0

    /** Back office: a trade reported by a terminal of [phone]'s merchant. */
    fun report(phone: String, trade: Trade): Trade = synchronized(server) {
        val merchant = server.account.accounts.getValue(phone).merchant
        trade.logNo = "%012d".format(++lastLogNo)
        trade.tmercId = trade.tmercId ?: merchant["mercNo"] as String
        trade.tmercName = trade.tmercName ?: merchant["mercName"] as String
        trades.getOrPut(phone) { mutableListOf() } += trade
        trade
    }

    /** Back office: a terminal of [phone]'s merchant joins the deposit activity. */
    fun addTerminal(phone: String, terminal: Terminal) = synchronized(server) { terminals.getOrPut(phone) { mutableListOf() } += terminal }

    private fun Call.trades() = trades[me.phone].orEmpty()
    private fun Trade.today() = time.toLocalDate() == LocalDate.now()
    private fun money(v: BigDecimal) = v.setScale(2).toPlainString()
    private fun sum(list: List<Trade>) = list.filter { it.status == "成功" }.sumOf { BigDecimal(it.amount) }

    /** The trade [logNo] among today's (or all) trades of the caller. */
    private fun Call.trade(today: Boolean) =
            trades().find { it.logNo == str("logNo", "orderNo", "serialNo") && (!today || it.today()) } ?: fail("err.8001", "未查询到该交易")

    /** Today's or earlier trades, newest first, filtered as DayOrHistoryRequest asks (empty/absent = any), one page. */
    private fun list(call: Call, today: Boolean): Any {
        fun arg(name: String) = (call.data[name] as? String)?.takeIf { it.isNotEmpty() }
        val codes = arg("tradeType")?.split(",")
        val min = arg("startAmount")?.toBigDecimal()
        val max = arg("endAmount")?.toBigDecimal()
        return call.page(call.trades().filter {
            it.today() == today && it.type == call.str("type") && (codes == null || it.tradeType in codes) &&
                    (min == null || BigDecimal(it.amount) >= min) && (max == null || BigDecimal(it.amount) <= max) &&
                    (arg("serialNo") ?: it.termphyNo) == it.termphyNo
        }.sortedByDescending { it.time }.map {
            mapOf("serialNo" to it.termphyNo, "tradeTime" to it.time.format(TIME), "tradeStatus" to it.status,
                    "tradeAmount" to it.amount, "logNo" to it.logNo, "tradeType" to NAMES[it.tradeType], "useCouponAmt" to (it.couponAmt ?: ""))
        })
    }

    private fun detail(call: Call, t: Trade): Any {
        val terminal = terminals[call.me.phone]?.find { it.termphyNo == t.termphyNo }
        return mapOf("logNo" to t.logNo, "serialNo" to t.termphyNo, "cardNo" to t.cardNo, "issiName" to t.issiName,
                "tradeDate" to t.time.format(DAY), "tradeTime" to t.time.format(HOUR), "tradeStatus" to t.status,
                "tradeAmount" to t.amount, "tradeType" to NAMES[t.tradeType],
                "isSignFlag" to if (t.type == "1" && t.status == "成功") "1" else "0", "tmercName" to t.tmercName,
                "tmercId" to t.tmercId, "isAttenFlag" to if (t.tmercId in followed[call.me.phone].orEmpty()) "1" else "0",
                "branchName" to terminal?.branchName, "termphyNo" to t.termphyNo,
                "insuranceStatus" to if (t.insuranceFee != null) "1" else "0", "useCouponAmt" to t.couponAmt,
                "payAmt" to t.couponAmt?.let { money(BigDecimal(t.amount) - BigDecimal(it)) })
    }

    private fun insurance(t: Trade): Any {
        val fee = t.insuranceFee ?: fail("err.8002", "该交易未投保")
        return mapOf("tradeAmount" to t.amount, "insurancePaytime" to t.time.format(TIME), "insuranceNo" to "BX" + t.logNo,
                "insuranceFee" to fee, "insurancePaid" to t.insurancePaid, "insuranceStarttime" to t.time.format(DAY),
                "insuranceEndtime" to t.time.plusDays(t.repayDay.toLong()).format(DAY), "repayDay" to t.repayDay.toString())
    }

    /** A terminal's progress: its successful trades, from the first one's day for reachDays days, against reachAmount. */
    private fun progress(call: Call, term: Terminal): Map<String, Any?> {
        val own = call.trades().filter { it.termphyNo == term.termphyNo && it.status == "成功" }
        val start = own.minOfOrNull { it.time.toLocalDate() }
        val end = start?.plusDays(term.reachDays.toLong())
        val reached = sum(own.filter { end != null && it.time.toLocalDate() < end })
        val rest = (BigDecimal(term.reachAmount) - reached).max(BigDecimal.ZERO)
        val status = when {
            start == null -> "01"
            rest.signum() == 0 -> "03"
            LocalDate.now() >= end!! -> "04"
            else -> "02"
        }
        return mapOf("branchName" to term.branchName, "branchNo" to term.branchNo, "termphyNo" to term.termphyNo,
                "mercCash" to term.mercCash, "reachAmount" to term.reachAmount, "reachDays" to term.reachDays,
                "restAmount" to money(rest), "restDays" to ChronoUnit.DAYS.between(LocalDate.now(), end ?: LocalDate.now()).coerceAtLeast(0).toString(),
                "cashStatus" to status, "totalAmount" to money(sum(own)))
    }

    init {
        server.route("merchantApp/queryMerchantTodayTradeAmount") { mapOf("tradeAmount" to money(sum(it.trades().filter { t -> t.today() }))) }
        server.route("merchantApp/queryMerchantTodayTradeInfo") { list(it, true) }
        server.route("merchantApp/queryMerchantHistoryTradeInfo") { list(it, false) }
        server.route("merchantApp/queryTodayTradeDetailInfo") { detail(it, it.trade(true)) }
        server.route("merchantApp/queryHistoryTradeDetailInfo") { detail(it, it.trade(false)) }
        // operateType 1 follows the shop that took the trade, 2 stops following it
        server.route("route/attentionTmercId") {
            val shop = it.trade(false).tmercId!!
            val set = followed.getOrPut(it.me.phone) { mutableSetOf() }
            when (it.str("operateType")) {
                "1" -> set += shop
                "2" -> set -= shop
                else -> fail("err.1002", "操作类型错误")
            }
            null
        }
        server.route("insurance/selectOneDay") { insurance(it.trade(true)) }
        server.route("insurance/selectHistory") { insurance(it.trade(false)) }
        server.route("merchantApp/queryMerchantTermInfo") { call -> terminals[call.me.phone].orEmpty().map { progress(call, it) } }
        // the merchant's first terminal in the activity, as the trade tab's header shows it
        server.route("crmMercCashinfo/selectTermActionInfo") { call ->
            val p = terminals[call.me.phone]?.firstOrNull()?.let { progress(call, it) }
            mapOf("termId" to (p?.get("termphyNo") ?: ""), "mercCash" to (p?.get("mercCash") ?: ""),
                    "cashStatus" to (STATUS[p?.get("cashStatus")] ?: ""), "notReachAmounts" to (p?.get("restAmount") ?: ""),
                    "hasTerm" to if (p != null) "1" else "0", "reachDays" to (p?.get("reachDays")?.toString() ?: ""),
                    "reachAmounts" to (p?.get("reachAmount") ?: ""))
        }
    }

    companion object {
        val NAMES = linkedMapOf("00" to "消费", "01" to "收款", "02" to "闪付", "03" to "撤销",
                "weixin" to "微信", "alipay" to "支付宝", "yinlian" to "银联")
        val STATUS = mapOf("01" to "未激活", "02" to "未达标", "03" to "已达标", "04" to "已过期")
        private val DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd")
        private val HOUR = DateTimeFormatter.ofPattern("HH:mm:ss")
        private val TIME = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm:ss")
    }
}
