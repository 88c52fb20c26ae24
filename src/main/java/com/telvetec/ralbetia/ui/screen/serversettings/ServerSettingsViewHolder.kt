/*
 * Binds one server entry of a list to its row view and turns the row's taps into EventBus events.
 * bindView first resets the header (title, address, collapsed content, disabled state) and then
 * builds the content by server kind: a default server gets a type spinner, and any other server is
 * treated as a custom server with a delete button. Test, validate and type-change events carry
 * this holder, so whoever receives them can call enableActiveMode, enableValidationButton,
 * disableValidationButton or showLogInUser on it. The domain, url and type fields are shared
 * between binding and the listener callbacks.
 */
package com.telvetec.ralbetia.ui.screen.serversettings

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.sdk.serversettings.ServerManager
import com.telvetec.ralbetia.sdk.serversettings.objects.CustomServer
import com.telvetec.ralbetia.sdk.serversettings.objects.DefaultServer
import com.telvetec.ralbetia.sdk.serversettings.objects.Server
import com.telvetec.ralbetia.ui.screen.serversettings.events.EventChangeType
import com.telvetec.ralbetia.ui.screen.serversettings.events.EventDeleteServerAction
import com.telvetec.ralbetia.ui.screen.serversettings.events.EventTestServerAction
import com.telvetec.ralbetia.ui.screen.serversettings.events.EventValidateServerAction

import org.greenrobot.eventbus.EventBus

class ServerSettingsViewHolder(val container: View) : RecyclerView.ViewHolder(container) {
    /**
     * Read once per holder, so every bind of a reused holder uses the same scheme and type list.
     */
    private val scheme = ServerManager.scheme
    private var defaultTypeList: List<String> = ServerManager.typeList

    private var headerView : ConstraintLayout = container.findViewById(R.id.block_ss_header)
    private var mTitle: TextView = headerView.findViewById(R.id.textView_ss_title)

    private var contentView : ConstraintLayout = container.findViewById(R.id.block_ss_content)
    private var mSpinnerType: Spinner = container.findViewById(R.id.spinner_ss_type)
    private var mBtnDelete: ImageView = container.findViewById(R.id.ic_delete)
    private var mBtnTest: Button = container.findViewById(R.id.btn_ss_test)
    private var mBtnValidation: Button = container.findViewById(R.id.btn_ss_validation)
    private var mTextUrl: TextView = container.findViewById(R.id.textView_ss_url)

    private var mLoggedIn: ImageView = container.findViewById(R.id.imageView_user_logged)
    private var mActiveLabel: TextView = container.findViewById(R.id.textView_active_label)


    /**
     * Set on every bind and read later by the spinner callback to rebuild the address for a newly
     * chosen type.
     */
    private lateinit var domain : String
    private lateinit var url : String
    /**
     * Assigned only inside the spinner callbacks, so a test tap on a default server needs one of
     * those callbacks to have run first.
     */
    private lateinit var type : String

    fun bindView(server: Server){
        bindHeader(server)

        bindContent(server)
        // Hidden on each bind because holders are reused; only enableActiveMode shows it again.
        mActiveLabel.visibility = View.GONE

    }

    private fun bindHeader(server: Server){
        domain = server.domain

        mTitle.text = server.name

        // The first address shown comes from ServerManager, while a later type change rebuilds it
        // locally from scheme, type and domain.
        url = ServerManager.formatDomain(server)
        mTextUrl.text = url

        initView()
    }

    private fun bindContent(server: Server){
        when (server) {
            is DefaultServer -> {
                initDefaultServerView(server)
            }
            else -> {
                // Any server that is not a DefaultServer must be a CustomServer, or this cast
                // throws ClassCastException.
                initCustomServerView(server as CustomServer)
            }
        }

        // Listeners are replaced on each bind, so taps always act on the server most recently
        // bound to this holder.
        handleClickServerActions(server)
    }

    private fun initView(){
        headerView.visibility = View.VISIBLE
        mBtnDelete.visibility = View.GONE
        contentView.visibility = View.GONE
        mLoggedIn.visibility = View.GONE

        // Clears the enabled and activated flags that enableActiveMode or enableValidationButton
        // may have set for the server this holder showed before.
        resetStateView()

        handleOnClickHeader()
    }

