package parkiti.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.example.parkiti.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The host that starts the app here (no device): it starts the API stand-ins, launches MainActivity
 * under Robolectric and writes what the screen shows to target/parkiti-start.png.
 * Run with `mvn test -Dtest=ParkitiHost`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ParkitiHost {
    @Test
    fun start() {
        ParkitiApiStub().use { api ->
            RoutesApiStub().use { routes ->
                System.setProperty("parkiti.api.url", api.url)
                System.setProperty("parkiti.routes.url", routes.url)
                val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
                shadowOf(Looper.getMainLooper()).idle()
                val screen = activity.window.decorView
                val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
                screen.draw(Canvas(bitmap))
                val file = File("target/parkiti-start.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Parkiti started; screen written to ${file.absolutePath}")
            }
        }
    }
}
