/*
 * Sends a customer login when loginMode is true, otherwise a registration, and returns the
 * server's LoginResponse either way.
 */
package com.example.parkiti

internal suspend fun MainActivity.fetchAuthResponse(
    api: ParkitiApi,
    loginMode: Boolean,
    loginCredentials: Map<String, String>,
    fullName: String,
    email: String,
    phoneDigits: String,
    password: String,
    selectedRoleId: Int
): LoginResponse = if (loginMode) {
    api.customerLogin(loginCredentials)
} else {
    // The role is "guardian" only when the guardian card is selected, and any missing guardian ID
    // card data is replaced by an empty string.
    api.register(
        mapOf(
            "name" to fullName,
            "email" to email,
            "phone" to phoneDigits,
            "password" to password,
            "role" to if (selectedRoleId == R.id.cardGuardianMode) "guardian" else "driver",
            "id_card_front" to (guardianIdFrontData ?: ""),
            "id_card_back" to (guardianIdBackData ?: "")
        )
    )
}
