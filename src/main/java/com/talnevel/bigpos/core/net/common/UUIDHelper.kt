/*
 * A single shared instance keeps the 100 most recent nonces in the order they were added and drops
 * the oldest when full.
 */
package com.talnevel.bigpos.core.net.common

/**
 * 记录最近发出的请求随机串(nonce)
 */
class UUIDHelper private constructor() {

    private val uuids = LinkedHashSet<String>()

    @Synchronized
    fun add(uuid: String) {
        uuids.add(uuid)
        // Adding a nonce that is already present leaves the size and order unchanged. The 101st
        // distinct nonce removes the first one added.
        if (uuids.size > MAX_SIZE) uuids.remove(uuids.first())
    }

    companion object {
        private const val MAX_SIZE = 100
        private val instance = UUIDHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
