package parkiti.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Stand-in for the Routes API's `directions/v2:computeRoutes` (not the real service), on a loopback
 * port. It computes a road route from the two points it is given: the great-circle distance with
 * a detour factor, driven at 30 km/h, plus a longer alternative when alternatives are asked for.
 */
class RoutesApiStub : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url: String get() = "http://${server.address.hostString}:${server.address.port}/"

    init {
        // Unlike the Routes API, which rejects calls that lack an API key or a field mask header,
        // this stub reads no headers.
        server.createContext("/directions/v2:computeRoutes") { exchange ->
            exchange.use {
                val request = Gson().fromJson(it.requestBody.readBytes().decodeToString(), JsonObject::class.java)
                val (status, reply) = runCatching { 200 to routes(request) }
                    .getOrElse { 400 to mapOf("error" to mapOf("code" to 400, "message" to "Invalid origin or destination")) }
                val bytes = Gson().toJson(reply).toByteArray()
                it.sendResponseHeaders(status, bytes.size.toLong())
                it.responseBody.write(bytes)
            }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun routes(request: JsonObject): Map<String, Any> {
        fun point(name: String) = request.getAsJsonObject(name).getAsJsonObject("location").getAsJsonObject("latLng")
            .let { it.get("latitude").asDouble to it.get("longitude").asDouble }
        val (lat1, lng1) = point("origin")
        val (lat2, lng2) = point("destination")
        val rad = Math.PI / 180
        val h = sin((lat2 - lat1) * rad / 2).let { it * it } + cos(lat1 * rad) * cos(lat2 * rad) * sin((lng2 - lng1) * rad / 2).let { it * it }
        // The real service follows roads, but here the distance is this straight line times a
        // detour factor.
        val straight = 2 * 6_371_000 * asin(sqrt(h))
        if (straight < 1) return emptyMap()
        val factors = if (request.get("computeAlternativeRoutes")?.asBoolean == true) listOf(1.2, 1.45) else listOf(1.2)
        return mapOf("routes" to factors.mapIndexed { index, factor ->
            val meters = (straight * factor).roundToInt()
            mapOf("distanceMeters" to meters, "duration" to "${(meters / (30 / 3.6)).roundToInt()}s", "description" to if (index == 0) "Route principale" else "Itinéraire bis")
        })
    }
}
