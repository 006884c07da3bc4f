package com.example.parkiti

import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.loadAndBindParkingPhoto(imageView: ImageView, source: String) {
    // The load runs on the IO dispatcher; the view update resumes in the caller's context.
    val bitmap = withContext(Dispatchers.IO) { bindParkingPhotoBitmap(source) }
    // The view may have been rebound to another photo while loading
    if (imageView.tag == source && bitmap != null) {
        imageView.setImageBitmap(bitmap)
    }
}
