/*
 * Runs the login screen: it takes a username and password, checks that neither is blank, POSTs
 * them to the portal's login endpoint and acts on the JSON reply. A tap on the login button runs
 * validateEmail and then validatePassword, and stops at the first one that fails. When both pass,
 * setLoadingSpinner locks the form and apiRequestForLogin sends the request, with loginApiResponse
 * as its callback. The callback unlocks the form, then either shows a message or saves the user
 * and opens MainActivity. Focus listeners keep each field's background in step with whether its
 * error label is visible.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.jsonListener.JSONClient
import com.valratix.ashwheels.model.UserModel
import com.valratix.ashwheels.util.AppGlobal
import com.valratix.ashwheels.util.DataPreference
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The view fields are nullable only because they are assigned in onCreate, and every other method
 * unwraps them with !!, so they must not be used before setContentView and the lookups below have
 * run.
 */
class Login : BaseActivity() {
    var emailError: TextView? = null
    var passwordError: TextView? = null
    var loadingText: TextView? = null
    var login: LinearLayout? = null
    var loadingSpinner: ProgressBar? = null
    var hide_show: ImageView? = null
    private var inputEmail: EditText? = null
    private var inputPassword: EditText? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        hide_show = findViewById<View>(R.id.hide_show) as ImageView
        inputEmail = findViewById<View>(R.id.input_username) as EditText
        inputPassword = findViewById<View>(R.id.input_password) as EditText
        emailError = findViewById<View>(R.id.error_username) as TextView
        passwordError = findViewById<View>(R.id.error_password) as TextView
        loadingSpinner =
            findViewById<View>(R.id.loading_spinner) as ProgressBar
        loadingText = findViewById<View>(R.id.loading_text) as TextView
        login = findViewById<View>(R.id.btn_login) as LinearLayout
        // Validation runs before the form is locked, so a blank field never starts a request or
        // leaves the form disabled.
        login!!.setOnClickListener {
            if (!validateEmail(true)) {
                return@setOnClickListener
            }
            if (!validatePassword(true)) {
                return@setOnClickListener
            }
            setLoadingSpinner(View.VISIBLE, false)
            val email: String = inputEmail!!.text.toString()
            apiRequestForLogin(email, inputPassword!!.text.toString())
        }
        hide_show!!.setSelected(true)
        hide_show!!.setEnabled(true)
        // The tag "show" means the password is currently readable, so a tap masks it and sets the
        // tag to "hide", and the next tap undoes that.
        hide_show!!.setOnClickListener {
            if (hide_show!!.getTag()
                    .toString().equals("show", ignoreCase = true)
            ) {
                // The selection is saved before the transformation method is changed and put back
                // afterwards, so the cursor stays where the user left it.
                val start: Int =
                    inputPassword!!.getSelectionStart()
                val end: Int = inputPassword!!.getSelectionEnd()
                inputPassword!!.setTransformationMethod(PasswordTransformationMethod())
                inputPassword!!.setSelection(start, end)
                hide_show!!.setTag("hide")
                hide_show!!.setSelected(true)
            } else {
                val start: Int =
                    inputPassword!!.getSelectionStart()
                val end: Int = inputPassword!!.getSelectionEnd()
                inputPassword!!.setTransformationMethod(null)
                inputPassword!!.setSelection(start, end)
                hide_show!!.setTag("show")
                hide_show!!.setSelected(false)
            }
        }
        // Leaving the field checks it without taking focus back. The background is then chosen in
        // order: error, then focused, then plain. Last, the other field is refreshed so a stale
        // focus style on it is cleared.
        inputEmail!!.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // Passing false only shows or clears the error label and does not move focus.
                validateEmail(false)
            }
            if (emailError!!.visibility == View.VISIBLE) {
                inputEmail!!.setBackgroundResource(R.drawable.edit_text_background_error)
            } else {
                if (hasFocus) {
                    inputEmail!!.setBackgroundResource(R.drawable.edit_text_background_focus)
                } else {
                    inputEmail!!.setBackgroundResource(R.drawable.edit_text_background)
                }
            }
            validateFieldIfHasText(inputPassword!!)
        }
        inputPassword!!.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                validatePassword(false)
            }
            if (passwordError!!.visibility == View.VISIBLE) {
                inputPassword!!.setBackgroundResource(R.drawable.edit_text_background_error)
            } else {
                if (hasFocus) {
                    inputPassword!!.setBackgroundResource(R.drawable.edit_text_background_focus)
                } else {
                    inputPassword!!.setBackgroundResource(R.drawable.edit_text_background)
                }
            }
            validateFieldIfHasText(inputEmail!!)
        }
    }

    private fun apiRequestForLogin(username: String, password: String) {
        val url = "https://www.portal.example/backend/mobile-login-form/inlogin"
        // POST is passed here. The reply comes back through loginApiResponse, and onSuccess or
        // onFailure decides what the user sees.
        val jsonClient = JSONClient(this, loginApiResponse, JSONClient.RequestType.POST)
        // The credentials go in the POST body, not in the URL
        jsonClient.executeAsync(url, "username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&api_type=new")
        // Only the URL is logged, not the body that carries the credentials.
        Log.w("Url", url)
    }

    /**
     * Fields with no text are left alone. A field with text gets either the error background or
     * the plain one, never the focus one.
     */
    private fun validateFieldIfHasText(editText: EditText) {
        val editable: Editable? = editText.text
        if (editable!!.length > 0) {
            if (editText === inputEmail) {
                if (emailError!!.visibility == View.VISIBLE) {
                    inputEmail!!.setBackgroundResource(R.drawable.edit_text_background_error)
                } else {
                    inputEmail!!.setBackgroundResource(R.drawable.edit_text_background)
                }
            } else if (editText === inputPassword) {
                if (passwordError!!.visibility == View.VISIBLE) {
                    inputPassword!!.setBackgroundResource(R.drawable.edit_text_background_error)
                } else {
                    inputPassword!!.setBackgroundResource(R.drawable.edit_text_background)
                }
            }
        }
    }

    /**
     * Used in two ways: (GONE, true) unlocks the form after a reply, and (VISIBLE, false) locks it
     * while the request is in flight. The login button and both fields are enabled or disabled
     * together, so no second request can start while one is running.
     */
    private fun setLoadingSpinner(spinnerVisibility: Int, buttonStatus: Boolean) {
        loadingSpinner!!.visibility = spinnerVisibility
        login!!.isEnabled = buttonStatus
        if (buttonStatus) {
            inputEmail!!.isEnabled = true
            inputPassword!!.isEnabled = true
            loadingText!!.text = getString(R.string.btn_login_in)
        } else {
            inputEmail!!.setEnabled(false)
            inputPassword!!.setEnabled(false)
            loadingText!!.text = "Logging In..."
        }
    }

    private fun validateEmail(requestFocus: Boolean): Boolean {
        val email: String = inputEmail!!.text.toString()
        // The trim treats every character up to and including a space as blank, so "   " fails.
        // Any other non-empty text passes, because no format is checked.
        if (email.trim { it <= ' ' }.isEmpty()) {
            emailError!!.text = "Please enter a valid username"
            emailError!!.visibility = View.VISIBLE
            inputEmail!!.setBackgroundResource(R.drawable.edit_text_background_error)
            if (requestFocus) {
                AppGlobal.getInstance().requestFocus(inputEmail!!, this)
            }
            return false
        }
        emailError!!.visibility = View.GONE
        return true
    }

    private fun validatePassword(requestFocus: Boolean): Boolean {
        val password: String = inputPassword!!.text.toString()
        if (password.trim { it <= ' ' }.isEmpty()) {
            passwordError!!.text = "Please enter a valid password"
            passwordError!!.visibility = View.VISIBLE
            inputPassword!!.setBackgroundResource(R.drawable.edit_text_background_error)
            if (requestFocus) {
                AppGlobal.getInstance().requestFocus(inputPassword!!, this)
            }
            return false
        }
        passwordError!!.visibility = View.GONE
        return true
    }

    /**
     * Login API Response
     */
    private val loginApiResponse: GetJSONListener = object : GetJSONListener {
        // The form is unlocked first on every path except the "error" key path, which unlocks it
        // after its message.
        override fun onSuccess(jsonFromNet: String, responseCode: Int) {
            Log.i("response", "--->$jsonFromNet")
            if (isJSONValid(jsonFromNet)) {
                val obj = JSONObject(jsonFromNet)
                if (!obj.has("error")) {
                    setLoadingSpinner(View.GONE, true)
                    val model = UserModel()
                    // The cast needs "success" to be a JSON boolean; a string such as "true" makes
                    // it fail.
                    if (obj["success"] as Boolean) {
                        // When "success" is true but "data" is missing, no message is shown and no
                        // navigation happens.
                        if (obj.optJSONObject("data") != null) {
                            val data = obj.optJSONObject("data")
                            model.initWithJsonObject(data)
                            val freeze: Int? = model.is_freezed
                            // Only the value 1 blocks the login; 0 or a missing value (null) lets
                            // it go on.
                            if (freeze != null && freeze == 1) {
                                showErrorMessage("Your Account is freezed so please contact office team or dispatch Dept")
                            } else {
                                // The match is exact and case sensitive, so only "No" blocks the
                                // login; "no" or "NO" goes through.
                                if (model.is_verified
                                        .compareTo("No") == 0
                                ) {
                                    showErrorMessage("Your Account is not verified so please contact office team")
                                } else {
                                    // The id becomes text through string concatenation; for
                                    // example, id 42 gives "42".
                                    AppGlobal.getInstance()
                                        .setDefaultRealm("" + model.id)
                                    // The user is saved before MainActivity.start runs, so the
                                    // next screen can read it.
                                    DataPreference.getInstance(applicationContext).user = model
                                    updateLocalRealm()
                                    MainActivity.start(this@Login)
                                }
                            }
                        }
                    } else {
                        // On failure the server's "msg" is shown as is; JSONObject.get makes it
                        // throw if the key is absent.
                        showErrorMessage(obj["msg"].toString())
                    }
                } else {
                    // optString gives an empty string when "msg" is absent.
                    showErrorMessage(obj.optString("msg"))
                    setLoadingSpinner(View.GONE, true)
                }
            } else {
                setLoadingSpinner(View.GONE, true)
                showErrorMessage("Enter a valid credential")
            }
        }

        override fun onFailure(failure: String) {
            setLoadingSpinner(View.GONE, true)
            showErrorMessage("Invalid Api response")
        }
    }

    /**
     * Returns true when the text parses as either a JSON object or a JSON array. For example, "{}"
     * and "[1]" both return true, while "ok" returns false.
     */
    fun isJSONValid(test: String): Boolean {
        try {
            JSONObject(test)
        } catch (ex: JSONException) {
            // e.g. in case JSONArray is valid as well...
            try {
                JSONArray(test)
            } catch (ex1: JSONException) {
                return false
            }
        }
        return true
    }

    private fun alert(message: String) {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle("Alert")
        dialogBuilder.setMessage(message)
        // The OK button only dismisses the dialog.
        dialogBuilder.setPositiveButton("ok") { dialog, whichButton -> }
        val b = dialogBuilder.create()
        b.show()
    }

    companion object {
        /**
         * Opens the login screen and finishes the caller, so pressing back does not return to that
         * screen. The fade animations replace the default transition.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, Login::class.java))
            activity.finish()
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
