// Stand-in for the app's back end (test classpath only; no real server is ever called): an HTTPS server on
// 127.0.0.1 speaking the app's transport protocol both ways. Request body = Base64(RSA_pub(aesKey) + AES(json)),
// reply = Base64(RSA_priv(freshKey) + AES(json)); RSA/ECB/PKCS1Padding, AES/ECB/PKCS5Padding, as the app's
// JsonRequestBodyConverter/JsonResponseBodyConverter do. JSON = CommonRequest in, CommonResponse out.
// Key pair + certificate (TLS and payload key alike; the certificate is src/main/assets/uen.crt), made with:
//   keytool -genkeypair -alias uen -keyalg RSA -keysize 2048 -sigalg SHA256withRSA -validity 36500 -dname CN=localhost
//     -ext SAN=DNS:localhost,IP:127.0.0.1 -keystore stubs/server/resources/stub-server.p12 -storetype PKCS12
//     -storepass uenstub -keypass uenstub
//   keytool -exportcert -rfc -alias uen -keystore stubs/server/resources/stub-server.p12 -storepass uenstub
//     -file src/main/assets/uen.crt
package com.talnevel.stub

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.Key
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** An error reply: CommonResponse.message = ErrorMessage(code, content), which the app raises as ServerException. */
class ApiError(val code: String, val content: String) : Exception("$code $content")

fun fail(code: String, content: String): Nothing = throw ApiError(code, content)

/** One request as a handler sees it; a handler may set [account]/[token] (login) or [page] (see [page]). */
class Call(val data: Map<String, Any?>, private val reqPage: Map<String, Any?>?, var token: String, var account: Account?) {
    var page: Map<String, Int>? = null

    /** The logged-in account (routes registered with auth = true always have one). */
    val me: Account get() = account!!

    /** The request field under the first of [names] present. */
    fun str(vararg names: String): String = names.firstNotNullOfOrNull { data[it] }?.toString() ?: fail("err.1001", "缺少参数${names[0]}")

    /** One page of [all] as the request's RequestPage (pageNumber/pageNum from [first], pageSize) asks; sets the reply's page. */
    fun <T> page(all: List<T>, first: Int = 1): List<T> {
        val size = (reqPage?.get("pageSize") as? Number)?.toInt() ?: 10
        val number = maxOf(first, ((reqPage?.get("pageNumber") ?: reqPage?.get("pageNum")) as? Number)?.toInt() ?: first)
        page = mapOf("pageNumber" to number, "totalPages" to (all.size + size - 1) / size)
        return all.drop((number - first) * size).take(size)
    }
}

class BackendServer(port: Int = 0) {
    private class Route(val auth: Boolean, val handler: (Call) -> Any?)

