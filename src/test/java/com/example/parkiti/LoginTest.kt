/*
 * Covers the login panel: a driver logging in, a guardian signing up with both ID card images, and
 * a sign-up whose answer has no token. It also covers refusals for a wrong password or a wrong
 * role, and a missing field caught before anything is sent. The stored token is read from the
 * app's preferences to check what the session kept.
 */
package com.example.parkiti

import android.view.View
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : AppTest() {
    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private fun token() = activity.getSharedPreferences("parkiti_data", 0).getString("api_token", null)

    private fun fillSignUp(name: String, email: String, phone: String) {
        // Switches the form to sign-up, where the name and phone fields are filled.
        click(R.id.textSwitchToLogin)
        type(R.id.editFullName, name)
        type(R.id.editEmail, email)
        type(R.id.editPhoneNumber, phone)
        type(R.id.editPassword, "secret")
    }

    @Test
    fun driverLogsIn() {
        val token = register("Samir", "samir", "secret")
        logIn("samir", "secret")
        assertEquals(View.VISIBLE, view<View>(R.id.panelDriver).visibility)
        assertEquals(View.GONE, view<View>(R.id.loginPanel).visibility)
        assertEquals("Connexion réussie", toast())
        assertEquals(token, token())
    }

    @Test
    fun guardianSignsUpWithBothIdCardImages() {
        fillSignUp("Karim Gardien", "karim@parkiti.test", "06 11 22 33 44")
        click(R.id.cardGuardianMode)
        // Without the two images nothing is sent, so the stub still has no user.
        click(R.id.buttonLoginPhone)
        assertTrue(api.users.isEmpty())
        for (button in listOf(R.id.buttonGuardianIdFront, R.id.buttonGuardianIdBack)) {
            click(button)
            pickImages("cin-$button")
            // The button's label ends with ✓ once its image is taken.
            waitFor("the ID card image") { text(button).endsWith("✓") }
        }
        click(R.id.buttonLoginPhone)
        waitFor("sign-up") { view<View>(R.id.buttonLoginPhone).isEnabled }
        val user = api.users.single()
        assertEquals("guardian", user.role)
        // The images reach the API as data URIs.
        assertTrue(user.idCards.all { it.startsWith("data:image/") })
        assertEquals(user.token, token())
        assertEquals("Bonjour, Karim Gardien", text(R.id.textGuardianGreeting))
        assertEquals(View.VISIBLE, view<View>(R.id.panelGuardian).visibility)
        assertEquals("Compte créé avec succès", toast())
    }

    @Test
    fun signUpWithoutTokenLogsInWithThePhone() {
        // The stub then answers registration without a token, so the app must log in to get one.
        api.tokenOnRegister = false
        fillSignUp("Nadia", "nadia@parkiti.test", "0612345678")
        click(R.id.buttonLoginPhone)
        waitFor("sign-up") { view<View>(R.id.buttonLoginPhone).isEnabled }
        assertEquals(api.users.single().token, token())
        assertEquals(View.VISIBLE, view<View>(R.id.panelDriver).visibility)
    }

    @Test
    fun wrongPasswordAndWrongSpaceAreRefused() {
        register("Samir", "samir", "secret")
        logIn("samir", "nope")
        assertEquals("Email/téléphone ou mot de passe incorrect", view<TextInputLayout>(R.id.emailInputLayout).error)
        // Right password but the guardian card: the account is a driver's, so the login is refused
        // and no token is kept.
        logIn("samir", "secret", R.id.cardGuardianMode)
        assertTrue(toast()!!.startsWith("Ce compte est enregistré comme Conducteur"))
        assertEquals(View.VISIBLE, view<View>(R.id.loginPanel).visibility)
        assertEquals(null, token())
    }

    @Test
    fun emptyFieldShowsItsErrorAndSendsNothing() {
        type(R.id.editEmail, "samir@parkiti.test")
        click(R.id.buttonLoginPhone)
        assertEquals("Entrez votre mot de passe", view<TextInputLayout>(R.id.passwordInputLayout).error)
        // The button is still enabled, so no request is pending.
        assertTrue(view<View>(R.id.buttonLoginPhone).isEnabled)
        assertEquals(View.VISIBLE, view<View>(R.id.loginPanel).visibility)
    }
}
