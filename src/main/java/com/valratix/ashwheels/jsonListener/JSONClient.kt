/*
 * Runs one HTTP request per executeAsync call on a shared background pool, then posts the outcome
 * to the main thread. The outcome is exactly one call to the listener, onSuccess or onFailure. The
 * request method comes from the RequestType given at construction. Calls share no state except the
 * pool, so several can run at once.
 */
package com.valratix.ashwheels.jsonListener

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Sends one request off the main thread and hands the reply to the listener on the main thread.
 * A [form] (url-encoded fields) goes in the request body.
 */
class JSONClient(context: Context, private val listener: GetJSONListener, private val type: RequestType) {

    enum class RequestType {
        GET, POST
    }

    @JvmOverloads
    fun executeAsync(url: String, form: String? = null) {
        executor.execute {
            var body = ""
            // Stays 0 only when the request threw, and then failure is set instead.
            var code = 0
            var failure: String? = null
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = type.name
                    connection.connectTimeout = TIMEOUT
                    connection.readTimeout = TIMEOUT
                    if (form != null) {
                        connection.doOutput = true
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                        connection.outputStream.use { it.write(form.toByteArray(Charsets.UTF_8)) }
                    }
                    code = connection.responseCode
                    // An error reply is read from errorStream, which can be null and then yields
                    // an empty body.
                    val stream = if (code >= 400) connection.errorStream else connection.inputStream
                    body = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
                } finally {
                    // Runs after the read or after a failure, so the connection is released either
                    // way.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                // Any exception, including a malformed URL, becomes a failure; a null message
                // falls back to toString().
                failure = e.message ?: e.toString()
            }
            // Posted to the main looper so listeners can touch views directly.
            Handler(Looper.getMainLooper()).post {
                if (failure != null) {
                    listener.onFailure(failure!!)
                } else {
                    listener.onSuccess(body, code)
                }
            }
        }
    }

    companion object {
        private const val TIMEOUT = 30000

        /**
         * A cached pool creates threads as needed and reuses idle ones. Daemon threads do not keep
         * the process alive.
         */
        private val executor: Executor = Executors.newCachedThreadPool { runnable ->
            Thread(runnable, "JSONClient").apply { isDaemon = true }
        }
    }
}
