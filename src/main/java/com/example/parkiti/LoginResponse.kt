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
        token ?: data?.text("token")

    /**
     * First non-null wins: top-level role, then user role, user_type, type, then data role, then
     * data.user role.
     */
    fun resolvedRole(): String? =
        role
            ?: user?.text("role")
            ?: user?.text("user_type")
            ?: user?.text("type")
            ?: data?.text("role")
            ?: data?.get("user")?.takeIf { it.isJsonObject }?.asJsonObject?.text("role")

    fun resolvedName(): String? =
        user?.text("name")
            ?: data?.text("name")
            ?: data?.get("user")?.takeIf { it.isJsonObject }?.asJsonObject?.text("name")
}

/** A field's text; JSON null, an object or an array counts as absent, so the next field is tried. */
private fun JsonObject.text(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
