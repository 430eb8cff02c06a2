// Stand-in for the provider's panel: the *.php endpoints of ApiService, answered from stubs/panel.json on
// loopback, at the port of RetrofitClient's "bbox.panel.url" setting. Pings to track.php are kept in pings: the
// URL's and the form body's fields, and the URL as a server's log would show it.
package com.draradex.bbox

import com.draradex.bbox.data.api.RetrofitClient
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class PanelServer(dataFile: File = File("stubs/panel.json")) {
    val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    val pings = CopyOnWriteArrayList<Map<String, String>>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), URI(RetrofitClient.BASE_URL).port), 0)

    init {
        server.createContext("/user.php") { reply(it, 200, user(query(it))) }
        server.createContext("/settings.php") { reply(it, 200, settings()) }
        server.createContext("/get.php") { exchange ->
            val q = query(exchange)
            if (account(q["username"], q["password"]) == null) reply(exchange, 403, "") else reply(exchange, 200, m3u())
        }
        server.createContext("/playlist.php") { exchange ->
            if (byToken(query(exchange)["token"]) == null) reply(exchange, 403, error("Invalid token")) else reply(exchange, 200, channelList())
        }
        server.createContext("/epg.php") { exchange ->
            if (byToken(query(exchange)["token"]) == null) reply(exchange, 403, error("Invalid token"))
            else reply(exchange, 200, JsonObject().apply { add("programs", data["programs"]) })
        }
        server.createContext("/track.php") { exchange ->
            pings.add(query(exchange) + fields(exchange.requestBody.reader().readText()) + ("url" to exchange.requestURI.toString()))
            reply(exchange, 200, JsonObject().apply { addProperty("status", "success") })
        }
    }

    fun start(): PanelServer = apply { server.start() }

    fun stop() = server.stop(0)

    fun accounts(): List<JsonObject> = data["accounts"].asJsonArray.map { it.asJsonObject }

    private fun account(username: String?, password: String?) =
        accounts().find { it["username"].asString == username && it["password"].asString == password }

    private fun byToken(token: String?) = accounts().find { it["token"].asString == token }

    private fun user(q: Map<String, String>): JsonObject {
        val code = q["code"]
        if (code != null) {
            val found = accounts().find { it["code"].asString == code } ?: return error("Invalid or expired PIN")
            return JsonObject().apply {
                addProperty("status", "success")
                add("username", found["username"])
                add("password", found["password"])
            }
        }
        val found = account(q["username"], q["password"]) ?: return error("Invalid username or password")
        return JsonObject().apply {
            addProperty("status", "success")
            add("profile", JsonObject().apply {
                add("pin", found["pin"])
                add("is_active", found["is_active"])
                add("expiry", found["expiry"])
            })
            add("system", data["system"])
            add("update", data["update"])
        }
    }

    private fun settings() = JsonObject().apply {
        addProperty("status", "success")
        for (key in listOf("branding", "announcement", "ticker", "system", "update")) add(key, data[key])
    }

    private fun channels() = data["channels"].asJsonArray.map { it.asJsonObject }

    private fun streamUrl(channel: JsonObject) = RetrofitClient.BASE_URL + channel["stream"].asString

    private fun m3u() = buildString {
        append("#EXTM3U\n")
        for (c in channels()) {
            append("#EXTINF:-1 tvg-id=\"${c["id"].asString}\" tvg-logo=\"${c["logo"].asString}\" ")
            append("group-title=\"${c["category"].asString}\" tvg-lock=\"${c["locked"].asInt}\",${c["name"].asString}\n")
            append(streamUrl(c)).append('\n')
        }
    }

    private fun channelList() = JsonArray().apply {
        for (c in channels()) add(JsonObject().apply {
            add("id", c["id"])
            add("name", c["name"])
            addProperty("streamUrl", streamUrl(c))
            add("logo", c["logo"])
            add("category", c["category"])
        })
    }

    private fun error(msg: String) = JsonObject().apply {
        addProperty("status", "error")
        addProperty("msg", msg)
    }

    private fun query(exchange: HttpExchange) = fields(exchange.requestURI.rawQuery)

    private fun fields(raw: String?): Map<String, String> =
        (raw ?: "").split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun reply(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", if (body is JsonElement) "application/json" else "audio/x-mpegurl")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }
}
