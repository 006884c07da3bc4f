@file:JvmName("ParkitiApiKt")

package com.example.parkiti

const val API_URL = "https://api-host.example/api/"
