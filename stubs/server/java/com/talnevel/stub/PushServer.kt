// Stand-in for the push server UenUDPService connects to (test classpath only; the address the app names is never
// called): a UDP server on 127.0.0.1. Each datagram a client sends is its push user name (sign-up, then heartbeat);
// the server keeps the last address each user sent from and sends that user's messages there, one JSON PushResponse
// (content, amount) per datagram. Messages for a user not heard from yet wait until it signs up.
package com.talnevel.stub

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketAddress
import kotlin.concurrent.thread

class PushServer(port: Int = 0) {
    private val socket = DatagramSocket(port, InetAddress.getByName("127.0.0.1"))
    private val json = Moshi.Builder().build().adapter<Map<String, String>>(
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java))
    /** push user -> the address it last sent from. */
    private val clients = HashMap<String, SocketAddress>()
    /** push user -> messages not yet sent. */
    private val waiting = HashMap<String, MutableList<String>>()

    val port: Int get() = socket.localPort

    fun start(): PushServer = also {
        thread(isDaemon = true, name = "PushServer") {
            val buf = ByteArray(1024)
            while (!socket.isClosed) {
                val packet = DatagramPacket(buf, buf.size)
                try {
                    socket.receive(packet)
                } catch (e: Exception) {
                    break
                }
                val user = String(packet.data, 0, packet.length, Charsets.UTF_8).trim()
                synchronized(this) {
                    clients[user] = packet.socketAddress
                    waiting.remove(user)?.forEach { send(user, it) }
                }
            }
        }
    }

    fun stop() = socket.close()

    /** Whether [user] has signed up (sent a datagram). */
    fun online(user: String): Boolean = synchronized(this) { user in clients }

    /** Back office: [user]'s merchant was paid [amount] yuan; it is told so. */
    fun pay(user: String, amount: String) =
            push(user, json.toJson(mapOf("content" to "您有一笔收款到账，金额${amount}元", "amount" to amount)))

    private fun push(user: String, message: String) = synchronized(this) {
        if (user in clients) send(user, message) else waiting.getOrPut(user) { mutableListOf() } += message
    }

    private fun send(user: String, message: String) {
        val bytes = message.toByteArray(Charsets.UTF_8)
        socket.send(DatagramPacket(bytes, bytes.size, clients.getValue(user)))
    }
}

/** Starts the push stand-in alone (README): args = [port], default 9966; each stdin line "<push user> <amount>" pays. */
fun main(args: Array<String>) {
    val server = PushServer(args.firstOrNull()?.toInt() ?: 9966).start()
    println("stand-in push server on udp 127.0.0.1:${server.port}; run the app with -Dbigpos.push.host=127.0.0.1:${server.port}; " +
            "type \"<push user> <amount>\" (push user = odName + phone, e.g. sfb13800000000) to push a payment")
    generateSequence(::readLine).map { it.trim().split(Regex("\\s+")) }.filter { it.size == 2 }.forEach { server.pay(it[0], it[1]) }
}
