/*
 * Adds the images the user picked to the parking form's photo list, capped at six photos. The URIs
 * are read into data URLs on the IO dispatcher inside the activity's lifecycle scope; afterwards
 * the list, the main photo index and the preview are updated and a toast reports the result. The
 * list and index are shared references, so the form that owns them sees the added photos.
 */
package com.example.parkiti

import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GuardianPhotosPicked(private val parkingPhotos: Ref.ObjectRef<MutableList<String>>,
                                       private val activity: MainActivity,
                                       private val mainParkingPhotoIndex: Ref.IntRef,
                                       private val parkingPhotosPreview: LinearLayout,
                                       private val parkingPhotosStatus: TextView) : Function1<List<Uri>, Unit> {
                                           
    override operator fun invoke(uris: List<Uri>) {
        if (uris.isEmpty()) return
        // Free slots out of six, e.g. 4 photos gives 2, and a list already holding more than six
        // gives 0 rather than a negative count.
        val remainingSlots = (6 - parkingPhotos.element.size).coerceAtLeast(0)
        if (remainingSlots == 0) {
            Toast.makeText(activity, "Vous pouvez ajouter au maximum 6 photos", Toast.LENGTH_LONG).show()
            return
        }
        // Tied to the activity's lifecycle, so the work is cancelled when the activity is
        // destroyed; the code after withContext runs back on the scope's main dispatcher.
        activity.lifecycleScope.launch {
            val selectedImages = withContext(Dispatchers.IO) {
                // Only the first remainingSlots URIs are read, and those whose read returns null
                // are dropped.
                uris.take(remainingSlots).mapNotNull { activity.readParkingImageAsDataUrl(it) }
            }
            val existing = parkingPhotos.element.toSet()
            // Images already in the list are not added twice, and are counted as skipped.
            val addedImages = selectedImages.filterNot { it in existing }
            parkingPhotos.element.addAll(addedImages)
            // Clamped only when the list is non-empty, since coerceIn(0, -1) would throw on an
            // empty list.
            if (parkingPhotos.element.isNotEmpty()) {
                mainParkingPhotoIndex.element = mainParkingPhotoIndex.element.coerceIn(0, parkingPhotos.element.lastIndex)
            }
            MainActivity.renderParkingPhotos(parkingPhotosPreview, parkingPhotos, parkingPhotosStatus, mainParkingPhotoIndex, activity)
            // Counts URIs beyond the free slots plus unreadable and duplicate ones, e.g. 5 picked
            // with 2 slots gives at least 3 skipped.
            val skipped = uris.size - addedImages.size
            // E.g. 3 URIs picked with 3 free slots, all readable and new, give skipped 0 and "3
            // photo(s) ajoutée(s)".
            val statusText = when {
                skipped > 0 -> "Certaines images n'ont pas pu être ajoutées"
                selectedImages.isEmpty() -> "Aucune image valide sélectionnée"
                else -> "${addedImages.size} photo(s) ajoutée(s)"
            }
            Toast.makeText(activity, statusText, Toast.LENGTH_SHORT).show()
        }
    }
    
}
