// Back-end stand-in, area "message": push (timely) messages per user, official notices per brand (odName) with a
// read log per merchant. Messages are published through the back-office calls [push] and [publish].
package com.talnevel.stub

import java.text.SimpleDateFormat
import java.util.Date

class MessageApi(private val server: BackendServer) {
    private class Push(val id: String, val phone: String, val odSign: String, val titleType: String, val title: String,
                       val content: String, val time: String, var read: Boolean = false)

    private class Official(val id: String, val odName: String, val title: String, val content: String, val url: String,
                           val time: String)

    /** Newest first. */
    private val pushes = ArrayList<Push>()
    private val officials = ArrayList<Official>()
    /** pmmerId -> ids of the official notices that merchant has read. */
    private val readLog = HashMap<String, MutableSet<String>>()
    private var lastId = 0

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    /** Back office: a push message to the user [phone] under the brand [odSign]; returns its id. */
    fun push(phone: String, odSign: String, title: String, content: String, titleType: String = "1"): String = synchronized(server) {
        Push("${++lastId}", phone, odSign, titleType, title, content, now()).also { pushes.add(0, it) }.id
    }

    /** Back office: an official notice for every merchant of the brand [odName]; returns its id. */
    fun publish(odName: String, title: String, content: String, url: String = "", time: String = now()): String = synchronized(server) {
        Official("${++lastId}", odName, title, content, url, time).also { officials.add(0, it) }.id
    }

    /** Ids of the official notices the merchant [pmmerId] has read. */
    fun readBy(pmmerId: String): Set<String> = synchronized(server) { readLog[pmmerId].orEmpty().toSet() }

    private fun Push.json() = mapOf("pushMessageLogId" to id, "content" to content, "contentTitle" to title,
            "titleType" to titleType, "userName" to phone, "odSign" to odSign, "createTime" to time, "readStatus" to if (read) "1" else "0")

    /** The logged-in merchant, which must be the userId the request names. */
    private fun merchant(call: Call): String = call.str("userId").also {
        if (it != call.me.merchant["pmmerId"]) fail("err.1002", "商户不匹配")
    }

    private fun official(call: Call) = call.str("msgId").let { id -> officials.find { it.id == id } ?: fail("err.8001", "消息不存在") }

    init {
        server.route("push/findPushList") { call ->
            val odSign = call.str("odSign")
            call.page(pushes.filter { it.phone == call.me.phone && it.odSign == odSign }).map { it.json() }
        }
        server.route("push/findPushMessageById") { call ->
            val id = call.str("pushMessageLogId")
            val push = pushes.find { it.id == id && it.phone == call.me.phone } ?: fail("err.8001", "消息不存在")
            push.read = true
            push.json() - "titleType"
        }
        server.route("official/selectOfficialList") { call ->
            val odName = call.str("odName")
            val read = readLog[merchant(call)].orEmpty()
            val today = now().take(10)
            call.page(officials.filter { it.odName == odName }).map {
                mapOf("msgId" to it.id, "msgTitle" to it.title, "msgContent" to it.content, "msgTime" to it.time,
                        "isToday" to if (it.time.startsWith(today)) "0" else "1", "readStatus" to if (it.id in read) "1" else "0")
            }
        }
        server.route("official/selectOfficialInfo") { call ->
            official(call).run { mapOf("msgId" to id, "msgTitle" to title, "msgContent" to content, "msgTime" to time, "msgUrl" to url) }
        }
        server.route("official/insertReadLog") { call ->
            val msg = official(call)
            val merchant = merchant(call)
            val read = readLog.getOrPut(merchant) { HashSet() }.apply { add(msg.id) }
            mapOf("hasMsg" to if (officials.all { it.odName != msg.odName || it.id in read }) "0" else "1")
        }
    }
}