    private fun initDefaultServerView(defaultServer: DefaultServer) {
        mSpinnerType.visibility = View.VISIBLE
        initSpinnerType(defaultServer)
    }

    private fun initCustomServerView(customServer: CustomServer) {
        hideSpinnerType()

        enableDeleteMode(customServer)
    }

    private fun initSpinnerType(server: DefaultServer) {
        val spinnerAdapter = ArrayAdapter<String>(
            container.context,
            R.layout.support_simple_spinner_dropdown_item, defaultTypeList
        )
        mSpinnerType.adapter = spinnerAdapter
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_items)

        // exactly one entry of the type list must match the server's type
        defaultTypeList.single { type -> type == server.type }.let {
            mSpinnerType.setSelection(defaultTypeList.indexOf(it))
            // The listener is attached after setSelection, so any selection callback that arrives
            // from then on updates type, url and the event.
            handleActionOnSpinnerType(server)
        }

    }

    private fun resetStateView(){
        container.isEnabled = false

        mTitle.isEnabled = false

        mTextUrl.isEnabled = false

        mBtnDelete.isActivated = false

        mBtnValidation.isEnabled = false
    }

    fun enableActiveMode(){
        container.isEnabled = true

        mTitle.isEnabled = true

        mTextUrl.isEnabled = true

        mBtnDelete.isActivated = true

        mActiveLabel.visibility = View.VISIBLE
    }

    fun enableValidationButton(){
        mBtnValidation.isEnabled = true
    }

    fun disableValidationButton() {
        mBtnValidation.isEnabled = false
    }

    private fun hideSpinnerType() {
        mSpinnerType.visibility = View.GONE

    }

    fun showLogInUser(isLogged: Boolean) {
        mLoggedIn.visibility = if(isLogged) View.VISIBLE else View.GONE

    }

    private fun enableDeleteMode(server: Server){
        mBtnDelete.visibility = View.VISIBLE
        mBtnDelete.isEnabled = true

        mBtnDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                EventBus.getDefault().post(
                    EventDeleteServerAction(
                        server
                    )
                )
            }
        })
    }

    private fun handleOnClickHeader(){
        headerView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // Tapping the header toggles the collapsed content, which initView resets to
                // hidden on every bind.
                contentView.visibility = if(contentView.visibility == View.VISIBLE) View.GONE else View.VISIBLE

            }
        })
    }

    private fun handleClickServerActions(server: Server){
        handleActionOnClickTestButton(server)
        handleActionOnClickValidationButton(server)

    }

    private fun handleActionOnClickTestButton(testingServer: Server){
        mBtnTest.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only default servers send the chosen type; custom servers send null because they
                // have no spinner.
                if (testingServer is DefaultServer) {
                    EventBus.getDefault().post(
                        EventTestServerAction(this@ServerSettingsViewHolder, testingServer, type)
                    )
                } else {
                    EventBus.getDefault().post(
                        EventTestServerAction(this@ServerSettingsViewHolder, testingServer, null)
                    )
                }

            }
        })
    }

    private fun handleActionOnClickValidationButton(validatedServer: Server){
        mBtnValidation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Reads the title from the header view, which is the same view as mTitle, so it
                // posts whatever text is currently shown there.
                val name = headerView.findViewById<TextView>(R.id.textView_ss_title).text.toString()

                EventBus.getDefault().post(
                    EventValidateServerAction(name, validatedServer)
                )
            }
        })
    }

    private fun handleActionOnSpinnerType(server: DefaultServer){
        mSpinnerType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Any type change disables validation until an event receiver enables it again
                // through this holder.
                mBtnValidation.isEnabled = false
                type = defaultTypeList[position]
                url = scheme+type+"."+domain
                mTextUrl.text = url

                EventBus.getDefault().post(
                    EventChangeType(this@ServerSettingsViewHolder, server, type)
                )
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
                // Falls back to the server's own type but leaves the displayed url unchanged.
                type = server.type
            }

        }

    }
}
