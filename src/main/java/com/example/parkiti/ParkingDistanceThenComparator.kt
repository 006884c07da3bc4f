/*
 * Wraps another comparator and breaks its ties by distance, so comparators can be chained into a
 * multi-key sort.
 */
package com.example.parkiti

class ParkingDistanceThenComparator(
    private val previousComparator: Comparator<MainActivity.ParkingPlace>
) : Comparator<MainActivity.ParkingPlace> {
    override fun compare(a: MainActivity.ParkingPlace, b: MainActivity.ParkingPlace): Int {
        var result = previousComparator.compare(a, b)
        if (result == 0) {
            // A negative distance maps to Double.MAX_VALUE, placing unknown distances after known
            // ones.
            result = compareValues(
                a.distanceMeters.let { if (it >= 0.0) it else Double.MAX_VALUE },
                b.distanceMeters.let { if (it >= 0.0) it else Double.MAX_VALUE }
            )
        }
        return result
    }
}
