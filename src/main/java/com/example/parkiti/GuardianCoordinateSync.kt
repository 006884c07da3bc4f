/*
 * Fills in coordinates on the API for remote parkings that lack them, using matching saved
 * parkings, and sends one request per parking.
 */
package com.example.parkiti

import android.util.Log

// ─── Coordonnées GPS saisies par le gardien ───────────────────────────────────
// Pour chaque parking distant sans coordonnées, on renvoie à l'API la latitude /
// longitude du parking enregistré localement qui lui correspond.

internal suspend fun syncGuardianCoordinates(
    remoteParkings: List<MainActivity.ParkingPlace>,
    savedParkings: List<MainActivity.ParkingPlace>,
    apiToken: String
) {
    // A saved parking with known coordinates matches if its id equals the remote one after
    // removing "api-" and parsing as Int (so "api-12" and "12" match), or if its trimmed name and
    // address match, ignoring case. The first match is used.
    remoteParkings.filter { !it.coordinatesKnown }.forEach { remote ->
        val saved = savedParkings.firstOrNull { p ->
            p.coordinatesKnown && (
                p.id.removePrefix("api-").toIntOrNull() ==
                    remote.id.removePrefix("api-").toIntOrNull() ||
                (p.name.trim().equals(remote.name.trim(), true) &&
                    p.address.trim().equals(remote.address.trim(), true))
                )
        } ?: return@forEach
        // The update needs an integer id, so a remote parking whose id does not parse is skipped.
        val spaceId = remote.id.removePrefix("api-").toIntOrNull() ?: return@forEach
        runCatching {
            // Capacity falls back to 1 when it is absent or not a number, and a fee of "no" or one
            // that cannot be parsed is sent as 0.0.
            val response = ParkitiApiClient.service.updateParkingDetails(
                "Bearer $apiToken",
                mapOf(
                    "id" to spaceId,
                    "name" to saved.name,
                    "zone" to saved.address,
                    "total" to (saved.capacity?.toIntOrNull() ?: 1),
                    "price" to if (saved.fee == "no") 0.0 else saved.fee?.toDoubleOrNull() ?: 0.0,
                    "latitude" to saved.latitude,
                    "longitude" to saved.longitude
                )
            )
            // Turning a non-successful status into an exception sends it to the same onFailure log
            // as network errors.
            if (!response.isSuccessful) {
                throw IllegalStateException("HTTP ${response.code()}")
            }
            Log.i("Parkiti", "Coordonnées GPS du parking $spaceId synchronisées")
        }.onFailure { error ->
            Log.w("Parkiti", "Impossible de synchroniser les coordonnées du parking $spaceId", error)
        }
    }
}
