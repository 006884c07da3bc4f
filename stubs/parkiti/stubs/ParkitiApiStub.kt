/*
 * Serves an in-memory JSON API over HTTP on a loopback port that the system picks, and routes each
 * request to /api/index.php by its resource query parameter. Every request passes through the
 * synchronized answer method. That method parses the body as a JSON map and finds the caller by
 * matching the Bearer token against registered users. It lets register, customer-login, parkings
 * and parking-status-public through without a token and answers 401 for every other resource when
 * no user matches. The handlers read and change four shared lists of users, parkings, reservations
 * and ratings; reset clears them and turns tokenOnRegister back on. Reservations and ratings point
 * to parkings by id, so a parking must be created before it can be reserved or rated.
 */
package parkiti.stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Stand-in for the Parkiti dashboard API (not the real server): an in-memory server on a loopback
 * port that answers `index.php?resource=…` for the resources the app calls: register,
 * customer-login, parkings, parking, parking-update, parking-status-public, reservations,
 * my-reservations, ratings and confirm-arrival. Bodies are JSON; callers are known by their
 * `Authorization: Bearer <token>` header.
 */
class ParkitiApiStub : AutoCloseable {
    class User(val id: Int, val name: String, val email: String, val phone: String, val password: String, val role: String, val token: String, val idCards: List<String>)

    val users = mutableListOf<User>()
    val parkings = mutableListOf<MutableMap<String, Any?>>()
    val reservations = mutableListOf<MutableMap<String, Any?>>()
    val ratings = mutableListOf<MutableMap<String, Any?>>()

    /** Whether register hands out a token (some deployments answer without one). */
    var tokenOnRegister = true

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url: String get() = "http://${server.address.hostString}:${server.address.port}/api/"

