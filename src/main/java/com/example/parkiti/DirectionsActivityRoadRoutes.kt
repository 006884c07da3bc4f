/*
 * A suspending entry point that forwards start, end and key unchanged to fetchRoadRoutes.
 */
package com.example.parkiti

import org.maplibre.android.geometry.LatLng

internal suspend fun DirectionsActivity.requestRoutes(
    start: LatLng,
    end: LatLng,
    key: String
): List<DirectionsActivity.RoadRoute> = fetchRoadRoutes(start, end, key)
