/*
 * Calls the handler held in the shared reference at call time, so the handler may be set later;
 * null does nothing.
 */
package com.example.parkiti

import kotlin.jvm.internal.Ref

class GuardianParkingDelegate(private val selectGuardianParking: Ref.ObjectRef<((MainActivity.ParkingPlace) -> Unit)?>) : Function1<MainActivity.ParkingPlace, Unit> {
    override operator fun invoke(parking: MainActivity.ParkingPlace) {
        selectGuardianParking.element?.invoke(parking)
    }
}
