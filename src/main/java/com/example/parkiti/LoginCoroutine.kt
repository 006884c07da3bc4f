/*
 * Runs a login or sign-up call against the Parkiti API inside a coroutine, then turns the reply
 * into a saved session or an error shown to the user. The network calls run on Dispatchers.IO.
 * When a sign-up reply has no token, the code tries a login with the phone digits and password.
 * The role string from the backend is split on commas and mapped to a mode card id, and on login
 * that id must fit the card the user chose. The token, name and role are saved before
 * enterAuthenticatedSession is called, and the login button is enabled again whatever the outcome.
 */
package com.example.parkiti

import android.content.Context.MODE_PRIVATE
import android.widget.Toast
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/** Connexion ou inscription via l'API en coroutine. */
internal class LoginCoroutine(
    private val loginMode: Ref.BooleanRef,
    private val fullName: String,
    private val selectedRoleId: Ref.IntRef,
    private val activity: MainActivity,
    private val emailInputLayout: TextInputLayout,
    private val passwordInputLayout: TextInputLayout,
    private val loginButton: MaterialButton,
    private val loginCredentials: Map<String, String>,
    private val email: String,
    private val phoneDigits: String,
    private val password: String,
    private val enterAuthenticatedSession: (Int, String) -> Unit,
) {
    /**
     * Views and Toasts are touched after each withContext returns to the caller's context, so the
     * caller must launch this from a dispatcher that may update the UI.
     */
    suspend fun run() {
        try {
            // Inside activity.run, getSharedPreferences, hapticFeedback and the `this` passed to
            // Toast all refer to the MainActivity.
            activity.run {
                try {
                    val api = ParkitiApiClient.service
                    val responseData = withContext(Dispatchers.IO) {
                            fetchAuthResponse(
                                loginMode = loginMode.element,
                                api = api,
                                loginCredentials = loginCredentials,
                                fullName = fullName,
                                email = email,
                                phoneDigits = phoneDigits,
                                password = password,
                                selectedRoleId = selectedRoleId.element
                            )
                        }
                    var token = responseData.resolvedToken()
                    // Inscription sans jeton : nouvelle tentative de connexion avec le téléphone
                    if (token.isNullOrBlank() && !loginMode.element) {
                        token = withContext(Dispatchers.IO) {
                                fetchLoginToken(api, phoneDigits, password)
                            }
                    }
                    // A blank token after the retry fails with the server message if there is one,
                    // and the generic catch shows that text.
                    if (token.isNullOrBlank()) throw IllegalStateException(responseData.message ?: "Réponse de connexion invalide")
                    // On login a missing role is an error; on sign-up the role falls back to the
                    // card the user picked.
                    val apiRole = responseData.resolvedRole() ?: if (loginMode.element) throw IllegalStateException("Compte introuvable ou rôle non reconnu") else if (selectedRoleId.element == R.id.cardGuardianMode) "guardian" else "driver"
                    val backendRole = apiRole.trim().lowercase()
                    // For example, "Driver, Guardian" becomes "driver, guardian" and then the set
                    // {"driver", "guardian"}.
                    val roleTokens = backendRole.split(',').map { it.trim() }.toSet()
                    val accountIsCustomer = roleTokens.any { it in setOf("customer", "client", "driver", "conducteur") }
                    val accountIsGuardian = roleTokens.any { it in setOf("guardian", "guard", "gardien") }
                    // An account with both roles keeps the selected card, so {"driver","guardian"}
                    // with the guardian card gives cardGuardianMode. Matching neither set throws.
                    val accountRoleId = when {
                        accountIsGuardian && !accountIsCustomer -> R.id.cardGuardianMode
                        accountIsCustomer && !accountIsGuardian -> R.id.cardDriverMode
                        accountIsGuardian && accountIsCustomer -> selectedRoleId.element
                        else -> throw IllegalStateException("Rôle du compte non reconnu")
                    }
                    // Only login checks that the account fits the chosen space. For an account
                    // with both roles modeMatches is always true.
                    if (loginMode.element) {
                        val selectedIsGuardian = selectedRoleId.element == R.id.cardGuardianMode
                        val modeMatches = if (selectedIsGuardian) accountIsGuardian else accountIsCustomer
                        if (!modeMatches) {
                            // For example, account {"guardian"} with the driver card selected
                            // gives the message "enregistré comme Gardien … créez un compte
                            // conducteur".
                            val registeredRole = if (accountIsGuardian) "Gardien" else "Conducteur"
                            val requestedRole = if (selectedIsGuardian) "gardien" else "conducteur"
                            throw IllegalStateException("Ce compte est enregistré comme $registeredRole. Choisissez l'espace $registeredRole ou créez un compte $requestedRole.")
                        }
                    }
                    // The name comes from the server reply, then the typed full name, then the
                    // stored account_name, and finally "Utilisateur".
                    val resolvedName = responseData.resolvedName()?.takeIf { it.isNotBlank() }
                        ?: fullName.takeIf { it.isNotBlank() }
                        ?: getSharedPreferences("parkiti_data", MODE_PRIVATE).getString("account_name", "").orEmpty().ifBlank { "Utilisateur" }
                    // The session data is written with apply() before enterAuthenticatedSession
                    // runs.
                    getSharedPreferences("parkiti_data", MODE_PRIVATE).edit().putString("api_token", token).putString("account_name", resolvedName).putString("account_role", backendRole).apply()
                    enterAuthenticatedSession(accountRoleId, resolvedName)
                    hapticFeedback(true)
                    Toast.makeText(this, if (loginMode.element) "Connexion réussie" else "Compte créé avec succès", Toast.LENGTH_SHORT).show()
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    val errorMessage = error.message.orEmpty()
                    // The check walks the whole cause chain for network exception types, and
                    // message substrings catch wrapped errors whose type was lost.
                    val networkUnavailable = generateSequence<Throwable>(error) { it.cause }.any { it is UnknownHostException || it is ConnectException || it is SocketTimeoutException } || errorMessage.contains("Unable to resolve host", ignoreCase = true) || errorMessage.contains("failed to connect", ignoreCase = true) || errorMessage.contains("timeout", ignoreCase = true)
                    // This only applies to login: an HTTP 401/403, or a credential keyword in the
                    // message, marks both input fields.
                    val invalidCredentials = loginMode.element && (((error as? HttpException)?.code() in setOf(401, 403)) || errorMessage.contains("identifiant", ignoreCase = true) || errorMessage.contains("credential", ignoreCase = true) || errorMessage.contains("mot de passe", ignoreCase = true) || errorMessage.contains("password", ignoreCase = true) || errorMessage.contains("unauthorized", ignoreCase = true))
                    if (invalidCredentials) {
                        emailInputLayout.error = "Email/téléphone ou mot de passe incorrect"
                        passwordInputLayout.error = "Vérifiez vos identifiants"
                    }
                    // The order sets the priority: credentials first, then network, then a blank
                    // message, then the raw message.
                    val message = when {
                        invalidCredentials -> "Email/téléphone ou mot de passe incorrect."
                        networkUnavailable -> "Impossible de contacter le serveur. Vérifiez votre connexion internet."
                        errorMessage.isBlank() -> "Serveur indisponible. Vérifiez votre connexion."
                        else -> errorMessage
                    }
                    hapticFeedback(false)
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                }
            }
        } finally {
            // This runs on success, on failure and on cancellation, so the button never stays
            // disabled.
            loginButton.isEnabled = true
        }
    }
}
