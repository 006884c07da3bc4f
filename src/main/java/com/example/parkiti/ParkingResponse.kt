package com.example.parkiti

data class ParkingResponse(
    val data: List<Parking> = emptyList()
)
