// Back-end stand-in, area "onboard": opening a merchant (small-merchant steps, the five-step wizard), its photos
// (uploads, resubmission, supplements the regulator asks for), the settlement card and its change, card authentication
// and limit increase. All of it is kept in the account's merchant map, which user/getUserStatus and
// appMerchant/getMerchantInfo report. Text recognition is not rebuilt: a photo is stored but nothing is read from it;
// a card's bank comes from its number's prefix (table below). Review decisions enter through the back-office calls.
package com.talnevel.stub

import java.util.Base64

class OnboardApi(private val server: BackendServer) {
    /** An uploaded photo: who uploaded it, its type (2/3 ID sides, 7 hand-held ID, 8 bank card, ...), the JPEG. */
    class Photo(val owner: Account, val type: Int, val bytes: ByteArray)

    /** Card-number prefixes: prefix, bank number (as bank-branches.csv's parentBankNo), bank name, card type. */
    val cardBins = listOf("622202,102,中国工商银行,借记卡", "625330,102,中国工商银行,贷记卡", "622848,103,中国农业银行,借记卡",
            "621661,104,中国银行,借记卡", "621700,105,中国建设银行,借记卡", "622588,308,招商银行,借记卡", "622575,308,招商银行,贷记卡")
            .map { it.split(",") }.toMutableList()
    /** file name -> photo. */
    val photos = HashMap<String, Photo>()
    /** the cards each account authenticated (CardRecordResponse: cardType, bankCard, bankName) */
    val cardAuths = HashMap<Account, MutableList<Map<String, String>>>()
    /** the last limit increase each account asked for (CardAuthInfoResponse fields) */
    val increases = HashMap<Account, Map<String, String>>()
    /** when each account last changed its settlement card (ms) */
    private val cardChanged = HashMap<Account, Long>()

    /** Back office: the review of [phone]'s merchant sets mercStatus ("1" to fill in, "2" in review, "4" rejected). */
    fun review(phone: String, mercStatus: String, checkRemark: String = "") = synchronized(server) {
        server.account.accounts.getValue(phone).merchant += mapOf("mercStatus" to mercStatus, "checkRemark" to checkRemark)
    }

    /** Back office: [phone]'s merchant opened with its legal person and settlement card. */
    fun opened(phone: String, lpName: String, lpIdNo: String, acctNo: String) = synchronized(server) {
        server.account.openMerchant(phone, lpName)
        server.account.accounts.getValue(phone).merchant += mapOf("lpIdNo" to lpIdNo, "acctName" to lpName, "acctNo" to acctNo,
                "acctBank" to bank(acctNo)[2])
    }

    private fun bank(cardNo: String) = cardBins.find { cardNo.startsWith(it[0]) } ?: fail("err.6003", "未能识别该卡号所属银行")

    private fun pmmerId(acc: Account) = (acc.merchant["pmmerId"] as String).ifEmpty { "P" + acc.recordId }

    /** The caller's merchant, if the request names it. */
    private fun merchant(call: Call) = call.me.merchant.also { if (call.str("pmmerId") != it["pmmerId"]) fail("err.1002", "商户不匹配") }

    private fun Call.text(name: String, label: String) = (data[name] as? String).orEmpty().ifBlank { fail("err.6001", "请填写$label") }

    /** The photos named in [field] (comma-separated), [count] of them, each uploaded by the caller. */
    private fun Call.photos(field: String, count: Int, label: String): String {
        val names = (data[field] as? String).orEmpty().split(",")
        if (names.size != count || names.any { photos[it]?.owner != me }) fail("err.6002", "请上传$label")
        return names.joinToString(",")
    }

    private fun Call.upload(): Map<String, String> {
        val bytes = try { Base64.getMimeDecoder().decode(str("file")) } catch (e: IllegalArgumentException) { ByteArray(0) }
        if (bytes.size < 2 || bytes[0] != 0xFF.toByte() || bytes[1] != 0xD8.toByte()) fail("err.6004", "请上传JPG格式的照片")
        val name = "${me.recordId}-${photos.size + 1}.jpg"
        photos[name] = Photo(me, str("type").toDouble().toInt(), bytes)
        return mapOf("fileName" to name, "savePath" to "/upload/merchant/$name")
    }

