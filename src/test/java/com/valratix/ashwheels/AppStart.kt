package com.valratix.ashwheels

import android.view.View
import android.widget.EditText
import com.valratix.ashwheels.TestSupport.follow
import com.valratix.ashwheels.TestSupport.visibleText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as a person would (see README): the backend stand-in, then the manifest's launcher
 * activity under Robolectric; prints each screen that shows and its visible text. With
 * -Duser=NAME -Dpassword=PW it also signs in on the Login screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private fun show(screen: android.app.Activity) {
        TestSupport.waitUntil { true }
        println("=== Screen: ${screen.javaClass.simpleName}\n${visibleText(screen)}")
    }

    @Test
    fun start() {
        TestSupport.freshBackend()
        val launcher = packageManagerLauncher()
        val splash = TestSupport.launch(Class.forName(launcher).asSubclass(android.app.Activity::class.java))
        show(splash)
        var screen = follow()
        show(screen)
        val user = System.getProperty("user") ?: return
        if (screen is Login) {
            screen.findViewById<EditText>(R.id.input_username).setText(user)
            screen.findViewById<EditText>(R.id.input_password).setText(System.getProperty("password", ""))
            screen.findViewById<View>(R.id.btn_login).performClick()
            TestSupport.waitUntil { TestSupport.dialogText().isNotEmpty() || screen.isFinishing }
            if (!screen.isFinishing) println("=== Dialog on Login:\n" + TestSupport.dialogText())
            else { screen = follow(); Thread.sleep(1500); show(screen) }
        }
    }

    private fun packageManagerLauncher(): String {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
    }
}
