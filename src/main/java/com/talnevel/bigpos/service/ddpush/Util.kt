/*
 * Stores push settings in the private preferences file ddpush_config and works out the push server
 * address from them together with the system property bigpos.push.host. user and serverAddress
 * read what initPushConfig saved; before it has run they read empty strings.
 */
package com.talnevel.bigpos.service.ddpush

import android.content.Context
import java.net.InetSocketAddress

/**
 * 推送配置：保存推送用户名、服务器地址和端口，UenUDPService 按此连接推送服务器
 */
object Util {

    private const val PREFS = "ddpush_config"

    /**
     * @param user 推送用户名
     * @param serverIp 推送服务器地址
     * @param port1 客户端 UDP 端口
     * @param port2 推送端口（服务端使用）
     */
    fun initPushConfig(context: Context, user: String, serverIp: String, port1: String, port2: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("user", user)
                .putString("serverIp", serverIp)
                .putString("serverPort", port1)
                .putString("pushPort", port2)
                .apply()
    }

    fun user(context: Context): String = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("user", "") ?: ""

    /**
     * 推送服务器地址取自设置 bigpos.push.host（"host" 或 "host:port"，无端口时用保存的 UDP 端口），
     * 它代替代码里写定的地址；未设置时返回 null，不连接
     */
    fun serverAddress(context: Context): InetSocketAddress? {
        val setting = System.getProperty("bigpos.push.host").orEmpty()
        if (setting.isEmpty()) return null
        val port = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("serverPort", "") ?: ""
        // If the setting has no colon, substringAfter falls back to the saved port: "h" with a
        // saved port of 9000 gives h:9000, while "h:7000" uses port 7000. An empty or non-numeric
        // port, such as "h" before initPushConfig, makes toInt throw NumberFormatException. A port
        // outside 0–65535 makes InetSocketAddress throw.
        return InetSocketAddress(setting.substringBefore(':'), setting.substringAfter(':', port).toInt())
    }
}