    /** The request's region (names and codes under the keys UpLoadShopInfoRequest/MercAddressRequest use). */
    private fun Call.region() = listOf("provinceId", "provinceName", "cityNo", "cityName", "countyId", "countyName").associateWith { data[it] }

    /** The settlement card of the request (acct* fields) and its photo: the bank (and a bankCode sent) is the card number's, the branch one of its. */
    private fun Call.settle(photo: String) {
        val acctNo = text("acctNo", "银行卡号")
        val bank = bank(acctNo)
        if (data["bankCode"] !in listOf(null, "", bank[1])) fail("err.6005", "开户银行与银行卡不符")
        val branch = server.reference.branches.find { it["bankNo"] == data["brnkCode"] && it["parentBankNo"] == bank[1] }
                ?: fail("err.6005", "开户网点与银行卡不符")
        me.merchant += mapOf("acctName" to text("acctName", "开户名"), "acctNo" to acctNo, "acctBank" to bank[2],
                "bankCode" to bank[1], "brnkName" to branch["bankName"], "brnkCode" to branch["bankNo"],
                "acctProvince" to data["acctProvince"], "acctProvinceName" to data["acctProvinceName"],
                "acctCityName" to data["acctCityName"],
                "acctCountyName" to data["acctCountyName"], "acctPhone" to text("acctPhone", "银行预留手机号"),
                "bankCardPic" to photo)
    }

