/*
 * Launches the splash screen, taps agree and opens MainActivity with the intent the splash
 * started. It then drains the main looper and prints the visible texts of both screens. Only when
 * Robolectric's graphics mode is NATIVE does it lay the main window out at 720 by 1280, draw it
 * into an ARGB_8888 bitmap and write target/main-screen.png; otherwise it prints why and returns.
 */
package com.cyvanor.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dj.synchronization.wxtbzs.R
import com.dj.synchronization.wxtbzs.ui.splash.SplashActivityZs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import java.io.File

/**
 * The README's start example (not part of `mvn test`): launches the app as a new user would,
 * agrees, lands on the main screen, prints its texts and saves a PNG where native graphics draw.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        println("Splash: " + texts(splash.window.decorView).joinToString(" | "))
        splash.findViewById<View>(R.id.tv_agree).performClick()
        // Reuses the exact intent the splash started, so MainActivity gets whatever extras the
        // splash set.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = main.window.decorView
        println("Main screen: " + texts(screen).joinToString(" | "))

        // Reads the graphics mode in force for this test from Robolectric's configuration; the
        // drawing below is attempted only in native mode.
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) != GraphicsMode.Mode.NATIVE) {
            println("No PNG saved: Robolectric's native graphics are off (set robolectric.graphicsMode=NATIVE where the machine has them)")
            return
        }
        // The decor view is measured and laid out at the bitmap's size before drawing, because a
        // view that has not been laid out has zero size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, 720, 1280)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/main-screen.png")
        // PNG is lossless, so the quality of 100 has no effect; use closes the stream even if
        // compress throws.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved " + png.absolutePath)
    }

    /**
     * Skips any view that is not VISIBLE along with its children, and drops blank texts.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
