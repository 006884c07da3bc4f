/*
 * Logs in with phone and password and returns the resolved token, which may be null.
 */
package com.example.parkiti

internal suspend fun fetchLoginToken(
    api: ParkitiApi,
    phoneDigits: String,
    password: String
): String? = api.customerLogin(mapOf("phone" to phoneDigits, "password" to password)).resolvedToken()
