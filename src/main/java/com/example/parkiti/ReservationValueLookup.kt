/*
 * Exposes a map as a key lookup function, where absent keys give null.
 */
package com.example.parkiti

class ReservationValueLookup(
    private val values: Map<String, Any?>
) : (String) -> Any? {
    override fun invoke(key: String): Any? = values[key]
}
