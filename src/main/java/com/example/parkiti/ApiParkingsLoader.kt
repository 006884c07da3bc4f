/*
 * Loads the dashboard parkings and drops any that fail conversion to ParkingPlace.
 */
package com.example.parkiti

internal suspend fun MainActivity.loadApiParkings(): List<MainActivity.ParkingPlace> =
    fetchParkingsFromDashboard().mapNotNull { it.toParkingPlace() }
