/*
 * Wraps another comparator and breaks its ties by ascending fee, using the activity's fee sort
 * value.
 */
package com.example.parkiti

class ParkingFeeThenComparator(
    private val previousComparator: Comparator<MainActivity.ParkingPlace>,
    private val activity: MainActivity
) : Comparator<MainActivity.ParkingPlace> {
    override fun compare(a: MainActivity.ParkingPlace, b: MainActivity.ParkingPlace): Int {
        var result = previousComparator.compare(a, b)
        if (result == 0) {
            val feeA = activity.feeSortValue(a)
            val feeB = activity.feeSortValue(b)
            // A null fee value maps to Double.MAX_VALUE, so places without a comparable fee sort
            // after priced ones.
            result = compareValues<Double>(feeA ?: Double.MAX_VALUE, feeB ?: Double.MAX_VALUE)
        }
        return result
    }
}
