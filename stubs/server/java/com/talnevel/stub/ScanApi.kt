// Back-end stand-in, area "scan-to-pay": the merchant's scan-pay applications (WeChat/Alipay through mercScan/, UnionPay
// through yinLian/mercScan/) and the open statuses they lead to, the MCC trees the forms pick from, UnionPay regions.
// A submitted application puts its channels "in review" (status "2"); the back office decides it through [review].
package com.talnevel.stub

class ScanApi(private val server: BackendServer) {
    /** WeChat/Alipay MCC tree, rows channelType ("1" Alipay, "2" WeChat), id, parentId ("" on top), lvl, name, mcc (leaves). */
    val mccTree = """
        1,A1,,1,餐饮,
        1,A11,A1,2,中餐,
        1,A111,A11,3,快餐,5814
        1,A112,A11,3,正餐,5812
        1,A2,,1,零售,
        1,A21,A2,2,超市,
        1,A211,A21,3,便利店,5499
        2,W1,,1,餐饮,
        2,W11,W1,2,餐饮服务,
        2,W111,W11,3,快餐,5814
        2,W2,,1,零售,
        2,W21,W2,2,综合零售,
        2,W211,W21,3,便利店,5499""".trimIndent().lines().map { it.split(",") }.map {
        mapOf("channelType" to it[0], "id" to it[1], "parentId" to it[2], "lvl" to it[3], "name" to it[4], "mcc" to it[5])
    }

    /** UnionPay merchant categories (UnionpayMccResponse: mccCode, mccName). */
    val unionMccs = listOf("5812" to "餐馆", "5814" to "快餐店", "5411" to "超市", "5499" to "便利店", "5311" to "百货商店",
            "7011" to "酒店", "5912" to "药店", "5999" to "其他零售").map { (code, name) -> mapOf("mccCode" to code, "mccName" to name) }

    /** The scan-pay applications each merchant submitted, oldest first: the request's fields + channel ("scan" / "yinLian"). */
    private val applications = HashMap<Account, MutableList<Map<String, Any?>>>()
    /** Open status per merchant: wxStatus, alpStatus ("0" not open, "2" in review, "1" open), yinLianStatus (+ "3" refused). */
    private val statuses = HashMap<Account, MutableMap<String, String>>()

    /** Back office: details of [phone]'s merchant as it was filed (field names as ScanGetShopInfoResponse/UnionpayMercInfoResponse). */
    fun file(phone: String, details: Map<String, String>) = synchronized(server) { server.account.accounts.getValue(phone).merchant += details }

    /** The applications [phone]'s merchant submitted. */
    fun applications(phone: String): List<Map<String, Any?>> = synchronized(server) { applications[server.account.accounts[phone]].orEmpty().toList() }

    /** Back office: the application in review on [channel] ("scan" WeChat and Alipay, "yinLian") approved or refused. */
    fun review(phone: String, channel: String, approve: Boolean) = synchronized(server) {
        val s = status(server.account.accounts.getValue(phone))
        val keys = if (channel == "scan") listOf("wxStatus", "alpStatus") else listOf("yinLianStatus")
        keys.filter { s[it] == "2" }.forEach { s[it] = if (approve) "1" else if (channel == "scan") "0" else "3" }
    }

    private fun status(acc: Account) = statuses.getOrPut(acc) { mutableMapOf("wxStatus" to "0", "alpStatus" to "0", "yinLianStatus" to "0") }

    /** The logged-in merchant, which must be the pmmerId the request names. */
    private fun merchant(call: Call): Account = call.me.also {
        if (call.str("pmmerId") != it.merchant["pmmerId"]) fail("err.1002", "商户不匹配")
    }

    /** Holds [call]'s application on [channel] once its [required] fields are there and the channel is neither open nor in review. */
    private fun submit(call: Call, channel: String, keys: List<String>, vararg required: String) {
        val acc = merchant(call)
        required.forEach { if (call.str(it).isBlank()) fail("err.1001", "缺少参数$it") }
        val s = status(acc)
        if (keys.any { s[it] == "1" || s[it] == "2" }) fail("err.9001", "扫码支付已开通或正在审核中")
        applications.getOrPut(acc) { ArrayList() } += call.data + ("channel" to channel)
        keys.forEach { s[it] = "2" }
    }

    init {
        server.route("mercScan/isOpenScanTwo") { status(merchant(it)) }
        server.route("mercScan/isOpenScan") { call ->
            val acc = server.account.accounts.values.find { it.merchant["mercNo"] == call.str("mercNo") } ?: fail("err.8001", "商户不存在")
            val s = status(acc)
            mapOf("status" to if (s["wxStatus"] == "1" && s["alpStatus"] == "1") "02" else if (s["wxStatus"] == "2") "01" else "00")
        }
        server.route("mercScan/getMercInfo") { call ->
            val m = merchant(call).merchant
            listOf("mercType", "busLicNo", "mercName", "provinceName", "cityName", "cityNo", "mercTel", "scopBus", "acctName", "lpIdNo",
                    "acctNo", "acctBnk", "brnkName", "acctProvinceName", "acctCityName", "acctPhone").associateWith { m[it] }
        }
        server.route("mercScan/getScanMcc") { call ->
            val lvl = (call.data["lvl"] as Number).toInt().toString()
            val parent = call.data["parentId"] as? String ?: ""
            mapOf("list" to mccTree.filter { it["channelType"] == call.str("channelType") && it["lvl"] == lvl && it["parentId"] == parent })
        }
        server.route("mercScan/scanpayReport") {
            submit(it, "scan", listOf("wxStatus", "alpStatus"), "shortName", "countyId", "busAddress", "alipayIndustrid", "weixinIndustrid", "acctPhone")
            null
        }
        // the merchant's filed details, the email/category/address of its last UnionPay application over them
        server.route("yinLian/mercScan/getMercInfo") { call ->
            val acc = merchant(call)
            val last = applications[acc]?.lastOrNull { it["channel"] == "yinLian" }.orEmpty()
            listOf("mercType", "mercName", "provinceNo", "cityNo", "countyId", "busAddress", "mercTel", "lpEmail", "yinLianCategoryId",
                    "lpName", "acctBnk", "lpIdNo", "brnkName", "acctPhone", "busLicNo", "busEffeDateEnd", "owAddress", "acctNo",
                    "acctProvinceName", "acctCityName", "acctCountyName").associateWith { acc.merchant[it] } +
                    mapOf("lpEmail" to last["email"], "yinLianCategoryId" to last["yinLianCategoryId"], "busAddress" to last["busAddress"])
                            .filterValues { it != null }
        }
        server.route("yinLian/mercScan/scanpayReport") {
            submit(it, "yinLian", listOf("yinLianStatus"), "countyCode", "email", "yinLianCategoryId", "shortName", "busAddress")
            null
        }
        // pages counted from 0, as the UnionPay category list asks for them
        server.route("areaInfo/getYlShopMcc") { it.page(unionMccs, first = 0) }
        // type "1": the provinces; "2"/"3": the cities/counties under the region coded code
        server.route("areaInfo/getProvincesOrCity") { call ->
            val type = call.str("type")
            server.reference.regions.filter { it["lvl"] == type && (type == "1" || it["parentCode"] == call.str("code")) }
                    .map { mapOf("code" to it["code"], "name" to it["name"]) }
        }
    }
}
