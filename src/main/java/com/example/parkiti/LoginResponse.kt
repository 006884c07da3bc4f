package com.example.parkiti

import com.google.gson.JsonObject

data class LoginResponse(
    val token: String? = null,
    val data: JsonObject? = null,
    val message: String? = null,
    val role: String? = null,
    val user: JsonObject? = null
) {
    /**
     * A top-level token wins over data.token.
     */
    fun resolvedToken(): String? =
        token ?: data?.get("token")?.asString

    /**
     * First non-null wins: top-level role, then user role, user_type, type, then data role, then
     * data.user role.
     */
    fun resolvedRole(): String? =
        role
            ?: user?.get("role")?.asString
            ?: user?.get("user_type")?.asString
            ?: user?.get("type")?.asString
            ?: data?.get("role")?.asString
            ?: data?.get("user")?.takeIf { it.isJsonObject }?.asJsonObject?.get("role")?.asString

    fun resolvedName(): String? =
        user?.get("name")?.asString
            ?: data?.get("name")?.asString
            ?: data?.get("user")?.takeIf { it.isJsonObject }?.asJsonObject?.get("name")?.asString
}
