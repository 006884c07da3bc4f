package com.example.parkiti

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ParkitiApiClient {
    val service: ParkitiApi by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("parkiti.api.url") ?: API_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ParkitiApi::class.java)
    }
}