    init {
        server.route("mercManage/uploadMerchantFile") { it.upload() }
        server.route("mercManage/uploadAllBankFile") { it.upload() }
        // recognition: the photo is read, nothing is recognised in it
        server.route("mercManage/ocrImgInfo") { it.upload(); fail("err.6006", "未能识别照片内容，请手动填写") }
        server.route("identiAndBank/ocrbankCard") { call ->
            val cardNo = call.data["cardNo"] as? String ?: fail("err.6006", "未能识别银行卡，请手动输入卡号")
            bank(cardNo).let { mapOf("bankName" to it[2], "bankNo" to it[1], "cardNumber" to cardNo) }
        }
        server.route("identiAndBank/getCardBankName") { call -> bank(call.str("cardNo")).let { mapOf("bankCode" to it[1], "bankName" to it[2]) } }

        // small merchant: identity, address and credit card, then the settlement card
        server.route("mercManage/improveInfo") { call ->
            if (call.data["provinceName"] == null) fail("err.6001", "请选择所在地区")
            val m = call.me.merchant
            m += call.region() + mapOf("pmmerId" to pmmerId(call.me), "mercName" to call.text("mercName", "姓名"),
                    "lpName" to call.text("lpName", "姓名"), "lpIdNo" to call.text("lpIdNo", "身份证号"),
                    "lpIdDate" to call.text("lpIdDate", "身份证有效期"), "creditCardNo" to call.text("acctNo", "信用卡号"),
                    "regUserNo" to call.text("regUserNo", "预留手机号"), "careshopName" to call.data["shopName"],
                    "owAddress" to call.text("owAddress", "地址"), "idPhotos" to listOf("frontAddress", "reverseAddress",
                    "handIdcaJsonAddress").joinToString(",") { call.photos(it, 1, "身份证照片") }, "mercType" to "2", "regFlag" to "1")
            mapOf("pmmerId" to m["pmmerId"])
        }
        server.route("mercManage/bindMercBank") { call ->
            merchant(call)
            call.settle(call.photos("bankCardPicPath", 1, "入账卡正面照"))
            call.me.merchant += mapOf("regFlag" to "2", "mercStatus" to "2")
            null
        }

        // the five-step wizard
        server.route("mercManage/saveMercInit") { call ->
            if (call.str("regAccno") != call.me.phone) fail("err.1002", "用户不匹配")
            call.me.merchant += mapOf("idPhotos" to call.photos("imgPath", 3, "身份证照片"), "pmmerId" to pmmerId(call.me))
            mapOf("pmmerId" to call.me.merchant["pmmerId"])
        }
        server.route("mercManage/updateMercPerson") { call ->
            merchant(call) += mapOf("lpName" to call.text("lpName", "姓名"), "lpIdNo" to call.text("lpIdNo", "身份证号"),
                    "lpIdDate" to call.str("dateStart") + "-" + call.str("dateEnd"))
            null
        }
        server.route("mercManage/updateMercAddress") { call ->
            merchant(call) += call.region() + mapOf("mercName" to call.text("mercName", "商户名称"),
                    "careshopName" to call.data["shopName"], "owAddress" to call.text("owAddress", "商户地址"))
            null
        }
        server.route("mercManage/updateImages") { call -> merchant(call)["bankCardPic"] = call.photos("imgPath", 1, "银行卡照片"); null }
        server.route("mercManage/updateMercInfo") { call ->
            val m = merchant(call)
            if (m["lpIdNo"] == null || m["owAddress"] == null || m["bankCardPic"] == null) fail("err.6007", "请先完成前面的步骤")
            call.settle(m["bankCardPic"] as String)
            m += mapOf("regFlag" to "2", "mercStatus" to "2")
            null
        }

        // photos again: after a rejection, or as the regulator asks (ShellApi's imgFlag)
        server.route("mercManage/resubmit") { call ->
            val m = call.me.merchant
            if (m["mercStatus"] != "4") fail("err.6008", "商户无需重新提交")
            val all = call.photos("imgPath", 4, "四张照片")
            m += mapOf("idPhotos" to all.substringBeforeLast(","), "bankCardPic" to all.substringAfterLast(","),
                    "mercStatus" to "2", "checkRemark" to "")
            null
        }
        server.route("mercManage/updateMercImg") { call ->
            val m = merchant(call)
            val shop = server.shell.shop(call.me.phone)
            val flag = call.str("imgFlag")
            if (flag == "0" || flag != shop.imgFlag) fail("err.6009", "无需补录照片")
            if (flag in "12") m += mapOf("lpName" to call.text("lpName", "姓名"), "lpIdNo" to call.text("lpIdNo", "身份证号"),
                    "lpIdDate" to call.text("lpIdDate", "身份证有效期"), "idPhotos" to listOf("frontAddress", "reverseAddress",
                    "handIdcaJsonAddress").joinToString(",") { call.photos(it, 1, "身份证照片") })
            if (flag in "45") m["handPhoto"] = call.photos("handIdcaJsonAddress", 1, "手持身份证照片")
            if (flag in "134") call.settle(call.photos("bankCardAddress", 1, "入账卡正面照"))
            shop.imgFlag = "0"
            shop.imgStatus = "0"
            null
        }

        // the settlement card of an opened merchant, at most once in 24 hours
        server.route("mercManage/updateMercBankCard") { call ->
            val m = merchant(call)
            if (m["mercStatus"] != "3" || call.str("mercNo") != m["mercNo"]) fail("err.6010", "商户未开通")
            if (System.currentTimeMillis() - (cardChanged[call.me] ?: 0) < 24 * 3600_000) fail("err.6011", "24小时内不能再次变更结算卡")
            call.settle(call.photos("imgPath", 1, "入账卡正面照"))
            cardChanged[call.me] = System.currentTimeMillis()
            null
        }

        // card authentication and limit increase
        server.route("raiseAmount/getLpPersonInfo") { call -> merchant(call).let { mapOf("lpName" to it["lpName"], "lpIdNo" to it["lpIdNo"]) } }
        server.route("raiseAmount/selectIncreaseAmountInfo") { call -> merchant(call); increases[call.me] }
        server.route("raiseAmount/increaseAmount") { call ->
            val m = merchant(call)
            if (call.str("certNo") != m["lpIdNo"]) fail("err.6012", "身份信息与商户法人不符")
            bank(call.str("bankCard"))
            increases[call.me] = listOf("userName", "certNo", "phone", "bankCard").associateWith { call.str(it) }
            m["increaseStatus"] = "2"
            null
        }
        server.route("raiseAmount/cardAuth") { call ->
            merchant(call)
            val card = call.str("bankCard")
            val list = cardAuths.getOrPut(call.me) { mutableListOf() }
            if (list.any { it["bankCard"] == card }) fail("err.6013", "该卡已认证")
            bank(card).let { list += mapOf("cardType" to it[3], "bankCard" to card, "bankName" to it[2]) }
            null
        }
        server.route("raiseAmount/selectCardAuthList") { call -> merchant(call); cardAuths[call.me].orEmpty() }
    }
}
