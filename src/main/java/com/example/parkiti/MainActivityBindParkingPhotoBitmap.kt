/*
 * Gets a parking photo bitmap by passing source to loadParkingImageFromUrl.
 */
package com.example.parkiti

import android.graphics.Bitmap

fun MainActivity.bindParkingPhotoBitmap(source: String): Bitmap? {
    return loadParkingImageFromUrl(source)
}
