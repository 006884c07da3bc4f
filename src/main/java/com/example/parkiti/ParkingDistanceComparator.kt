/*
 * Orders parking places by ascending distance, treating negative distances as unknown so they sort
 * after every known one.
 */
package com.example.parkiti

class ParkingDistanceComparator : Comparator<MainActivity.ParkingPlace> {
    override fun compare(a: MainActivity.ParkingPlace, b: MainActivity.ParkingPlace): Int = compareValues(a.distanceMeters.let { if (it >= 0.0) it else Double.MAX_VALUE }, b.distanceMeters.let { if (it >= 0.0) it else Double.MAX_VALUE })
}
