/*
 * Holds the login and sign-up form's inputs, their layouts, the buttons and the shared state, and
 * on each click forwards all of them, with the clicked view, to MainActivity.onLoginClicked.
 * Nothing is read or validated here. The handler gets live references, so it sees the current
 * field text at click time and can set errors on the layouts or change the buttons.
 */
package com.example.parkiti

import android.view.View
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.internal.Ref

/**
 * Click listener bundling four input fields, their four layouts, three buttons, a shared flag, a
 * shared counter and a two-argument function for a MainActivity handler.
 */
class LoginClickListener(
    mainActivity: MainActivity,
    textInputEditText: TextInputEditText,
    textInputEditText2: TextInputEditText,
    booleanRef: Ref.BooleanRef,
    textInputEditText3: TextInputEditText,
    textInputEditText4: TextInputEditText,
    textInputLayout: TextInputLayout,
    textInputLayout2: TextInputLayout,
    textInputLayout3: TextInputLayout,
    textInputLayout4: TextInputLayout,
    intRef: Ref.IntRef,
    materialButton: MaterialButton,
    materialButton2: MaterialButton,
    materialButton3: MaterialButton,
    function2: Function2<*, *, *>
) : View.OnClickListener {
    @JvmField val activity: MainActivity = mainActivity
    @JvmField val emailInput: TextInputEditText = textInputEditText
    @JvmField val passwordInput: TextInputEditText = textInputEditText2
    /**
     * A BooleanRef rather than a Boolean, so a mode switch made through the same box is seen by
     * the next click.
     */
    @JvmField val loginMode: Ref.BooleanRef = booleanRef
    @JvmField val fullNameInput: TextInputEditText = textInputEditText3
    @JvmField val phoneInput: TextInputEditText = textInputEditText4
    @JvmField val emailInputLayout: TextInputLayout = textInputLayout
    @JvmField val passwordInputLayout: TextInputLayout = textInputLayout2
    @JvmField val fullNameInputLayout: TextInputLayout = textInputLayout3
    @JvmField val phoneInputLayout: TextInputLayout = textInputLayout4
    /**
     * A shared IntRef read at click time, so a role chosen after the listener was built is the one
     * passed.
     */
    @JvmField val selectedRoleId: Ref.IntRef = intRef
    @JvmField val loginButton: MaterialButton = materialButton
    @JvmField val idFrontButton: MaterialButton = materialButton2
    @JvmField val idBackButton: MaterialButton = materialButton3
    /**
     * Star-projected, so the function's argument and result types are not checked here.
     */
    @JvmField val enterAuthenticatedSession: Function2<*, *, *> = function2

    override fun onClick(view: View) {
        // Order matters: the four edit fields share a type, and so do the four layouts, so
        // swapping two still compiles but passes the wrong field.
        MainActivity.onLoginClicked(activity, emailInput, passwordInput, loginMode, fullNameInput, phoneInput, emailInputLayout, passwordInputLayout, fullNameInputLayout, phoneInputLayout, selectedRoleId, loginButton, idFrontButton, idBackButton, enterAuthenticatedSession, view)
    }
}
