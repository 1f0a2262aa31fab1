package com.valratix.ashwheels

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.util.DataPreference
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ComponentController
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendProcess
import java.net.InetSocketAddress
import java.net.ProxySelector

/** A test of the app: it starts on the seeded backend in a fresh process and closes what it opened when it ends. */
abstract class AppTest {
    @Before
    fun startFresh() = TestSupport.freshBackend()

    @After
    fun closeOpened() = TestSupport.closeAll()
}

/** Runs the app the way a driver does: screens started from the launcher, answers from the backend stand-in. */
object TestSupport {
    /** Starts the backend stand-in once and gives it its seed state again. */
    fun freshBackend() {
        BackendProcess.ensureStarted()
        BackendProcess.reset()
        freshProcess()
    }

    /**
     * Robolectric gives each test a new Application but keeps static state: forget what the app's
     * singletons and the realm stand-in kept, as a new process would.
     */
    fun freshProcess() {
        fun set(type: Class<*>, name: String, value: Any?) =
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        // bound to this test's app at once, so work left running by an earlier test can't bind it to that one's
        val preference = DataPreference::class.java.getDeclaredConstructor(android.content.Context::class.java)
        set(DataPreference::class.java, "instance", preference.apply { isAccessible = true }.newInstance(RuntimeEnvironment.getApplication()))
        val monitor = NetworkConnectivity::class.java.getDeclaredConstructor().apply { isAccessible = true }
        set(NetworkConnectivity::class.java, "instance", monitor.newInstance())
        (Realm::class.java.getDeclaredField("STORES").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        set(Realm::class.java, "defaultConfiguration", null)
        Realm.init(RuntimeEnvironment.getApplication()) // as MyApp.onCreate does in a new process
    }

    fun backendState(): String = BackendProcess.state()

    /** Runs [block] while the app's requests can't reach the server, as when the network drops. */
    fun unreachable(block: () -> Unit) {
        val reachable = ProxySelector.getDefault()
        ProxySelector.setDefault(ProxySelector.of(InetSocketAddress("127.0.0.1", 9)))
        try { block() } finally { ProxySelector.setDefault(reachable) }
    }

    /** Lets the main looper run while background work (network, timers) finishes, until [done] holds with none under way. */
    fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // what the background work posted before it ended runs in this idle
            val settled = backgroundDone()
            shadowOf(Looper.getMainLooper()).idle()
            if (settled && done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            Thread.sleep(50)
        }
    }

    /** The screens and services the running test opened, closed by [closeAll] when it ends. */
    private val opened = mutableListOf<ComponentController<*, *>>()

    /** Keeps [controller] to be closed when the test ends. */
    fun <C : ComponentController<*, *>> opened(controller: C): C = controller.also { opened.add(it) }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        val i = intent ?: Intent(RuntimeEnvironment.getApplication(), type)
        return opened(Robolectric.buildActivity(type, i)).setup().get()
    }

    /**
     * Ends the test as closing the app does: every screen and service it opened is destroyed, which
     * unregisters what they registered, and the requests and timer tasks still under way are waited
     * for, so that nothing of this test reaches the next one.
     */
    fun closeAll() {
        for (c in opened.asReversed()) if (c is ActivityController<*>) c.close() else c.destroy()
        opened.clear()
        // what they post to the main looper is dropped with it when the test ends
        val end = System.currentTimeMillis() + 30000
        while (!backgroundDone()) {
            if (System.currentTimeMillis() > end) throw AssertionError("background work still running")
            Thread.sleep(50)
        }
    }

    /** No request, upload or timer task of the app is under way on another thread. */
    fun backgroundDone() = Thread.getAllStackTraces().none { (thread, stack) ->
        thread !== Thread.currentThread() && (thread.name.startsWith("OkHttp http")
            || stack.any { it.className.startsWith("com.valratix.ashwheels.") }
            || thread.state != Thread.State.WAITING && stack.any { it.className == "java.util.TimerThread" })
    }

    /** Comes back to [activity] from a screen that covered it. */
    fun returnTo(activity: Activity) {
        (opened.first { it.get() === activity } as ActivityController<*>).pause().stop().restart().start().resume()
    }

    /** The next activity the app asked to start, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Waits for the app to start an activity and opens it as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun follow(timeoutMs: Long = 15000): Activity {
        var intent: Intent? = null
        waitUntil(timeoutMs) { intent = nextStarted(); intent != null }
        val type = Class.forName(intent!!.component!!.className) as Class<Activity>
        return launch(type, intent)
    }

    /**
     * Signs in on the Login screen as a user of stubs/backend/seed.json (password "pass123") and returns
     * the MainActivity the app then opens. With [checklistDone] the day's checklist counts as submitted.
     */
    fun signIn(username: String, checklistDone: Boolean = true): MainActivity {
        val login = launch(Login::class.java)
        login.findViewById<android.widget.EditText>(R.id.input_username).setText(username)
        login.findViewById<android.widget.EditText>(R.id.input_password).setText("pass123")
        login.findViewById<View>(R.id.btn_login).performClick()
        var intent: Intent? = null
        waitUntil { intent = nextStarted(); intent != null }
        if (checklistDone) {
            DataPreference.getInstance(login).day = DataPreference.today()
        }
        return launch(MainActivity::class.java, intent)
    }

    /** The text a person sees in a view tree, one string. */
    fun visibleText(view: View): String {
        val out = StringBuilder()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out.append(v.text).append('\n')
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out.toString()
    }

    fun visibleText(activity: Activity): String = visibleText(activity.window.decorView)

    /** The text of the dialog on screen, or "" if none shows. */
    fun dialogText(): String {
        val dialog: Dialog = ShadowDialog.getLatestDialog() ?: return ""
        if (!dialog.isShowing) return ""
        return visibleText(dialog.window!!.decorView)
    }
}
