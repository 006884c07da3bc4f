/*
 * Provides the Robolectric base that the UI tests extend. Before each test it clears the shared
 * API stub, grants permissions and launches MainActivity through its full lifecycle. Helpers then
 * click, type, read texts and toasts, and wait on the main looper. Other helpers call the API
 * client directly to register users and create parkings, set the last known GPS fix, and answer
 * the image picker with generated PNGs.
 */
package com.example.parkiti

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import parkiti.stubs.ParkitiApiStub
import parkiti.stubs.RoutesApiStub

/** One pair of stand-ins for the whole run; the app's API client is pointed at them. */
object Stubs {
    /**
     * lazy, so each stub is created once per JVM and its URL goes into the system property the
     * first time it is touched.
     */
    val api by lazy { ParkitiApiStub().also { System.setProperty("parkiti.api.url", it.url) } }
    val routes by lazy { RoutesApiStub().also { System.setProperty("parkiti.routes.url", it.url) } }
}

/** Starts MainActivity as the launcher does, against an empty API stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val api = Stubs.api
    lateinit var activity: MainActivity

    @Before
    fun launch() {
        // The stub outlives a single test, so its data is cleared first; otherwise users and
        // parkings from earlier tests would remain.
        api.reset()
        // Touched only to force the lazy routes stub to start and set its property.
        Stubs.routes
        // Granted before launch, so the activity starts with the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS
        )
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)
    fun text(id: Int) = view<TextView>(id).text.toString()
    fun type(id: Int, value: String) = view<EditText>(id).setText(value)
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun click(id: Int) {
        view<View>(id).performClick()
        // Idles the main looper, so work the click posted there has run before the test reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until the condition holds: the app's requests run on other threads. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // Gives up after 10 s, naming what was awaited and the latest toast.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what (last toast: ${toast()})" }
            Thread.sleep(10)
        }
    }

    /** Every text shown under a view, depth first. */
    fun texts(root: View): List<TextView> = when (root) {
        is TextView -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun register(name: String, login: String, password: String, role: String = "driver"): String = runBlocking {
        // The phone is "06" plus eight digits from the login's hash, and mod keeps the number
        // non-negative: a hash remainder of 1234 gives 0600001234. The same login always yields
        // the same phone. !! fails the test if no token comes back.
        ParkitiApiClient.service.register(
            mapOf("name" to name, "email" to "$login@parkiti.test", "phone" to "06%08d".format(login.hashCode().mod(100_000_000)), "password" to password, "role" to role)
        ).resolvedToken()!!
    }

    fun createParking(token: String, name: String, total: Int, price: Double, at: Pair<Double, Double>?): Int = runBlocking {
        val body = mapOf("name" to name, "zone" to "Rue $name", "total" to total, "price" to price, "latitude" to at?.first, "longitude" to at?.second)
        activity.extractApiId(ParkitiApiClient.service.createParking("Bearer $token", body).body())!!
    }

    fun logIn(login: String, password: String, roleCard: Int = R.id.cardDriverMode) {
        click(roleCard)
        type(R.id.editEmail, "$login@parkiti.test")
        type(R.id.editPassword, password)
        click(R.id.buttonLoginPhone)
        // Returns once the login button is enabled, which the tests take as the sign the answer
        // was handled.
        waitFor("the login answer") { view<View>(R.id.buttonLoginPhone).isEnabled }
    }

    fun locateAt(latitude: Double, longitude: Double) {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
        }
        shadowOf(activity.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    }

    /** Answers the app's last image pick with these images, as the system picker would. */
    fun pickImages(vararg names: String) {
        val uris = names.map { name ->
            Uri.parse("content://parkiti.test/$name").also { uri ->
                val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, name.hashCode()) }, "png", it) }
                shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { png.toByteArray().inputStream() }
            }
        }
        // Must follow the app's picker launch, since it takes the last activity started for a
        // result.
        val request = shadowOf(activity).nextStartedActivityForResult
        val result = Intent().setData(uris.first())
        // Several images go in clipData with the first again as item 0; a single image is only in
        // data.
        if (uris.size > 1) result.clipData = ClipData.newRawUri("", uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
    }
}
