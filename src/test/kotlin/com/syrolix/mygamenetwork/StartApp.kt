package com.syrolix.mygamenetwork

import android.app.Activity
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start: runs the backend stand-in and the app in Robolectric, its host here, from the
 * manifest's launcher, and prints what the first screen shows. Not part of the test suite; run it
 * with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val backend = AppRun.start()
        val context = RuntimeEnvironment.getApplication()
        // The launcher is looked up from the manifest, so this runs whichever screen is declared
        // as launcher.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launcher.component!!.className) as Class<Activity>
        val activity = AppRun.launch(type, launcher)
        // Gives the first screen's network calls time to answer. The waitFor then lets their
        // results reach the screen before its texts are printed.
        Thread.sleep(500)
        AppRun.waitFor("the screen to settle") { true }
        println("Backend stand-in: ${backend.url}")
        println("Screen: ${type.simpleName}")
        for ((id, text) in AppRun.texts(activity.window.decorView)) println("  $id: $text")
    }
}
