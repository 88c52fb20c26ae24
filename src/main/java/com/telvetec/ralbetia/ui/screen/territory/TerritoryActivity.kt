/*
 * Shows the server's territories in a searchable list and commits the one the user picks. Each
 * edit of the search field clears the current pick and refilters the adapter. The adapter reports
 * back through the TerritorySelectionDelegate methods: a row was picked, and whether the filter
 * matched anything. The validate button is enabled only while a name is held in selectedTerritory.
 * On validation the territory is set, the API is refreshed, and the user profile is updated; if
 * the update fails, the reason is shown and the activity stays open for another try.
 */
package com.telvetec.ralbetia.ui.screen.territory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.RalbetiaApp
import com.telvetec.ralbetia.RalbetiaUserRestClientCallback
import com.telvetec.ralbetia.model.Customer
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode
import com.telvetec.ralbetia.sdk.utility.AlertUtils
import com.telvetec.ralbetia.ui.activity.BaseActivity
import io.ralbetia.managers.parameters.ParametersManager
import org.json.JSONObject

/**
 * Lets the user pick the territory to use among the server's territories, searched by name or tag.
 * The choice becomes the current territory, for both SDKs and for the user's profile, and the
 * activity finishes with RESULT_OK.
 */
class TerritoryActivity : BaseActivity(), TerritorySelectionDelegate {

    companion object {
        private const val EXTRA_FIRST_SIGN_IN = "extra_first_sign_in"

        /**
         * Passing true hides the up arrow in onCreate. An intent without the extra reads as false,
         * so the arrow is shown.
         */
        fun createIntent(context: Context, firstSignIn: Boolean): Intent {
            val intent = Intent(context, TerritoryActivity::class.java)
            intent.putExtra(EXTRA_FIRST_SIGN_IN, firstSignIn)
            return intent
        }
    }

    private lateinit var adapter: TerritoriesAutoCompleteAdapter
    private lateinit var buttonValidate: Button
    private lateinit var textViewNoResult: TextView
    /**
     * Null whenever nothing is picked. The button's enabled state follows it: itemSelected sets
     * both, and itemDeselected clears both.
     */
    private var selectedTerritory: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_territory)
        setTitle(R.string.territory_title)
        // On first sign-in a territory must be chosen, so there is no way up.
        supportActionBar?.setDisplayHomeAsUpEnabled(!intent.getBooleanExtra(EXTRA_FIRST_SIGN_IN, false))

        buttonValidate = findViewById(R.id.button_validate)
        textViewNoResult = findViewById(R.id.textView_no_result)
        // Starts disabled so validation cannot run with a null territory before the first pick.
        buttonValidate.isEnabled = false
        buttonValidate.setOnClickListener {
            // Current for both SDKs, then for the user: the profile update carries the territory.
            ParametersManager.setCurrentTerritoryParams(selectedTerritory)
            RalbetiaApp.refreshApiWithUserInfo()
            // On failure only the alert is shown, so the button stays enabled and the same
            // territory can be sent again.
            Customer.getCurrentUser().update(null, null, null, object : RalbetiaUserRestClientCallback(this) {
                override fun onSuccess(jsonResponse: JSONObject) {
                    setResult(RESULT_OK)
                    finish()
                }

                override fun onFailed(code: RalbetiaRestErrorCode, reason: String) {
                    AlertUtils.showAlertDialog(this@TerritoryActivity, reason)
                }
            })
        }

        // This activity is passed as both of the last two arguments; selection and match results
        // come back through the delegate methods below.
        adapter = TerritoriesAutoCompleteAdapter(ParametersManager.territoryParameters, this, this)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        findViewById<EditText>(R.id.editText_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The pick is cleared before filtering because the picked row may drop out of the new
            // results. Without this, the button would stay enabled for a territory no longer
            // shown.
            override fun afterTextChanged(s: Editable?) {
                itemDeselected()
                adapter.filter.filter(s)
            }
        })
    }

    override fun itemSelected(name: String, position: Int) {
        // Only one name is held: a new pick replaces the previous one.
        selectedTerritory = name
        adapter.deselectAll(position)
        buttonValidate.isEnabled = true
    }

    override fun itemDeselected() {
        selectedTerritory = null
        buttonValidate.isEnabled = false
    }

    /**
     * Called after a filter pass; it and noItemFound toggle the "no result" text.
     */
    override fun itemsFounds() {
        textViewNoResult.visibility = View.GONE
    }

    override fun noItemFound() {
        textViewNoResult.visibility = View.VISIBLE
    }
}
