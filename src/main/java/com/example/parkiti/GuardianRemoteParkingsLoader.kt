/*
 * Keeps dashboard parkings whose trimmed guardian equals accountName, ignoring case, and converts
 * each one to ParkingPlace.
 */
package com.example.parkiti

internal suspend fun MainActivity.loadGuardianRemoteParkings(accountName: String): List<MainActivity.ParkingPlace> =
    fetchParkingsFromDashboard()
    .filter { it.guardian?.trim().equals(accountName, true) }
    .mapNotNull { it.toParkingPlace() }
