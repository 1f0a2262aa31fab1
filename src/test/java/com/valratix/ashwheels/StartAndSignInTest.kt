/*
 * Sign-in tests that launch Splash or Login, fill the form with a local helper that only presses
 * the button, then look at what follows: the next started activity, a dialog or an inline error.
 * Successful sign-in must start MainActivity and store the user's id in DataPreference. A wrong
 * password and a frozen account must show the server's message and start nothing, and a blank
 * username is caught on the form itself.
 */
package com.valratix.ashwheels

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valratix.ashwheels.TestSupport.dialogText
import com.valratix.ashwheels.TestSupport.follow
import com.valratix.ashwheels.TestSupport.launch
import com.valratix.ashwheels.TestSupport.waitUntil
import com.valratix.ashwheels.util.DataPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartAndSignInTest : AppTest() {
    /**
     * Unlike TestSupport.signIn it takes any password, waits for nothing and returns the Login
     * screen, so each test can check its own outcome.
     */
    private fun signIn(username: String, password: String): Login {
        val login = launch(Login::class.java)
        login.findViewById<EditText>(R.id.input_username).setText(username)
        login.findViewById<EditText>(R.id.input_password).setText(password)
        login.findViewById<View>(R.id.btn_login).performClick()
        return login
    }

    @Test
    fun splashWithNoStoredUserOpensLogin() {
        launch(Splash::class.java)
        val next = follow()
        assertTrue(next.javaClass.name, next is Login)
    }

    @Test
    fun signInWithTheStandInsUserOpensMain() {
        val login = signIn("driver1", "pass123")
        // waitUntil keeps the looper running until the app asks for an activity; the intent is
        // inspected but not launched.
        val next = TestSupport.run { var i: android.content.Intent? = null; waitUntil { i = nextStarted(); i != null }; i!! }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("12", DataPreference.getInstance(login).user!!.id)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        signIn("driver1", "nope")
        waitUntil { dialogText().isNotEmpty() }
        assertTrue(dialogText(), dialogText().contains("Invalid username or password"))
        // No activity may be started after a refused sign-in.
        assertNull(TestSupport.nextStarted())
    }

    @Test
    fun frozenAccountIsRefused() {
        signIn("frozen1", "pass123")
        waitUntil { dialogText().isNotEmpty() }
        assertTrue(dialogText().contains("Your Account is freezed"))
        assertNull(TestSupport.nextStarted())
    }

    @Test
    fun blankUsernameIsNamed() {
        // A username of spaces counts as blank; the error is checked with no wait, because it is
        // set on the click itself.
        val login = signIn("  ", "pass123")
        val error = login.findViewById<TextView>(R.id.error_username)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Please enter a valid username", error.text.toString())
    }
}
