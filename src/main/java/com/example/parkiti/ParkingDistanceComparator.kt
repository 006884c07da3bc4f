package com.example.parkiti

class ParkingDistanceComparator<T> : Comparator<Any?> {
    /**
     * Negative distances count as Double.MAX_VALUE, so they sort last.
     */
    override fun compare(a: Any?, b: Any?): Int = compareValues((a as MainActivity.ParkingPlace).distanceMeters.let { if (it >= 0.0) it else Double.MAX_VALUE }, (b as MainActivity.ParkingPlace).distanceMeters.let { if (it >= 0.0) it else Double.MAX_VALUE })
}
