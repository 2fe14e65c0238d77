/*
 * Answers each /api/<path> route from the data file and the request. Params merge the query with
 * the form body, the uid comes from the Cookie header and the channel from a "channel" header.
 * Each reply is JSON with code and msg, plus data on success. Feedback and the task counter live
 * only in this server's memory.
 */
package com.pelrizo.start

import com.bytedance.sdk.b.a.Vlog
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the app's API server, which can't be had here: a JDK HttpServer on this machine's
 * loopback, on a free port, that answers each call the app makes from the request and the data
 * file [dataFile]. A request missing what it needs gets a non-zero code and a msg.
 */
class StandInServer(dataFile: File = File("stubs/server-data.json")) {

    val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    val feedback = CopyOnWriteArrayList<JsonObject>()
    private var tasksGiven = 0

    /** Each request's path and query, in order. */
    val requests: MutableList<String> = CopyOnWriteArrayList()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"

    private class Request(val params: Map<String, String>, val channel: String?, val uid: String?)

    init {
        route("start/config") { request ->
            checkChannel(request) ?: ok(JsonObject().apply { addProperty("scalar", Vlog.i(null, data["config"].toString())) })
        }
        route("start/report") { request ->
            if (request.params["deviceId"].isNullOrBlank()) fail(1, "缺少设备标识") else ok(null)
        }
        route("feedback/submit") { request ->
            val content = request.params["content"]
            if (content.isNullOrBlank()) {
                fail(1, "反馈内容不能为空")
            } else {
                feedback += JsonObject().apply {
                    addProperty("content", content)
                    addProperty("time", java.time.LocalDateTime.now().withNano(0).toString())
                }
                ok(null)
            }
        }
        route("feedback/history") { request ->
            checkChannel(request)?.let { return@route it }
            val size = data["pageSize"].asInt
            val from = request.params["pos"]?.toIntOrNull() ?: 0
            val page = JsonArray().apply { feedback.drop(from).take(size).forEach { add(it) } }
            ok(JsonObject().apply {
                addProperty("pos", if (page.size() > 0) (from + page.size()).toString() else "")
                add("list", page)
            })
        }
        route("update/check") { request ->
            val version = request.params["versionCode"]?.toLongOrNull() ?: return@route fail(1, "缺少版本号")
            val update = data["update"].asJsonObject
            ok(JsonObject().apply {
                addProperty("hasUpdate", version < update["versionCode"].asLong)
                addProperty("forceUpgrade", version < update["minVersionCode"].asLong)
                listOf("versionName", "url", "desc").forEach { add(it, update[it]) }
            })
        }
        route("ad/config") { request -> checkChannel(request) ?: ok(data["adSlots"]) }
        route("ad/filter") { request ->
            val uid = request.uid ?: return@route fail(2, "未登录")
            ok(JsonObject().apply { addProperty("allowVideo", data["blockedUids"].asJsonArray.none { it.asString == uid }) })
        }
        route("task/new") { request ->
            request.uid ?: return@route fail(2, "未登录")
            val tasks = data["tasks"].asJsonArray
            // Tasks rotate: with three tasks, calls get indexes 0, 1, 2, 0 and so on, and the last
            // task's nextReward is "0".
            val index = tasksGiven++ % tasks.size()
            ok(tasks[index].asJsonObject.deepCopy().apply {
                addProperty("id", (index + 1).toString())
                addProperty("nextReward", if (index + 1 < tasks.size()) tasks[index + 1].asJsonObject["reward"].asString else "0")
            })
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun checkChannel(request: Request): JsonObject? = when {
        request.channel.isNullOrBlank() -> fail(1, "缺少渠道")
        data["channels"].asJsonArray.none { it.asString == request.channel } -> fail(3, "未知渠道")
        else -> null
    }

    private fun ok(data: JsonElement?) = JsonObject().apply {
        addProperty("code", 0)
        addProperty("msg", "ok")
        add("data", data)
    }

    private fun fail(code: Int, msg: String) = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
    }

    private fun route(path: String, answer: (Request) -> JsonObject) {
        server.createContext("/api/$path") { exchange ->
            requests += listOfNotNull(exchange.requestURI.path, exchange.requestURI.rawQuery).joinToString("?")
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // Where both have the same key, the body's value wins over the query's.
            val params = (parse(exchange.requestURI.rawQuery) + parse(body))
            val uid = exchange.requestHeaders.getFirst("Cookie")?.split(";")
                ?.map { it.trim().split("=", limit = 2) }?.firstOrNull { it[0] == "uid" }?.getOrNull(1)
            reply(exchange, answer(Request(params, exchange.requestHeaders.getFirst("channel"), uid)))
        }
    }

    private fun parse(form: String?): Map<String, String> = form.orEmpty().split("&").filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun reply(exchange: HttpExchange, answer: JsonObject) {
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
