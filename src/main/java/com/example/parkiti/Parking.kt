package com.example.parkiti

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class Parking(
    val id: Int,
    val name: String,
    val zone: String,
    val occupied: Int? = null,
    val total: Int,
    val status: String,
    val price: Double,
    val guardian: String?,
    @SerializedName(value = "latitude", alternate = ["lat", "parking_latitude", "parking_lat", "gps_latitude"])
    val latitude: Double?,
    @SerializedName(value = "longitude", alternate = ["lng", "lon", "parking_longitude", "parking_lng", "gps_longitude"])
    val longitude: Double?,
    val hours: String? = null,
    @SerializedName(value = "photos", alternate = ["images", "parking_images", "photo_urls", "photoUrls", "image_urls", "imageUrls", "parking_photos", "parkingPhotos", "gallery"])
    val photos: JsonElement? = null,
    @SerializedName(value = "main_photo", alternate = ["mainPhoto", "photo", "photo_url", "image_url", "main_photo_url", "mainPhotoUrl"])
    val mainPhoto: JsonElement? = null,
    @SerializedName(value = "main_photo_index", alternate = ["mainPhotoIndex"])
    val mainPhotoIndex: Int? = null,
    @SerializedName(value = "rating", alternate = ["average_rating", "avg_rating", "score"])
    val rating: Double? = null,
    @SerializedName(value = "ratings_count", alternate = ["rating_count", "reviews_count", "review_count"])
    val ratingsCount: Int? = null
)
