/*
 * Pushes a guardian's locally stored parking to the server, creating it or updating it depending
 * on wasEditing. It then rewrites both the saved list and allParkings so the entry carries its
 * server id. The request, id extraction and saving run on the IO dispatcher; list rendering,
 * reselection and toasts run afterwards on the caller's context. Selection is shared with the
 * caller through Ref objects. If any step throws, the stored data keeps its old id and a toast
 * explains why.
 */
package com.example.parkiti

import android.widget.LinearLayout
import android.widget.Toast
import com.example.parkiti.MainActivity.ParkingPlace
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Synchronise un parking local Gardien avec le serveur Parkiti et met à jour les listes.
 */
internal suspend fun MainActivity.syncGuardianParking(
        guardianParkingList: LinearLayout,
        selectedGuardianParkingId: Ref.ObjectRef<String?>,
        newParking: ParkingPlace,
        selectGuardianParking: Ref.ObjectRef<((ParkingPlace) -> Unit)?>,
        capacity: Int?,
        price: Double?,
        wasEditing: Boolean,
        apiToken: String
    ) {
        try {
            val (synced, allGuardianParkings) = withContext(Dispatchers.IO) {
                // A null hours value is sent as "". main_photo is the photo at mainPhotoIndex, or
                // "" when the index is out of range, for example index 5 with two photos.
                val body =
                    mutableMapOf<String, Any?>(
                        "name" to newParking.name,
                        "zone" to newParking.address,
                        "total" to capacity,
                        "price" to price,
                        "hours" to (newParking.hours ?: ""),
                        "latitude" to newParking.latitude,
                        "longitude" to newParking.longitude,
                        "photos" to newParking.photos,
                            "main_photo_index" to newParking.mainPhotoIndex,
                        "main_photo" to (newParking.photos.getOrNull(newParking.mainPhotoIndex) ?: "")
                    )
                // An edit needs an existing "api-<int>" id, and that id is sent inside the body.
                val response = if (wasEditing) {
                    val apiId = newParking.id.removePrefix("api-").toIntOrNull()
                        ?: throw IllegalStateException("Ce parking local n'a pas encore d'identifiant serveur")
                    body["id"] = apiId
                    ParkitiApiClient.service.updateParkingDetails("Bearer $apiToken", body)
                } else {
                    ParkitiApiClient.service.createParking("Bearer $apiToken", body)
                }
                if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code()}")
                // An edit keeps its id. A create takes the id extracted from the response, so 17
                // becomes "api-17".
                val syncedId = if (wasEditing) newParking.id else {
                    val apiId = extractApiId(response.body())
                        ?: throw IllegalStateException("Réponse serveur sans identifiant de parking")
                    "api-$apiId"
                }
                val synced = newParking.copy(id = syncedId)
                // Only the entry matching the old id is replaced; if none matches, the list is
                // saved unchanged.
                val updated = loadSavedGuardianParkings().map {
                    if (it.id == newParking.id) synced else it
                }
                saveGuardianParkings(updated)
                synced to updated
            }

            allParkings = allParkings.map { if (it.id == newParking.id) synced else it }
            renderGuardianParkingList(guardianParkingList, allGuardianParkings)
            // The parking is reselected only if it was the selected one, so the selection moves to
            // the synced id.
            if (selectedGuardianParkingId.element == newParking.id) selectGuardianParking.element?.invoke(synced)
            Toast.makeText(this, "Parking synchronisé avec Parkiti", Toast.LENGTH_SHORT).show()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // A null error message shows as "erreur serveur".
            Toast.makeText(
                this,
                "Parking local enregistré. Synchronisation impossible : ${error.message ?: "erreur serveur"}",
                Toast.LENGTH_LONG
            ).show()
        }
}