    init {
        server.createContext("/api/index.php") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    @Synchronized
    fun reset() {
        listOf(users, parkings, reservations, ratings).forEach { it.clear() }
        tokenOnRegister = true
    }

    override fun close() = server.stop(0)

    @Synchronized
    private fun answer(exchange: HttpExchange) {
        val resource = exchange.requestURI.rawQuery.orEmpty().split('&')
            .firstOrNull { it.startsWith("resource=") }?.substringAfter('=')
        val text = exchange.requestBody.readBytes().decodeToString()
        @Suppress("UNCHECKED_CAST")
        val body = (if (text.isBlank()) null else gson.fromJson(text, Map::class.java) as Map<String, Any?>) ?: emptyMap()
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val user = users.firstOrNull { it.token == token }
        val (status, reply) = when {
            resource == "register" -> register(body)
            resource == "customer-login" -> login(body)
            resource == "parkings" -> 200 to mapOf("data" to parkings)
            resource == "parking-status-public" -> updateOccupied(body)
            user == null -> 401 to mapOf("message" to "Non authentifié")
            resource == "parking" -> createParking(user, body)
            resource == "parking-update" -> updateParking(body)
            resource == "reservations" -> reserve(user, body)
            resource == "my-reservations" -> 200 to mapOf("data" to reservations.filter { it["user_id"] == user.id })
            resource == "ratings" -> rate(user, body)
            resource == "confirm-arrival" -> confirmArrival(body)
            else -> 404 to mapOf("message" to "Ressource inconnue")
        }
        val bytes = gson.toJson(reply).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun Map<String, Any?>.text(key: String) = (this[key] as? String)?.trim().orEmpty()
    private fun Map<String, Any?>.int(key: String) = (this[key] as? Number)?.toInt() ?: (this[key] as? String)?.toIntOrNull()
    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(Date())
    private fun invalid(message: String) = 422 to mapOf("message" to message)
    private fun notFound(message: String) = 404 to mapOf("message" to message)
    private fun parking(id: Int?) = parkings.firstOrNull { it["id"] == id }

    private fun register(body: Map<String, Any?>): Pair<Int, Any> {
        val role = body.text("role").lowercase()
        if (listOf("name", "password").any { body.text(it).isEmpty() } || body.text("email").isEmpty() && body.text("phone").isEmpty()) {
            return invalid("Nom, email ou téléphone et mot de passe requis")
        }
        if (role !in setOf("driver", "guardian")) return invalid("Rôle inconnu")
        if (users.any { it.email.equals(body.text("email"), true) && it.email.isNotEmpty() || it.phone == body.text("phone") && it.phone.isNotEmpty() }) {
            return 409 to mapOf("message" to "Un compte existe déjà avec cet email ou ce téléphone")
        }
        val user = User(
            users.size + 1, body.text("name"), body.text("email"), body.text("phone"), body.text("password"), role,
            UUID.randomUUID().toString(), listOf(body.text("id_card_front"), body.text("id_card_back"))
        )
        users += user
        val reply = mutableMapOf<String, Any>("message" to "Compte créé", "user" to mapOf("id" to user.id, "name" to user.name, "role" to role))
        if (tokenOnRegister) reply["token"] = user.token
        return 201 to reply
    }

    private fun login(body: Map<String, Any?>): Pair<Int, Any> {
        val email = body.text("email")
        val phone = body.text("phone").filter { it.isDigit() }
        val user = users.firstOrNull {
            (email.isNotEmpty() && it.email.equals(email, true) || phone.isNotEmpty() && it.phone.filter(Char::isDigit) == phone) &&
                it.password == body["password"]
        } ?: return 401 to mapOf("message" to "Identifiants invalides")
        return 200 to mapOf("token" to user.token, "user" to mapOf("id" to user.id, "name" to user.name, "role" to user.role))
    }

    private fun createParking(user: User, body: Map<String, Any?>): Pair<Int, Any> {
        if (body.text("name").isEmpty()) return invalid("Nom du parking requis")
        val parking = mutableMapOf<String, Any?>(
            "id" to (parkings.maxOfOrNull { it["id"] as Int } ?: 0) + 1, "occupied" to 0, "status" to "open",
            "guardian" to user.name, "rating" to null, "ratings_count" to 0
        )
        parking.update(body)
        parkings += parking
        return 201 to mapOf("id" to parking["id"], "data" to parking)
    }

    private fun updateParking(body: Map<String, Any?>): Pair<Int, Any> {
        val parking = parking(body.int("id")) ?: return notFound("Parking introuvable")
        parking.update(body)
        return 200 to mapOf("data" to parking)
    }

    private fun MutableMap<String, Any?>.update(body: Map<String, Any?>) {
        listOf("name", "zone", "hours", "latitude", "longitude", "photos", "main_photo", "main_photo_index", "price")
            .filter { it in body }.forEach { this[it] = body[it] }
        if ("total" in body) this["total"] = body.int("total") ?: 1
        if ("main_photo_index" in body) this["main_photo_index"] = body.int("main_photo_index")
        putIfAbsent("price", 0.0)
        putIfAbsent("total", 1)
    }

    private fun updateOccupied(body: Map<String, Any?>): Pair<Int, Any> {
        val parking = parkings.firstOrNull { (it["name"] as String).equals(body.text("name"), true) } ?: return notFound("Parking introuvable")
        val occupied = body.int("occupied") ?: return invalid("Nombre de places occupées requis")
        parking["occupied"] = occupied.coerceIn(0, parking["total"] as Int)
        return 200 to mapOf("data" to parking)
    }

    private fun reserve(user: User, body: Map<String, Any?>): Pair<Int, Any> {
        val parking = parking(body.int("parking_id")) ?: return notFound("Parking introuvable")
        val hours = body.int("duration_hours")?.takeIf { it >= 1 } ?: return invalid("Durée invalide")
        val reservation = mutableMapOf<String, Any?>(
            "id" to reservations.size + 1, "parking_id" to parking["id"], "user_id" to user.id,
            "payment_method" to body.text("payment_method"), "duration_hours" to hours,
            "amount" to hours * (parking["price"] as Number).toDouble(), "status" to "pending", "created_at" to now()
        )
        reservations += reservation
        return 201 to mapOf("id" to reservation["id"], "data" to reservation)
    }

    private fun rate(user: User, body: Map<String, Any?>): Pair<Int, Any> {
        val stars = body.int("rating")?.takeIf { it in 1..5 } ?: return invalid("Note entre 1 et 5 requise")
        val parking = parking(body.int("parking_id")) ?: return notFound("Parking introuvable")
        ratings += mutableMapOf("parking_id" to parking["id"], "user_id" to user.id, "reservation_id" to body["reservation_id"], "rating" to stars, "comment" to body.text("comment"))
        val given = ratings.filter { it["parking_id"] == parking["id"] }.map { it["rating"] as Int }
        parking["rating"] = given.average()
        parking["ratings_count"] = given.size
        return 201 to mapOf("message" to "Merci pour votre note")
    }

    private fun confirmArrival(body: Map<String, Any?>): Pair<Int, Any> {
        val parking = parkings.firstOrNull { (it["name"] as String).equals(body.text("parking"), true) } ?: return notFound("Parking introuvable")
        val reservation = reservations.firstOrNull { body.int("reservation_id") != null && it["id"] == body.int("reservation_id") }
            ?: reservations.filter { it["parking_id"] == parking["id"] && it["status"] == "pending" }.minByOrNull { it["id"] as Int }
            ?: return notFound("Aucune réservation en attente pour ce parking")
        reservation["status"] = "arrived"
        reservation["arrived_at"] = now()
        return 200 to mapOf("data" to reservation)
    }
}
