/*
 * Shows driving routes from a start point to a parking. onCreate reads both points and the parking
 * name from the intent, asks requestRoutes for the routes in a lifecycle coroutine, and adds one
 * text line per route under alternativeRoutesContainer. fetchRoadRoutes builds the computeRoutes
 * JSON body with Gson, posts it with OkHttp on the IO dispatcher and maps the answer into
 * RoadRoute values. Any exception lands in the status text, and the progress view is hidden
 * whatever the outcome.
 */
package com.example.parkiti

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.maplibre.android.geometry.LatLng

/** Road routes from the driver's position to a parking, from the Routes API's computeRoutes. */
class DirectionsActivity : AppCompatActivity() {

    /**
     * Missing fields in the answer become 0 for distance and duration, and null for description.
     */
    data class RoadRoute(val distanceMeters: Int, val durationSeconds: Long, val description: String?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_directions)
        val status = findViewById<TextView>(R.id.nativeRouteStatus)
        val routesContainer = findViewById<LinearLayout>(R.id.alternativeRoutesContainer)
        val progress = findViewById<View>(R.id.directionsProgress)
        findViewById<TextView>(R.id.nativeRouteParkingName).text = intent.getStringExtra(EXTRA_PARKING_NAME) ?: "Parking"
        findViewById<View>(R.id.buttonCloseDirections).setOnClickListener { finish() }
        /**
         * A missing extra becomes 0.0, so an intent without coordinates still launches and asks
         * for a route from latitude 0, longitude 0.
         */
        val start = LatLng(intent.getDoubleExtra(EXTRA_START_LATITUDE, 0.0), intent.getDoubleExtra(EXTRA_START_LONGITUDE, 0.0))
        val end = LatLng(intent.getDoubleExtra(EXTRA_END_LATITUDE, 0.0), intent.getDoubleExtra(EXTRA_END_LONGITUDE, 0.0))
        status.text = "Calcul de l'itinéraire…"
        /**
         * Cancelled with the activity's lifecycle, and the view updates after the suspend call run
         * back on the main thread.
         */
        lifecycleScope.launch {
            try {
                val routes = requestRoutes(start, end, BuildConfig.GOOGLE_ROUTES_API_KEY)
                status.text = if (routes.isEmpty()) "Aucun itinéraire routier trouvé" else "${routes.size} itinéraire(s) par la route"
                routes.forEachIndexed { index, route ->
                    routesContainer.addView(TextView(this@DirectionsActivity).apply {
                        textSize = 16f
                        setPadding(0, 12, 0, 12)
                        // Locale.FRANCE gives a comma decimal, and minutes are rounded up: 2400 m
                        // and 250 s print as "2,4 km · 5 min", since (250 + 59) / 60 = 5.
                        text = String.format(
                            Locale.FRANCE, "Itinéraire %d · %.1f km · %d min%s", index + 1, route.distanceMeters / 1000.0,
                            (route.durationSeconds + 59) / 60, route.description?.let { " · via $it" }.orEmpty()
                        )
                    })
                }
            } catch (error: Exception) {
                status.text = "Itinéraire indisponible : ${error.message}"
            } finally {
                // Runs in finally, so the spinner goes away on success, on an empty result and on
                // failure alike.
                progress.visibility = View.GONE
            }
        }
    }

    /** Asks computeRoutes for the driving routes from start to end, alternatives included. */
    suspend fun fetchRoadRoutes(start: LatLng, end: LatLng, key: String): List<RoadRoute> = withContext(Dispatchers.IO) {
        fun waypoint(point: LatLng) = mapOf("location" to mapOf("latLng" to mapOf("latitude" to point.latitude, "longitude" to point.longitude)))
        val body = Gson().toJson(
            mapOf("origin" to waypoint(start), "destination" to waypoint(end), "travelMode" to "DRIVE", "computeAlternativeRoutes" to true)
        )
        // When the parkiti.routes.url system property is set, it replaces ROUTES_URL as the base,
        // which lets tests aim at a local server; the field mask asks only for the three fields
        // read below.
        val request = Request.Builder()
            .url((System.getProperty("parkiti.routes.url") ?: ROUTES_URL) + "directions/v2:computeRoutes")
            .header("X-Goog-Api-Key", key)
            .header("X-Goog-FieldMask", "routes.distanceMeters,routes.duration,routes.description")
            .post(body.toRequestBody("application/json".toMediaType()))
            .build()
        // use closes the response; a non-2xx status throws IllegalStateException carrying the
        // code, which onCreate shows as the failure message.
        OkHttpClient().newCall(request).execute().use { response ->
            check(response.isSuccessful) { "HTTP ${response.code}" }
            val json = Gson().fromJson(response.body?.string(), JsonObject::class.java)
            // A missing body or routes array yields an empty list; a duration like "250s" loses
            // its trailing s and is truncated to whole seconds.
            json?.getAsJsonArray("routes")?.map { it.asJsonObject }.orEmpty().map { route ->
                RoadRoute(
                    route.get("distanceMeters")?.asInt ?: 0,
                    route.get("duration")?.asString?.removeSuffix("s")?.toDoubleOrNull()?.toLong() ?: 0L,
                    route.get("description")?.asString
                )
            }
        }
    }

    companion object {
        const val ROUTES_URL = "https://routes.googleapis.com/"
        const val EXTRA_START_LATITUDE = "start_latitude"
        const val EXTRA_START_LONGITUDE = "start_longitude"
        const val EXTRA_END_LATITUDE = "end_latitude"
        const val EXTRA_END_LONGITUDE = "end_longitude"
        const val EXTRA_PARKING_NAME = "parking_name"
    }
}
