/*
 * Shows a one-field signup screen where the user enters a first name. Tapping the button sends
 * that name to Customer.quickSignInInBackground while a loading dialog is shown. On success the
 * activity returns RESULT_OK, with a boolean extra, to whoever started it and then closes. On
 * either failure callback it dismisses the dialog and shows the error text in an alert. A debug
 * label names the active server and opens server settings, but it stays hidden because initView
 * always passes false.
 */
package com.telvetec.ralbetia.ui.screen.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.model.Customer
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError
import com.telvetec.ralbetia.sdk.serversettings.ServerManager
import com.telvetec.ralbetia.sdk.utility.Utils
import com.telvetec.ralbetia.ui.activity.BaseActivity
import com.telvetec.ralbetia.ui.screen.serversettings.ServerSettingsActivity
import com.telvetec.ralbetia.utility.AlertHelper

import kotlinx.android.synthetic.main.activity_simple_signup.*

import org.json.JSONObject

class SimpleSignupActivity: BaseActivity() {

    companion object {

        /**
         * Key of the boolean extra, set to true, that is put on the result intent when sign-in
         * succeeds.
         */
        private const val RESULT_DATA_SIGN_IN = "RESULT_DATA_SIGN_IN"

        fun createIntent(context: Context) = Intent(context, SimpleSignupActivity::class.java)
    }


    //region LIFE CYCLE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_signup)
        // initView must run after setContentView, because the synthetic view properties it reads
        // only resolve once the layout is inflated.
        initView()
    }
    //endregion


    private fun initView() {
        tv_connection_title.text = getString(R.string.activity_simple_signup_title)
        tv_title.text = getString(R.string.activity_simple_signup_description)
        editext_first_name.hint = getString(R.string.activity_simple_signup_hint)
        button_signup.text = getString(R.string.activity_button_signup)

        showDebugMode(false)
        manageOnClickSignup()
    }

    private fun showDebugMode(isDebugMode: Boolean) {
        if (isDebugMode) {
            tv_debug_server.visibility = View.VISIBLE
            tv_debug_server.text = ServerManager.getActiveServerName()
            manageServerSetting()
        } else {
            tv_debug_server.visibility = View.GONE
        }
    }

    private fun manageServerSetting() {

        // This listener is attached only when debug mode is shown; tapping the server name opens
        // ServerSettingsActivity.
        tv_debug_server.setOnClickListener {
            startActivity(ServerSettingsActivity.createIntent(this))
        }

    }

    private fun manageOnClickSignup() {
        button_signup.setOnClickListener {
            Utils.hideSoftKeyboard(this@SimpleSignupActivity)

            val customerName = editext_first_name.text.toString()

            // An empty name gets a field error and no request is sent; whitespace-only input is
            // not empty, so it is sent.
            if (customerName.isEmpty()) {
                editext_first_name.error = getString(R.string.message_error_emptyField)
            } else {
                // Every callback below dismisses this dialog first, so any new outcome path must
                // dismiss it too or the spinner stays up.
                val loadingDialog = AlertHelper.showLoading(this)

                Customer.quickSignInInBackground(customerName, object: RalbetiaRestClientCallback() {
                    override fun onSuccess(response: JSONObject, popup: JSONPopup?) {
                        loadingDialog.dismiss()

                        val resultIntent = Intent()
                        resultIntent.putExtra(RESULT_DATA_SIGN_IN, true)
                        // RESULT_OK plus the extra reports success to the starting screen before
                        // finish closes this one.
                        setResult(Activity.RESULT_OK, resultIntent)

                        finish()
                    }

                    override fun onFailed(code: RalbetiaRestErrorCode?, error: String?, serverResponse: JSONError?) {
                        loadingDialog.dismiss()

                        AlertHelper.showAlertDialog(this@SimpleSignupActivity, error!!)
                    }

                    override fun onAuthenticationFailed(error: JSONError?) {
                        loadingDialog.dismiss()

                        // Authentication failures take their message from the server's JSONError
                        // detail rather than from a plain error string.
                        val message = error!!.jsonErrorDetail.message

                        AlertHelper.showAlertDialog(this@SimpleSignupActivity, message!!)
                    }

                })

            }
        }
    }

}
