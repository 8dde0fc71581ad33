/*
 * Runs a background UDP client for push messages for as long as the service exists. onCreate gets
 * the server address from Util. If one is configured, it opens a socket and starts a daemon thread
 * that sends the push user name and then waits for datagrams. Whenever 30 seconds pass with no
 * datagram, the name is sent again. The text of each datagram is posted on EventBus, and closing
 * the socket in onDestroy ends the thread.
 */
package com.talnevel.bigpos.service.ddpush.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.socks.library.KLog
import com.talnevel.bigpos.constant.EventCode
import com.talnevel.bigpos.entity.eventbus.CommonEvent
import com.talnevel.bigpos.service.ddpush.Util
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.SocketTimeoutException
import kotlin.concurrent.thread

/**
 * 推送服务：UDP 连接 Util 配置的推送服务器，发送推送用户名登记（每 30 秒一次作心跳），
 * 收到的每条消息（JSON 文本）以 CODE_REFRESH_PUSH_MESSAGE 事件发出
 */
class UenUDPService : Service() {

    inner class LocalBinder : Binder() {
        val udpService: UenUDPService get() = this@UenUDPService
    }

    private val binder = LocalBinder()
    private var socket: DatagramSocket? = null

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        // With no configured address there is no socket and no thread, and onDestroy then finds
        // socket null.
        val address = Util.serverAddress(this) ?: return
        val hello = Util.user(this).toByteArray(Charsets.UTF_8)
        val s = DatagramSocket()
        socket = s
        thread(isDaemon = true, name = "UenUDPService") {
            try {
                s.soTimeout = 30_000
                s.send(DatagramPacket(hello, hello.size, address))
                val buf = ByteArray(8192)
                // Reusing the buffer works because each packet becomes a String before the next
                // receive. Datagrams longer than 8192 bytes are cut to that length.
                while (!s.isClosed) {
                    val packet = DatagramPacket(buf, buf.size)
                    try {
                        s.receive(packet)
                    } catch (e: SocketTimeoutException) {
                        s.send(DatagramPacket(hello, hello.size, address))
                        continue
                    }
                    val json = String(packet.data, 0, packet.length, Charsets.UTF_8)
                    EventBus.getDefault().post(CommonEvent(EventCode.CODE_REFRESH_PUSH_MESSAGE, json))
                }
            } catch (e: IOException) {
                KLog.d("UenUDPService", "push connection closed: $e")
            }
        }
    }

    override fun onDestroy() {
        socket?.close()
        super.onDestroy()
    }
}
