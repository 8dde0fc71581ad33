// Back-end stand-in, area "coupon": the merchant's deduction coupons (one per shop: its own, branchNo "", and its
// branches'), the deductions paid with them, and the fund-security insurance switch (insurance/*).
package com.talnevel.stub

import java.math.BigDecimal
import java.time.LocalDate

class CouponApi(private val server: BackendServer) {
    /** phone -> the merchant's coupons, with the fields BranchesListResponse carries. */
    val coupons = HashMap<String, MutableList<MutableMap<String, String>>>()
    /** phone -> the deductions paid with its coupons, newest first, with the fields DeductionDetailResponse carries. */
    val deductions = HashMap<String, MutableList<Map<String, String>>>()

    /**
     * Back office: a coupon of [couponAmount] for a shop whose trades came to [totalAmt] against the [reachAmount] it
     * needed; reached, the merchant may receive it (then valid [days] days), else it shows what is still missing.
     */
    fun addCoupon(phone: String, couponAmount: String, reachAmount: String, totalAmt: String, branchNo: String = "",
                  branchName: String = "", days: Int = 30): MutableMap<String, String> = synchronized(server) {
        val merchant = server.account.accounts.getValue(phone).merchant
        val list = coupons.getOrPut(phone) { mutableListOf() }
        val missing = BigDecimal(reachAmount) - BigDecimal(totalAmt)
        val today = LocalDate.now()
        merchant["couponStatus"] = "1"
        mutableMapOf("mercNo" to "${merchant["mercNo"]}", "mercName" to "${merchant["mercName"]}", "branchNo" to branchNo,
                "branchName" to branchName, "couponAmount" to couponAmount, "reachAmount" to reachAmount, "totalAmt" to totalAmt,
                "reachStatus" to if (missing.signum() > 0) "1" else "2", "couponStatus" to if (missing.signum() > 0) "" else "1",
                "remainderAmount" to money(missing.max(BigDecimal.ZERO)), "restAmt" to money(BigDecimal.ZERO),
                "recordId" to "${list.size + 1}", "reachOrderno" to "RO${merchant["mercNo"]}${list.size + 1}",
                "expDate" to "$days", "expirdDate" to "${today.plusDays(7)}", "cmcrEndDate" to "${today.plusDays(30)}",
                "createDate" to "", "endDate" to "", "reachDays" to "").also { list += it }
    }

    /** Back office: a trade of [txnAmt] at shop [branchNo] whose fee of [fee] the shop's coupon in use pays, as far as it goes. */
    fun deduct(phone: String, branchNo: String, txnAmt: String, fee: String): Map<String, String> = synchronized(server) {
        val coupon = coupons[phone].orEmpty().first { it["branchNo"] == branchNo && it["couponStatus"] == "0" }
        val use = BigDecimal(fee).min(BigDecimal(coupon["restAmt"]))
        val rest = BigDecimal(coupon["restAmt"]) - use
        coupon["restAmt"] = money(rest)
        if (rest.signum() == 0) coupon["couponStatus"] = "4"
        val list = deductions.getOrPut(phone) { mutableListOf() }
        mapOf("mercNo" to coupon.getValue("mercNo"), "mercName" to coupon.getValue("mercName"), "branchNo" to branchNo,
                "branchName" to coupon.getValue("branchName"), "useOrderno" to coupon.getValue("reachOrderno"),
                "seqNo" to "${list.size + 1}", "useCouponAmt" to money(use), "restAmt" to money(rest), "txnAmt" to txnAmt,
                "tradeDate" to "${LocalDate.now()}", "endDate" to coupon.getValue("endDate")).also { list.add(0, it) }
    }

    private fun money(v: BigDecimal) = v.setScale(2).toPlainString()

    private fun sum(rows: List<Map<String, String>>, field: String) = money(rows.fold(BigDecimal.ZERO) { s, r -> s + BigDecimal(r[field]) })

    /** The deductions of the request's branchNo, or of every shop when it is empty. */
    private fun paid(call: Call) = deductions[call.me.phone].orEmpty()
            .filter { call.data["branchNo"].let { b -> b == null || b == "" || b == it["branchNo"] } }

    private fun setInsurance(call: Call, status: String): Any? = null.also { call.me.merchant["mercinsuranceStatus"] = status }

    init {
        server.route("coupon/getCouponInfo") { coupons[it.me.phone].orEmpty().sortedBy { c -> c["branchNo"] != "" } }
        server.route("coupon/couponReceive") {
            val coupon = coupons[it.me.phone].orEmpty().find { c -> c["reachOrderno"] == it.str("reachOrderno") && c["couponStatus"] == "1" }
                    ?: fail("err.8001", "该抵扣券不可领取")
            val today = LocalDate.now()
            coupon += mapOf("couponStatus" to "0", "restAmt" to coupon.getValue("couponAmount"), "createDate" to "$today",
                    "endDate" to "${today.plusDays(coupon.getValue("expDate").toLong())}")
            coupon
        }
        server.route("coupon/getCouponPayDetails") { paid(it) }
        server.route("coupon/getCouponPayDetailsSum") { mapOf("sumUseCouponAmt" to sum(paid(it), "useCouponAmt")) }
        server.route("coupon/getCouponRestAmtSum") {
            mapOf("sumRestAmt" to sum(coupons[it.me.phone].orEmpty().filter { c -> c["couponStatus"] == "0" }, "restAmt"))
        }
        server.route("insurance/userDerialSts") { mapOf("userDerailSts" to it.me.merchant["mercinsuranceStatus"]) }
        server.route("insurance/openInsurance") { setInsurance(it, "1") }
        server.route("insurance/offInsurance") { setInsurance(it, "0") }
    }
}
