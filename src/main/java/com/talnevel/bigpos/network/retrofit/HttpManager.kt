/*
 * Builds one lazily created OkHttpClient and Retrofit pair for the whole process, and runs a
 * request by subscribing its observable to its observer. Every outgoing call passes three
 * interceptors in the order added: a host rewrite that swaps in the HOST constant, then a header
 * setter, then a body-level logger. TLS trusts only the certificate read from the uen.crt asset.
 * Nothing is built until retrofit() is first called, so HOST, the timeouts and the asset are read
 * at that moment.
 */
package com.talnevel.bigpos.network.retrofit

import android.text.TextUtils
import com.socks.library.KLog
import com.talnevel.bigpos.App
import com.talnevel.bigpos.constant.BASE_URL
import com.talnevel.bigpos.constant.HOST
import com.talnevel.bigpos.core.net.common.IHttpManager
import com.talnevel.bigpos.core.net.retrofit.RetrofitRequest
import com.talnevel.bigpos.network.retrofit.converter.UenMoshiConverterFactory
import java.io.IOException
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object HttpManager : IHttpManager<RetrofitRequest<Any>> {


    /**
     * Milliseconds: 1000 * 60 = 60000, one minute for each timeout, read once when the client is
     * built.
     */
    private var HTTP_CONNECT_TIMEOUT: Long = 1000 * 60
    private var HTTP_READ_TIMEOUT: Long = 1000 * 60

    /**
     * Built on first access and then reused; building it also loads the certificate asset.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .readTimeout(HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor { chain ->
                    KLog.d("HttpManager", "intercept: host:${chain.request().url().host()}")
                    // A colon means "host:port", e.g. "h:8080" gives host "h" and port 8080; a
                    // non-numeric port makes toInt() throw, and text after a second colon is
                    // dropped.
                    val request = if (HOST.contains(":")) {
                        val split = HOST.split(":")
                        chain.request()
                                .newBuilder()
                                .url(parseUrl(split[0], split[1].toInt(), chain.request().url()))
                                .build()
                    } else {
                        // Without a colon only the host changes and the request keeps the port
                        // from its URL.
                        chain.request()
                                .newBuilder()
                                .url(parseUrl(HOST, url = chain.request().url()))
                                .build()
                    }
                    // Because interceptors run in order, the header interceptor and logger below
                    // receive this rewritten request.
                    chain.proceed(request)
                }
                .addInterceptor(AddHeaderInterceptor())
                .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                .sslSocketFactory(getCertificates())
                .build()
    }

    /**
     * Host重定向
     */
    private fun parseUrl(host: String, port: Int = -1, url: HttpUrl): HttpUrl {
        // An empty host returns the URL untouched, so an empty HOST turns the rewrite off; port -1
        // is the default meaning keep the existing port.
        return if (TextUtils.isEmpty(host)) {
            url
        } else {
            if (port == -1) {
                url.newBuilder().host(host).build()
            } else {
                url.newBuilder().host(host).port(port).build()
            }
        }
    }

    /**
     * BASE_URL supplies scheme and path, while the host it names is replaced per request by the
     * interceptor above.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(UenMoshiConverterFactory.create())
                .baseUrl(BASE_URL)
                .build()
    }

    /**
     * The first call triggers building both Retrofit and the OkHttpClient.
     */
    fun retrofit(): Retrofit = retrofit

    /**
     * header() replaces any existing value, so each request ends up with exactly these two
     * headers; method and body are passed through unchanged.
     */
    class AddHeaderInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val build = original.newBuilder()
                    .header("CONTENT-TYPE", "application/x-json;charset=UTF-8")
                    .header("ACCEPT", "application/x-json;charset=UTF-8")
                    .method(original.method(), original.body())
                    .build()
            return chain.proceed(build)
        }
    }

    /**
     * 加载证书
     */
    private fun getCertificates(): SSLSocketFactory? {
        try {
            // The asset must contain an X.509 certificate; generateCertificate parses the first
            // one in the stream.
            val inputStream = App.application.assets.open("uen.crt")
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // load(null) initialises an empty store; entries cannot be added before this.
            keyStore.load(null)
            // The only entry, alias "0", so the resulting trust manager accepts server chains
            // leading to this certificate instead of the system CAs.
            keyStore.setCertificateEntry(0.toString(), certificateFactory.generateCertificate(inputStream))

            val sslContext = SSLContext.getInstance("TLS")
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(keyStore)
            // Null key managers means no client certificate is offered.
            sslContext.init(null, trustManagerFactory.trustManagers, SecureRandom())
            return sslContext.socketFactory
        } catch (e: Exception) {
            // Any failure, such as a missing asset or unparsable certificate, is printed and the
            // method falls through to return null.
            e.printStackTrace()
        }
        return null
    }

    override fun doHttpDeal(request: RetrofitRequest<Any>) {
        // Subscribing is what starts the call; results reach the request's own observer.
        request.observable.subscribe(request.httpRxObserver)
    }
}
