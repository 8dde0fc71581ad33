// Back-end stand-in, area "reference data": bank branches (mercManage/ and identiAndBank/getBankInfoByPCodAndCity) and
// the region tree (route/queryProviceCityDetailInfo), read from the data files bank-branches.csv and regions.csv.
package com.talnevel.stub

class ReferenceApi(server: BackendServer) {
    /** BankResponse rows: bankNo, bankCode, parentBankNo, bankName, cardType. */
    val branches = rows("/bank-branches.csv").map { (no, code, parent, name, cardType) ->
        mapOf("bankNo" to no, "bankCode" to code, "parentBankNo" to parent, "bankName" to name, "cardType" to cardType)
    }.toMutableList()

    /** ProvinceCityCountyInfoResponse rows: code, parentCode, name, lvl (1 province, 2 city, 3 county). */
    val regions = rows("/regions.csv").map { (code, parent, name, lvl) ->
        mapOf("id" to code, "code" to code, "parentCode" to parent, "name" to name, "lvl" to lvl)
    }.toMutableList()

    private fun rows(file: String) = ReferenceApi::class.java.getResourceAsStream(file)!!.bufferedReader(Charsets.UTF_8)
            .readLines().filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split(",") }

    init {
        // the branches of one bank (parentBankNo; blank = any bank) whose name holds the text searched (a city name or typed words), paged
        val branchSearch = { call: Call ->
            val parent = call.str("parentBankNo")
            val text = call.data["bankName"] as? String ?: ""
            call.page(branches.filter { (parent.isEmpty() || it["parentBankNo"] == parent) && (it["bankName"] as String).contains(text) })
        }
        server.route("mercManage/getBankInfoByPCodAndCity", auth = false, handler = branchSearch)
        server.route("identiAndBank/getBankInfoByPCodAndCity", auth = false, handler = branchSearch)
        // type "1": the provinces; "2"/"3": the cities/counties under the region named provinceCityName
        server.route("route/queryProviceCityDetailInfo", auth = false) { call ->
            val lvl = call.str("type")
            val parent = regions.find { it["name"] == call.data["provinceCityName"] }?.get("code")
            mapOf("provinceCityCountyInfo" to regions.filter { it["lvl"] == lvl && (lvl == "1" || it["parentCode"] == parent) })
        }
    }
}
