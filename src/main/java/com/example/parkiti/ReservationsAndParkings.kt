package com.example.parkiti

internal suspend fun fetchReservationsAndParkings(
    token: String,
    activity: MainActivity
): Pair<List<Map<String, Any?>>, List<Parking>> {
    // Unlike parkings, a failed reservations call is not caught and propagates to the caller.
    val reservations = ParkitiApiClient.service.getMyReservations("Bearer $token").data
    // Parkings are optional: a failed dashboard fetch falls back to an empty list
    val parkings = runCatching { activity.fetchParkingsFromDashboard() }.getOrDefault(emptyList())
    return reservations to parkings
}
