package com.example.parkiti

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

@JvmSuppressWildcards
interface ParkitiApi {
    @GET("index.php?resource=parkings")
    suspend fun getParkings(): ParkingResponse

    @GET("index.php?resource=parkings")
    suspend fun getParkingsAuthenticated(@Header("Authorization") authorization: String): ParkingResponse

    @GET("index.php?resource=guards")
    suspend fun getGuards(): List<Map<String, Any>>

    @POST("index.php?resource=auth")
    suspend fun login(@Body body: Map<String, String>): LoginResponse

    @POST("index.php?resource=register")
    suspend fun register(@Body body: Map<String, String>): LoginResponse

    @POST("index.php?resource=customer-login")
    suspend fun customerLogin(@Body body: Map<String, String>): LoginResponse

    @POST("index.php?resource=reservations")
    suspend fun createReservation(
        @Header("Authorization") authorization: String,
        @Body body: Map<String, Any>
    ): Response<Map<String, Any>>

    @POST("index.php?resource=reservations-public")
    suspend fun createReservationPublic(@Body body: Map<String, Any>): Response<Map<String, Any>>

    @POST("index.php?resource=parking")
    suspend fun createParking(
        @Header("Authorization") authorization: String,
        @Body body: Map<String, Any?>
    ): Response<Map<String, Any>>

    @POST("index.php?resource=parking-update")
    suspend fun updateParkingDetails(
        @Header("Authorization") authorization: String,
        @Body body: Map<String, Any?>
    ): Response<Map<String, Any>>

    @POST("index.php?resource=parking-status")
    suspend fun updateParking(
        @Header("Authorization") authorization: String,
        @Body body: Map<String, Any>
    ): Response<Map<String, Any>>

    @POST("index.php?resource=parking-status-public")
    suspend fun updateParkingPublic(@Body body: Map<String, Any>): Response<Map<String, Any>>

    @POST("index.php?resource=confirm-arrival")
    suspend fun confirmArrival(
        @Header("Authorization") authorization: String,
        @Body body: Map<String, Any?>
    ): Response<Map<String, Any?>>

    @GET("index.php?resource=reservations")
    suspend fun getReservations(@Header("Authorization") authorization: String): ReservationsResponse

    @GET("index.php?resource=my-reservations")
    suspend fun getMyReservations(@Header("Authorization") authorization: String): ReservationsResponse

    @POST("index.php?resource=ratings")
    suspend fun createRating(
        @Header("Authorization") authorization: String,
        @Body body: Map<String, Any?>
    ): Response<Map<String, Any>>
}
