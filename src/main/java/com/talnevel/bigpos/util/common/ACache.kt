/*
 * Stores Serializable objects in files under cacheDir/ACache, one file per key, each file named by
 * the key's hashCode. Each file holds an absolute expiry time in milliseconds followed by the
 * object. A read past that time returns null and deletes the file.
 */
package com.talnevel.bigpos.util.common

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * 磁盘缓存：对象序列化保存在 cacheDir/ACache，带保存时长（秒），过期即失效
 */
class ACache private constructor(private val dir: File) {

    fun put(key: String, value: Serializable, saveTime: Int) {
        // Write errors are printed and swallowed, so the caller gets no signal that nothing was
        // stored.
        try {
            ObjectOutputStream(file(key).outputStream()).use {
                // saveTime is in seconds: 60 stores now + 60000 ms.
                it.writeLong(System.currentTimeMillis() + saveTime * 1000L)
                it.writeObject(value)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAsObject(key: String): Any? {
        val file = file(key)
        if (!file.exists()) return null
        return try {
            ObjectInputStream(file.inputStream()).use {
                // An expired entry yields null, and the elvis on the next line turns that into
                // deleting the file. A read error returns null without deleting it.
                if (it.readLong() < System.currentTimeMillis()) null else it.readObject()
            } ?: run { file.delete(); null }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun remove(key: String) = file(key).delete()

    /**
     * Keys with equal hashCode share one file, so a later put for either key replaces the other.
     */
    private fun file(key: String) = File(dir, key.hashCode().toString())

    companion object {
        // Creates the directory on each call. An instance holds no state besides that directory.
        fun get(context: Context) = ACache(File(context.cacheDir, "ACache").apply { mkdirs() })
    }
}
