package com.rg.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/**
 * The app's start on the Robolectric host, left out of the plain test run:
 * `mvn -q test -Dtest=StartApp`. Prints what the screen holds and saves it to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Prints the loaded URL, the back state and header visibility, then saves a screenshot.
     */
    @Test
    fun start() {
        val activity = startApp()
        val shown = { id: Int -> if (activity.findViewById<View>(id).visibility == View.VISIBLE) "shown" else "hidden" }
        println("WebView shows: " + shadowOf(activity.webView).lastLoadedUrl)
        println("Back held by the trial paywall: " + activity.onBackPressedDispatcher.hasEnabledCallbacks())
        println("Header: " + shown(R.id.nativeHeader) + ", floating button: " + shown(R.id.nativeFloatingBtn))

        val root = activity.window.decorView
        // createBitmap throws if the decor view has not been laid out to a non-zero size.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, so target must exist there.
        FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png (" + root.width + "x" + root.height + ")")
    }
}
