// Back-end stand-in, area "merchant": merchant info and its MCC category/smart routing (kept in the account's merchant
// map), the acquirer's shop numbers with each merchant's favourites and the one it follows, POS terminals and their
// binding, branches (网点). Shop numbers, terminal stock and a merchant's address enter through the back-office calls.
package com.talnevel.stub

class MerchantApi(private val server: BackendServer) {
    /** MCC categories offered (ChooseStyleResponse: id, name). */
    val mccs = mutableListOf("5411" to "超市", "5812" to "餐饮", "5311" to "百货商店", "7011" to "酒店住宿", "5999" to "其他零售")
    /** shopnoId -> shop number (MerchantNoInfo fields mercNo, shopnoId, shopnoName, convenienceFlg; + province, city, county). */
    val shopNos = LinkedHashMap<String, Map<String, String>>()
    /** serial (termphyNo) -> terminal: termId, owner ("" = in stock, else the mercNo or branchId it is bound to). */
    val terminals = LinkedHashMap<String, MutableMap<String, String>>()
    /** branchId -> branch (MerchantBranchInfoResponse fields). */
    val branches = LinkedHashMap<String, MutableMap<String, Any?>>()
    /** the shop numbers each merchant keeps as favourites, and the one it follows */
    val favourites = HashMap<Account, MutableSet<String>>()
    val followed = HashMap<Account, String>()

    /** Back office: a shop number of the acquirer in a region; [convenienceFlg] "0" receive only, "1" quick pass too. */
    fun addShopNo(shopnoName: String, province: String, city: String, county: String = "", convenienceFlg: String = "0") =
            synchronized(server) {
                val id = "S%04d".format(shopNos.size + 1)
                shopNos[id] = mapOf("mercNo" to "8982000%08d".format(shopNos.size + 1), "shopnoId" to id, "shopnoName" to shopnoName,
                        "convenienceFlg" to convenienceFlg, "province" to province, "city" to city, "county" to county)
                id
            }

    /** Back office: a POS terminal with serial [serial] put in stock; returns its terminal number. */
    fun addTerminal(serial: String) = synchronized(server) {
        "%08d".format(terminals.size + 1).also { terminals[serial] = mutableMapOf("termId" to it, "owner" to "") }
    }

    /** Back office: the registered address of [phone]'s merchant (region names as in the region tree). */
    fun setAddress(phone: String, province: String, city: String, county: String, owAddress: String) = synchronized(server) {
        val code = { name: String -> server.reference.regions.first { it["name"] == name }["code"] }
        server.account.accounts.getValue(phone).merchant += mapOf("provinceName" to province, "provinceId" to code(province),
                "cityName" to city, "cityNo" to code(city), "countyName" to county, "countyId" to code(county), "owAddress" to owAddress)
    }

    /** A shop number as [acc] sees it: operateType/type "1" favourite, "2" followed, "3" both, "0" neither. */
    private fun row(acc: Account, id: String): Map<String, String?> {
        val fav = favourites[acc]?.contains(id) == true
        val op = if (followed[acc] == id) (if (fav) "3" else "2") else if (fav) "1" else "0"
        return shopNos.getValue(id) + mapOf("operateType" to op, "type" to op)
    }

    /** The shop number a JoinCollectAttention names (shopNoTermInfo.shopNoId). */
    private fun shopId(call: Call): String {
        val id = (call.data["shopNoTermInfo"] as? Map<*, *>)?.get("shopNoId") as? String
        return if (id in shopNos) id!! else fail("err.8001", "商编不存在")
    }

    private fun bind(serial: String, owner: String) {
        val terminal = terminals[serial] ?: fail("err.8002", "机具不存在")
        if (terminal["owner"] != "") fail("err.8003", "该机具已被绑定")
        terminal["owner"] = owner
    }

    private fun branch(call: Call) = branches[call.str("branchId")]?.takeIf { it["pmmerId"] == call.me.merchant["pmmerId"] }
            ?: fail("err.8004", "网点不存在")