    private val routes = HashMap<String, Route>()
    private val json = Moshi.Builder().build().adapter<Map<String, Any?>>(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
    private val random = SecureRandom()
    private val keyStore = KeyStore.getInstance("PKCS12").apply {
        BackendServer::class.java.getResourceAsStream("/stub-server.p12").use { load(it, PASS) }
    }
    private val privateKey = keyStore.getKey("uen", PASS)
    private val http = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** accessToken -> logged-in account. */
    val sessions = HashMap<String, Account>()

    // The areas: each registers its routes and keeps its own state (one file each).
    val account = AccountApi(this)
    val reference = ReferenceApi(this)
    val messages = MessageApi(this)
    val coupon = CouponApi(this)
    val shell = ShellApi(this)
    val scan = ScanApi(this)
    val merchant = MerchantApi(this)
    val onboard = OnboardApi(this)
    val trade = TradeApi(this)

    val port: Int get() = http.address.port

    /** Registers [path] (after /epos-app-api/); with [auth] the request's meta accessToken must name a session. */
    fun route(path: String, auth: Boolean = true, handler: (Call) -> Any?) {
        routes[path] = Route(auth, handler)
    }

    fun start(): BackendServer {
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, PASS) }
        http.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) })
        http.createContext("/epos-app-api/") { serve(it) }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path.removePrefix("/epos-app-api/")
        val route = routes[path]
        val out = try {
            if (route == null) null.also { System.err.println("stand-in: no route $path") }
            else encrypt(synchronized(this) { answer(route, decrypt(ex.requestBody.readBytes())) })
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
        ex.responseHeaders.add("Content-Type", "application/x-json;charset=UTF-8")
        ex.sendResponseHeaders(if (out != null) 200 else if (route == null) 404 else 500, out?.size?.toLong() ?: -1)
        ex.responseBody.use { if (out != null) it.write(out) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun answer(route: Route, request: String): String {
        val req = json.fromJson(request)!!
        val token = (req["meta"] as Map<String, Any?>)["accessToken"] as? String ?: ""
        val call = Call(req["data"] as? Map<String, Any?> ?: emptyMap(), req["page"] as? Map<String, Any?>, token, sessions[token])
        val reply = try {
            if (route.auth && call.account == null) fail("1000", "登录已失效，请重新登录")
            mapOf("result" to route.handler(call))
        } catch (e: ApiError) {
            mapOf("message" to mapOf("code" to e.code, "content" to e.content))
        }
        val meta = mapOf("accessToken" to call.token, "username" to (call.account?.phone ?: ""))
        return json.toJson(reply + mapOf("meta" to meta, "page" to call.page))
    }

    private fun cipher(name: String, mode: Int, key: Key) = Cipher.getInstance(name).apply { init(mode, key) }

    private fun decrypt(body: ByteArray): String {
        val all = Base64.getDecoder().decode(String(body).trim())
        val key = cipher(RSA, Cipher.DECRYPT_MODE, privateKey).doFinal(all, 0, 256)
        return String(cipher(AES, Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES")).doFinal(all, 256, all.size - 256))
    }

    private fun encrypt(json: String): ByteArray {
        val key = ByteArray(16).also { random.nextBytes(it) }
        val rsa = cipher(RSA, Cipher.ENCRYPT_MODE, privateKey).doFinal(key)
        return Base64.getEncoder().encode(rsa + cipher(AES, Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES")).doFinal(json.toByteArray()))
    }

    private companion object {
        val PASS = "uenstub".toCharArray()
        const val RSA = "RSA/ECB/PKCS1Padding"
        const val AES = "AES/ECB/PKCS5Padding"
    }
}

/** Starts the stand-in alone (README): args = [port], default 8443; SMS codes are printed as a phone would receive them. */
fun main(args: Array<String>) {
    val server = BackendServer(args.firstOrNull()?.toInt() ?: 8443)
    server.account.onSms = { phone, code -> println("SMS to $phone: $code") }
    server.account.add("13800000000", "123456").let { server.account.openMerchant(it.phone, "演示商户") }
    server.messages.push("13800000000", "demo", "收款到账", "您有一笔收款已到账，如有疑问请致电13800000000")
    server.messages.publish("demo", "系统升级公告", "本周六凌晨系统升级，期间暂停服务。")
    server.coupon.addCoupon("13800000000", "50.00", "1000.00", "1200.00")
    server.coupon.addCoupon("13800000000", "20.00", "500.00", "100.00", "B001", "演示一号店")
    server.scan.file("13800000000", mapOf("mercType" to "2", "mercTel" to "13800000000", "scopBus" to "零售", "provinceName" to "浙江省",
            "cityName" to "杭州市", "cityNo" to "330100", "acctName" to "演示商户", "lpName" to "演示商户", "lpIdNo" to "330106199001011234",
            "acctNo" to "6222021202000000000", "acctBnk" to "中国工商银行", "brnkName" to "中国工商银行杭州西湖支行",
            "acctProvinceName" to "浙江省", "acctCityName" to "杭州市", "acctPhone" to "13800000000"))
    server.merchant.setAddress("13800000000", "浙江省", "杭州市", "西湖区", "文三路1号")
    server.merchant.addShopNo("西湖便利店", "浙江省", "杭州市", "西湖区", "1")
    server.merchant.addShopNo("滨江超市", "浙江省", "杭州市", "滨江区")
    server.merchant.addTerminal("SN20240001")
    server.trade.addTerminal("13800000000", Terminal("T0001", "总店", "B001", "199.00", "10000.00", 30))
    listOf("128.00", "66.50", "300.00").forEach { server.trade.report("13800000000", Trade(it, termphyNo = "T0001", cardNo = "622202******1234", issiName = "工商银行")) }
    server.trade.report("13800000000", Trade("520.00", java.time.LocalDateTime.now().minusDays(1), "weixin", insuranceFee = "0.52"))
    server.start()
    println("stand-in back end on https://127.0.0.1:${server.port}/epos-app-api/ (demo login 13800000000 / 123456); " +
            "run the app with -Dbigpos.host=127.0.0.1:${server.port}")
}
