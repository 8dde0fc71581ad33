// Back-end stand-in, area "shell": the home tab (banners, headline, start-page ad per brand odName; the shop's
// reported location), push registration, the photo-filing status of a merchant, and the APK an update offers.
// Brand content and photo requests enter through the back-office calls below.
package com.talnevel.stub

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class ShellApi(private val server: BackendServer) {
    /** A merchant's home-tab state: last reported location, photo flags (CheckMercStatusResponse), push sign-up. */
    class Shop(var province: String? = null, var city: String? = null, var imgFlag: String = "0", var imgStatus: String = "1",
               var pushUser: String? = null)

    /** phone -> its shop state. */
    val shops = HashMap<String, Shop>()
    private val headlines = HashMap<String, MutableList<Map<String, String>>>()
    private val banners = HashMap<String, MutableList<Map<String, String?>>>()
    private val ads = HashMap<String, String>()
    private var apk: ByteArray? = null
    private var files: HttpServer? = null

    fun shop(phone: String): Shop = synchronized(server) { shops.getOrPut(phone) { Shop() } }

    /** Back office: a headline for brand [odName]; the newest shows first. */
    fun addHeadline(odName: String, msgContent: String, url: String = "") = synchronized(server) {
        headlines.getOrPut(odName) { mutableListOf() }.add(0, mapOf("msgContent" to msgContent, "url" to url))
    }

    /** Back office: a banner for brand [odName]. */
    fun addBanner(odName: String, imgUrl: String, linkUrl: String? = null) = synchronized(server) {
        banners.getOrPut(odName) { mutableListOf() }.add(mapOf("imgUrl" to imgUrl, "linkUrl" to linkUrl))
    }

    /** Back office: the start-page ad picture of brand [odName]. */
    fun setAd(odName: String, adsUrl: String) = synchronized(server) { ads[odName] = adsUrl }

    /** Back office: the regulator asks [phone]'s merchant for photos ([imgFlag] "1"–"5") or to file them ("0" + "0"). */
    fun askPhotos(phone: String, imgFlag: String, imgStatus: String = "1") = shop(phone).let {
        it.imgFlag = imgFlag
        it.imgStatus = imgStatus
    }

    /** Back office: publishes an update: [bytes] served over plain HTTP on loopback, offered by app/checkVersion. */
    fun offerUpdate(state: String, phoneVersion: String, bytes: ByteArray, versionDetail: String? = null) {
        apk = bytes
        val http = files ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/app.apk") { ex ->
                val body = apk ?: ByteArray(0)
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }.also { files = it }
        server.account.setVersion(state, phoneVersion, "http://127.0.0.1:${http.address.port}/app.apk", versionDetail)
    }

    fun stop() = files?.stop(0)

    private fun mine(call: Call): Shop {
        if (call.str("pmmerId") != call.me.merchant["pmmerId"]) fail("err.1002", "商户不匹配")
        return shop(call.me.phone)
    }

    init {
        server.route("bannerManage/selectBanners") { banners[it.str("odName")].orEmpty() }
        server.route("activity/selectHeadline") { headlines[it.str("odName")].orEmpty() }
        server.route("activity/selectAdsImg") { mapOf("adsUrl" to ads[it.str("odName")]) }
        server.route("appLocal/getLastLocal") { call ->
            val shop = mine(call)
            if (shop.city == null) null
            else mapOf("pmmerId" to call.str("pmmerId"), "mercNo" to call.me.merchant["mercNo"],
                    "provinceName" to shop.province, "cityName" to shop.city)
        }
        server.route("appLocal/updateLocal") { call ->
            mine(call).apply {
                province = call.str("provinceName")
                city = call.str("cityName")
            }
            null
        }
        server.route("appPush/init") { call ->
            if (call.str("userName") != call.me.phone) fail("err.1002", "用户不匹配")
            shop(call.me.phone).pushUser = call.me.phone
            null
        }
        server.route("mercManage/checkMercStatus") { call ->
            mine(call).let { mapOf("imgFlag" to it.imgFlag, "imgStatus" to it.imgStatus) }
        }
        server.route("mercManage/agentMerchantUploadImage") { call ->
            mine(call).let {
                if (it.imgFlag != "0" || it.imgStatus != "0") fail("err.9001", "无需报备")
                it.imgStatus = "1"
            }
            null
        }
    }
}
