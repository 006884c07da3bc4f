/*
 * Handles the switch from login to the main screen as a function object taking the account's role
 * id and display name. It writes the role into a shared Ref so other holders of that Ref see it,
 * then resets the reservations flag and shows the role's panels. After that it branches: the
 * guardian role shows saved parkings and selects the first one, and every other role takes the
 * driver path. Both branches end with loadParkingsFromApi.
 */
package com.example.parkiti

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * Transition après login réussi : affiche le panneau du rôle choisi,
 * puis charge les données (parkings, réservations).
 */
class EnterAuthenticatedSession(
    private val selectedRoleId: Ref.IntRef,
    private val reservationsVisible: Ref.BooleanRef,
    private val loginPanel: View,
    private val mainContent: View,
    private val activity: MainActivity,
    private val guardianGreeting: TextView,
    private val reservationsState: TextView,
    private val reservationsList: LinearLayout,
    private val driverPanel: View,
    private val driverReservationsPanel: View,
    private val driverTabs: View,
    private val guardianPanel: View,
    private val notificationsButton: View,
    private val driverSearchTitle: View,
    private val driverSearchBar: View
) : (Int, String) -> Unit {
    /**
     * accountRoleId is compared with a layout id (R.id.cardGuardianMode), so role ids are view ids
     * of the role cards.
     */
    override fun invoke(accountRoleId: Int, displayName: String)
 {
        selectedRoleId.element = accountRoleId
        // The flag is reset before showPanel, which receives the same Ref.
        reservationsVisible.element = false
        showPanel(driverPanel, driverReservationsPanel, reservationsVisible, driverTabs, guardianPanel, notificationsButton, driverSearchTitle, driverSearchBar, accountRoleId)
        loginPanel.visibility = View.GONE
        mainContent.visibility = View.VISIBLE
        activity.requestNotificationPermission()
        guardianGreeting.text = "Bonjour, $displayName"

        if (accountRoleId == R.id.cardGuardianMode) {
            val savedParkings = activity.loadSavedGuardianParkings()
            // The default-parking panel stays hidden while no parkings are saved.
            activity.findViewById<View>(R.id.guardianDefaultParkingPanel).visibility =
                if (savedParkings.isEmpty()) View.GONE else View.VISIBLE
            activity.renderGuardianParkingList(
                activity.findViewById<LinearLayout>(R.id.guardianParkingList),
                savedParkings
            )
            // Nothing is selected if the list is empty or the handler is still null.
            savedParkings.firstOrNull()?.let { activity.guardianSelectedParkingHandler?.invoke(it) }
            activity.loadParkingsFromApi()
        } else {
            // Paid ids kept earlier in the process are cleared so they do not carry into this
            // session.
            activity.paidParkingIds.clear()
            activity.requestDriverLocation()
            activity.loadMyReservations(reservationsState, reservationsList)
            activity.loadParkingsFromApi()
        }
    }
}
