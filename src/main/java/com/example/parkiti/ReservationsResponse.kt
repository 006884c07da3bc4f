/*
 * Holds reservation records, each a map of field name to untyped value.
 */
package com.example.parkiti

/**
 * Without an argument, data defaults to an empty list.
 */
data class ReservationsResponse(
  val data: List<Map<String, Any>> = emptyList()
)