    init {
        server.route("appMerchant/getMerchantInfo") { call ->
            val m = call.me.merchant
            // as opened/filed (OnboardApi, ScanApi.file): the bank of the settlement account is acctBank, or acctBnk when filed
            listOf("mercNo", "mercName", "mercType", "lpIdNo", "scopBus", "careshopName", "acctName", "acctNo", "settleCycle")
                    .associateWith { m[it] ?: "" } + mapOf("acctBank" to (m["acctBank"] ?: m["acctBnk"] ?: ""), "sumAmt" to (m["sumAmt"] ?: "0.00"),
                    "mccName" to m["mccName"], "routeFlag" to (m["routeFlag"] ?: "1"))
        }
        server.route("route/getMccData") { mapOf("mccList" to mccs.map { (id, name) -> mapOf("id" to id, "name" to name) }) }
        server.route("route/saveMercMcc") { call ->
            val mcc = mccs.find { it.first == call.str("mccId") } ?: fail("err.8005", "行业类别不存在")
            call.me.merchant += mapOf("mccId" to mcc.first, "mccName" to mcc.second)
            null
        }
        server.route("route/saveMercRouteFlag") { call ->
            val flag = call.str("routeFlag")
            if (flag == "0" && call.me.merchant["mccName"] == null) fail("err.8006", "未选择行业类别，不能关闭智能匹配")
            call.me.merchant["routeFlag"] = flag
            null
        }
        // the shop numbers of the region asked (blank = any) whose name holds queryName, paged
        server.route("route/shopTermNoList") { call ->
            val q = call.data["param"] as Map<*, *>
            val hit = shopNos.values.filter { s ->
                listOf("province", "city", "county").all { (q[it] as? String).isNullOrBlank() || s[it] == q[it] } &&
                        s.getValue("shopnoName").contains(q["queryName"] as? String ?: "") &&
                        (q["convenienceFlg"] != true || s["convenienceFlg"] == "1")
            }
            mapOf("shopTermNoInfoList" to call.page(hit).map { row(call.me, it.getValue("shopnoId")) })
        }
        server.route("route/queryAttentionShopNo") { call ->
            followed[call.me]?.let { shopNos.getValue(it) }
                    ?.let { mapOf("shopNoId" to it["shopnoId"], "shopNoName" to it["shopnoName"], "convenienceFlg" to it["convenienceFlg"]) }
        }
        server.route("route/joinCollectAttention") { favourites.getOrPut(it.me) { LinkedHashSet() } += shopId(it); null }
        server.route("route/cancelCollectionAttention") { favourites[it.me]?.remove(shopId(it)); null }
        // operateType "0" follows the shop number (the one followed before is let go), "1" stops following it
        server.route("route/changeAttention") { call ->
            val id = shopId(call)
            if (call.str("operateType") == "0") followed[call.me] = id else followed.remove(call.me, id)
            null
        }
        server.route("route/queryShopCollectList") { call ->
            mapOf("shopNoList" to favourites[call.me].orEmpty().map { row(call.me, it) })
        }
        server.route("route/queryProviceCityCountyInfo", auth = false) { call ->
            val lvl = call.str("type")
            val parent = server.reference.regions.find { it["name"] == call.data["provinceCityName"] }?.get("code")
            mapOf("provinceCityCountyInfo" to server.reference.regions.filter { it["lvl"] == lvl && (lvl == "1" || it["parentCode"] == parent) })
        }
        server.route("termBind/selectTerminfo") { call ->
            terminals.entries.find { it.value["owner"] == call.me.merchant["mercNo"] }?.let { mapOf("termId" to it.value["termId"], "trmNo" to it.key) }
        }
        server.route("termBind/appBdTerm") { bind(it.str("termphyNo"), it.me.merchant["mercNo"] as String); null }
        server.route("branch/bdTerm") { call ->
            val b = branch(call)
            bind(call.str("termphyNo"), b["branchId"] as String)
            b += mapOf("termphyNo" to call.str("termphyNo"), "branchStatus" to "1")
            null
        }
        server.route("branch/getAllBranchById") { call -> branches.values.filter { it["pmmerId"] == call.me.merchant["pmmerId"] } }
        server.route("branch/getInfoByBranchId") { branch(it) }
        server.route("branch/getInfoByPmmerId") { call ->
            listOf("owAddress", "provinceName", "provinceId", "cityName", "cityNo", "countyName", "countyId").associateWith { call.me.merchant[it] }
        }
        // a new branch waits for the back office's review: checkStatus "0", no terminal (branchStatus "0")
        server.route("branch/addBranch") { call ->
            val id = "B%04d".format(branches.size + 1)
            branches[id] = (call.data + mapOf("branchId" to id, "branchNo" to call.me.merchant["mercNo"].toString() + id.drop(1),
                    "pmmerId" to call.me.merchant["pmmerId"], "checkStatus" to "0", "branchStatus" to "0",
                    "createTime" to java.time.LocalDateTime.now().toString())).toMutableMap()
            null
        }
        // an edited branch goes back to review as a new one starts
        server.route("branch/updBranch") { call ->
            branch(call) += call.data - listOf("branchId", "pmmerId", "createUser") +
                    mapOf("checkStatus" to "0", "updateTime" to java.time.LocalDateTime.now().toString())
            null
        }
    }
}
