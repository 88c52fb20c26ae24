/*
 * Lists the servers known to ServerManager in a RecyclerView and handles the row actions that
 * arrive as EventBus events: changing a server's type, deleting a server, testing a server's
 * response and choosing a server. The activity registers itself with the default EventBus in
 * onCreate and unregisters in onDestroy, so the @Subscribe methods run only while it exists. The
 * add button opens a dialog that checks a title and URL before saving a CustomServer and
 * rebuilding the list. A test shows a non-cancelable loading dialog until the callback answers,
 * then a green or red Snackbar. Choosing a server resets Customer, finishes this screen and starts
 * over through SplashActivity.
 */
package com.telvetec.ralbetia.ui.screen.serversettings

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.model.Customer
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError
import com.telvetec.ralbetia.sdk.serversettings.ServerManager
import com.telvetec.ralbetia.sdk.serversettings.objects.CustomServer
import com.telvetec.ralbetia.sdk.serversettings.objects.DefaultServer
import com.telvetec.ralbetia.ui.activity.BaseActivity
import com.telvetec.ralbetia.ui.activity.SplashActivity
import com.telvetec.ralbetia.ui.screen.serversettings.events.EventChangeType
import com.telvetec.ralbetia.ui.screen.serversettings.events.EventDeleteServerAction
import com.telvetec.ralbetia.ui.screen.serversettings.events.EventTestServerAction
import com.telvetec.ralbetia.ui.screen.serversettings.events.EventValidateServerAction
import com.telvetec.ralbetia.utility.AlertHelper
import com.telvetec.ralbetia.utility.DLog
import com.telvetec.ralbetia.utility.Helper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class ServerSettingsActivity : BaseActivity() {

    private val TAG = ServerSettingsActivity::class.java.simpleName

    /**
     * Assigned by initView, which onCreate runs before subscribeToEvents, so no event handler can
     * reach the adapter before it is set.
     */
    private lateinit var serverAdapter: ServerSettingsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_settings)

        // The !! throws a NullPointerException when the theme supplies no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true) //to activate back arrow in toolbar

        initView()
        subscribeToEvents()
    }

    /**
     * Events are registered in onCreate and unregistered here.
     */
    override fun onDestroy() {
        // Unregistering drops every subscription of this instance, so the default bus keeps no
        // reference to the destroyed activity.
        super.onDestroy()
        unsubscribeToEvents()
    }

    /**
     * Each call builds a new adapter from ServerManager.initServersList("start") instead of
     * updating the old one, and attaches the add-button listener again.
     */
    fun initView() {
        val mapServers = ServerManager.initServersList("start")
        serverAdapter = ServerSettingsAdapter(mapServers, this)
        findViewById<RecyclerView>(R.id.recycler_ss_servers).removeAllViews()
        findViewById<RecyclerView>(R.id.recycler_ss_servers).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_ss_servers).adapter = serverAdapter
        handleActionOnClickAddButton()
    }

    private fun handleActionOnClickAddButton() {
        val fabAdd: FloatingActionButton = findViewById(R.id.fab_ss_add)
        fabAdd.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                val builder = androidx.appcompat.app.AlertDialog.Builder(this@ServerSettingsActivity)
                    .setView(R.layout.dialog_edit_server)
                    .setPositiveButton("AJOUTER", null)
                    .setNegativeButton(R.string.button_cancel, null)
                // The dialog is shown first because its buttons and inflated fields are only found
                // after show().
                val mAlertDialog = builder.show()

                // Own listener on the positive button so the dialog stays open when the input is invalid
                val positiveButton = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)

                // These are nullable lookups; the !! below throws if the dialog layout lacks these
                // ids.
                val server_title : EditText? = mAlertDialog.findViewById(R.id.editText_title)
                val server_url : EditText? = mAlertDialog.findViewById(R.id.editText_url)

                positiveButton.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(view: View?) {
                        val serverTitle = server_title!!.text.toString()
                        val serverUrl = server_url!!.text.toString()

                        when {
                            serverTitle.isEmpty() -> server_title.error = "Ce champ ne peut pas être vide !"
                            serverUrl.length < 9 -> server_url.error = "URL non valide"
                            !serverUrl.contains("http") -> server_url.error = "L'URL doit contenir le protocole http(s)"
                            serverUrl.contains(" ") -> server_url.error = "l'URL ne peut pas contenir d'espace"
                            else -> {
                                val customServer = CustomServer(serverTitle, serverUrl)
                                // The server is saved with an empty HashMap as its second
                                // argument.
                                ServerManager.saveServer(customServer, HashMap())
                                // The current adapter gets the new map first, then initView
                                // replaces it with a freshly built adapter.
                                serverAdapter.updateServerList(ServerManager.initServersList("release"))
                                initView()
                                // Dismissing happens only on this path, so invalid input leaves
                                // the dialog open with the field errors shown.
                                mAlertDialog.dismiss()
                            }
                        }
                    }
                })
            }
        })
    }

    /**
     * Builds a non-cancelable dialog, so back and outside taps cannot close it. The caller must
     * dismiss the returned dialog, which every test callback does.
     */
    private fun showLoadingDialog(): AlertDialog {
        val mDialogView = this.layoutInflater.inflate(R.layout.dialog_custom_size, null)
        val mDialogBuilder = AlertDialog.Builder(this).setView(mDialogView).setCancelable(false)
        val mAlertDialog = mDialogBuilder.show()

        var animationView = mDialogView.findViewById<View>(R.id.lottieAnimationView) as LottieAnimationView
        animationView.setAnimation("loading.json")
        animationView.playAnimation()
        animationView.setPadding(0, 0, 0, 0)
        // The animation loops until the dialog is dismissed.
        animationView.loop(true)

        // The width is 400 pixels, applied to the window after show().
        mAlertDialog?.window?.setLayout(400, ViewGroup.LayoutParams.WRAP_CONTENT)
        return mAlertDialog
    }

    /**
     * Builds a long Snackbar on server_settings_view with white text and a tinted leading icon,
     * but does not show it. When isReponding is false and error is null, error.toString() yields
     * "null".
     */
    private fun showSnackBarMessage(isReponding: Boolean, error: String?): Snackbar {
        val view = findViewById<ConstraintLayout>(R.id.server_settings_view)
        val snackBar = Snackbar.make(view, "", Snackbar.LENGTH_LONG)

        val snackBarView = snackBar.view
        val textView = snackBarView.findViewById<View>(R.id.snackbar_text) as TextView
        textView.setTextColor(Color.parseColor("#FFFFFF"))

        var text: String
        if(isReponding){
            // Set success icon and text
            text = "Test réussi !"
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_success, 0, 0, 0)
            // The snackbar text-size dimension is reused as the gap between the icon and the text.
            textView.compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.design_snackbar_text_size)

            // Set success color
            for (drawable in textView.compoundDrawables) {
                if (drawable != null) {
                    drawable.colorFilter = PorterDuffColorFilter(
                            ContextCompat.getColor(textView.context, android.R.color.holo_green_dark), PorterDuff.Mode.SRC_IN)
                }
            }
        }else{
            // Set error text
            text = error.toString()

            // Set error icon
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail, 0, 0, 0)
            textView.compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.design_snackbar_text_size)

            // Set error color
            for (drawable in textView.compoundDrawables) {
                if (drawable != null) {
                    drawable.colorFilter = PorterDuffColorFilter(
                            ContextCompat.getColor(textView.context, android.R.color.holo_red_dark), PorterDuff.Mode.SRC_IN)
                }
            }
        }

        // setText returns the same Snackbar, so callers can chain show().
        return snackBar.setText(text)
    }

    private fun subscribeToEvents() {
        // Subscriptions use EventBus's default posting mode, so these handlers run on the poster's
        // thread; their view work needs the events posted from the main thread.
        EventBus.getDefault().register(this)
    }

    private fun unsubscribeToEvents() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventChangeTypeAction(eventChangeType: EventChangeType) {
        val selectedServerType = eventChangeType.type
        val selectedServer = eventChangeType.server
        selectedServer.type = selectedServerType
        val serverLogginButton = eventChangeType.sender
        DLog.v(TAG,"Change type of ${selectedServer.name} to $selectedServerType")
        serverLogginButton.showLogInUser(ServerManager.hasToken(selectedServer))
    }

    @Subscribe
    fun onEventDeleteServerAction(eventDeleteServerAction: EventDeleteServerAction) {
        // Nothing is deleted until the user confirms; the cancel listener only dismisses the
        // dialog.
        val selectedServer = eventDeleteServerAction.server

        AlertHelper.showAlertDialog(
                this,
                "Supprimer ${selectedServer.name} ?",
                "Êtes-vous sûr(e) de vouloir supprimer ${selectedServer.name} ?",
                null,
                "Confirmer",
                "Annuler",
                DialogInterface.OnClickListener { _, _ ->

                    Toast.makeText(this, "${selectedServer.name} a bien été supprimé", Toast.LENGTH_SHORT).show()

                    // Delete selected server
                    ServerManager.deleteCustomServer(selectedServer)

                    // Update server adapter
                    serverAdapter.updateServerList(ServerManager.initServersList("release"))

                    // set default active server when deleted server is the active one
                    if(selectedServer.name == ServerManager.getActiveServer()!!.name) {
                        ServerManager.initDefaultActiveServer("default-server.example", "release")
                    }
                    // The adapter is rebuilt so that the active-row highlight reflects any newly
                    // set default server.
                    initView()
                },
                DialogInterface.OnClickListener { dialog: DialogInterface, _: Int -> dialog.dismiss() })
    }

    @Subscribe
    fun onEventTestServerAction(eventTestServerAction: EventTestServerAction) {
        // The loading dialog is shown before the request, and each of the three callbacks
        // dismisses it first.
        val dialog = showLoadingDialog()
        val selectedServer = eventTestServerAction.server
        // The cast throws a ClassCastException if the event's sender is not a
        // ServerSettingsViewHolder.
        val serverLogginButton = eventTestServerAction.sender as ServerSettingsViewHolder
        val selectedServerType = eventTestServerAction.type

        // A test type is applied only to a DefaultServer, and only when the event carries one;
        // other servers are tested as they are.
        if(selectedServer is DefaultServer && selectedServerType != null) {
            selectedServer.type = selectedServerType
        }

        // send test request
        ServerManager.testServerResponse(selectedServer, object : RalbetiaRestClientCallback() {
            override fun onSuccess(response: JSONObject, popup: JSONPopup?) {
                dialog.dismiss()

                // Show success snackbar
                showSnackBarMessage(true, null).show()
                // Validation is enabled only after a successful test, and a failed test disables
                // it again.
                serverLogginButton.enableValidationButton()
            }

            override fun onFailed(code: RalbetiaRestErrorCode?, error: String?, serverResponse: JSONError?) {
                dialog.dismiss()

                // Show error snackbar with the error text
                showSnackBarMessage(false, error).show()
                serverLogginButton.disableValidationButton()
            }

            // After showing the error, the session is cleared and the logout splash intent is
            // started. A null error shows the text "null".
            override fun onAuthenticationFailed(error: JSONError?) {
                dialog.dismiss()

                // Show error snackbar with the error text
                showSnackBarMessage(false, error.toString()).show()

                Helper.logOut()
                startActivity(SplashActivity.createIntentLogout(this@ServerSettingsActivity))
            }
        })

    }

    @Subscribe
    fun onEventValidateServerAction(eventValidateServerAction: EventValidateServerAction) {
        val selectedServer = eventValidateServerAction.server

        // Applies the chosen server with the flag set to true before the customer data is reset.
        ServerManager.setServer(this, selectedServer, true)

        Customer.resetInstance()
        // finish() is called through super, so the BaseActivity implementation runs, and the
        // splash screen then restarts the app flow.
        super@ServerSettingsActivity.finish()
        startActivity(SplashActivity.createIntentStartOver(this))
    }

    companion object {
        /**
         * Builds an explicit intent with no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ServerSettingsActivity::class.java)
        }
    }
}
