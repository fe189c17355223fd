// Stand-in for the app's API servers (not reachable from here): a small local HTTP server for the four
// endpoints of WeekApiService and the agreement pages it links to. Agreement and update data and the
// brain teasers come from the JSON files beside this one; feedback is kept in memory.
// Point the app at it with the system property week.api.host (WeekBaseRetrofitClient.HOST_PROPERTY).
package apiserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class LocalApiServer {
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val gson = Gson()

    /**
     * Every feedback request received, as sent.
     */
    val feedbacks: MutableList<JsonObject> = mutableListOf()

    /**
     * The update config served: versionId, versionBody, downloadUrl, mustUpdate.
     */
    var update: JsonObject = JsonParser.parseString(data("update.json")).asJsonObject

    val baseUrl: String
        get() = "http://${server.address.hostString}:${server.address.port}/"

    init {
        server.createContext("/ntyyap/agmbrv/protocol/config/getConfig.json") { reply(it, 200, agreements()) }
        server.createContext("/ntyyap/agmbrv/configInfo/list.json") {
            val data = JsonObject()
            data.addProperty("configValue", update.toString())
            data.addProperty("status", 1)
            reply(it, 200, result(200, "ok", data))
        }
        server.createContext("/ntyyap/agmbrv/feedback/add.json") { feedback(it) }
        server.createContext("/jzw/search") { teasers(it) }
        server.createContext("/pages/") {
            val name = it.requestURI.path.removePrefix("/pages/").removeSuffix(".html")
            val title = JsonParser.parseString(data("agreements.json")).asJsonArray
                .map { page -> page.asJsonObject }.firstOrNull { page -> page["page"].asString == name }?.get("title")?.asString
            if (title == null) reply(it, 404, "") else reply(it, 200, "<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1></body></html>", "text/html")
        }
    }

    fun start(): LocalApiServer {
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    private fun agreements(): String {
        val list = JsonParser.parseString(data("agreements.json")).asJsonArray.map {
            val page = it.asJsonObject
            val item = JsonObject()
            item.addProperty("protocolType", page["protocolType"].asInt)
            item.addProperty("protocolUrl", baseUrl + "pages/" + page["page"].asString + ".html")
            item
        }
        return result(200, "ok", gson.toJsonTree(list))
    }

    /**
     * Keeps the feedback; one without content or contact is refused with code 400.
     */
    private fun feedback(exchange: HttpExchange) {
        val body = JsonParser.parseString(exchange.requestBody.reader(Charsets.UTF_8).readText()).asJsonObject
        val missing = listOf("content", "contactInformation").filter { body[it] == null || body[it].isJsonNull || body[it].asString.isBlank() }
        if (missing.isNotEmpty()) {
            reply(exchange, 200, result(400, "missing " + missing.joinToString(), null))
            return
        }
        synchronized(feedbacks) { feedbacks.add(body) }
        reply(exchange, 200, result(200, "ok", gson.toJsonTree("提交成功，感谢您的反馈")))
    }

    /**
     * The page pagenum (from 1) of pagesize teasers; a page past the end is empty.
     */
    private fun teasers(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val page = query["pagenum"]?.toIntOrNull() ?: 1
        val size = query["pagesize"]?.toIntOrNull() ?: 10
        val all = JsonParser.parseString(data("brain_teasers.json")).asJsonArray.toList()
        val list = all.drop((page - 1).coerceAtLeast(0) * size).take(size)
        val result = JsonObject()
        result.add("list", gson.toJsonTree(list))
        val body = JsonObject()
        body.addProperty("status", 0)
        body.addProperty("msg", "ok")
        body.add("result", result)
        reply(exchange, 200, body.toString())
    }

    private fun result(code: Int, message: String, data: com.google.gson.JsonElement?): String {
        val body = JsonObject()
        body.addProperty("code", code)
        body.addProperty("message", message)
        body.add("data", data)
        return gson.toJson(body)
    }

    private fun reply(exchange: HttpExchange, status: Int, body: String, type: String = "application/json") {
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun data(name: String): String {
        return LocalApiServer::class.java.getResourceAsStream("/apiserver/data/$name")!!.reader(Charsets.UTF_8).readText()
    }
}
