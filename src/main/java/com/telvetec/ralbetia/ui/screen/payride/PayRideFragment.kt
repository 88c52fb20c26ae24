/*
 * Runs the payment step of a booking. It reads a reservation JSON string and a list of
 * proposed-datetime JSON strings from the arguments, fetches the customer's wallet, and then fills
 * three blocks: an invoice of the bookings with their summed price, an optional promo-code field,
 * and a payment-mode selector built from the territory's enabled payment features. Three companion
 * fields carry state between these methods: mTotalPrice is the amount to charge, isFreeMode routes
 * the pay button to a free validation, and isCallingAPI makes onResume skip reloading while a paid
 * validation runs. setupView must run only after the wallet arrives, and the invoice must be set
 * up before the payment modes, because initPayButtonText copies the total text that showTotalToPay
 * wrote. A successful validation ends in exitTunnel, which hands the booked data back to the host
 * activity and finishes it.
 */
package com.telvetec.ralbetia.ui.screen.payride

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetec.ralbetia.RalbetiaApp
import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode
import com.telvetec.ralbetia.sdk.http.json.model.JSONBooking
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup
import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseCheckPromoCode
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError
import io.ralbetia.managers.parameters.ParametersManager
import com.telvetec.ralbetia.sdk.utility.AlertUtils
import com.telvetec.ralbetia.sdk.utility.Utils
import com.telvetec.ralbetia.ui.fragment.BaseFragment
import com.telvetec.ralbetia.ui.screen.payride.bookinginvoice.BookingInvoiceAdapter
import com.telvetec.ralbetia.ui.screen.payride.paymentmodes.CreditCardPaymentMode
import com.telvetec.ralbetia.ui.screen.payride.paymentmodes.CreditsPaymentMode
import com.telvetec.ralbetia.ui.screen.payride.paymentmodes.OnBoardPaymentMode
import com.telvetec.ralbetia.ui.screen.payride.paymentmodes.PaymentMode
import com.telvetec.ralbetia.ui.widget.PriceView
import com.telvetec.ralbetia.utility.AlertHelper
import com.telvetec.ralbetia.utility.Helper
import io.ralbetia.Ralbetia
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PWallet
import io.ralbetia.models.frontend.payment.SimplePaymentParams
import org.json.JSONObject

/**
 * Every view is looked up by id from view!! at each use rather than cached, so all methods below
 * must run while the fragment's view exists.
 */
class PayRideFragment : BaseFragment() {

    /**
     * Argument keys shared by newInstance, which writes them, and reloadInfoWallet, which reads
     * them back.
     */
    companion object {
        private const val ARGS_PROPOSED_DATETIMES = "args_proposed_datetimes"
        private const val ARGS_RESERVATION_INFO = "args_reservation_info"

        /**
         * Companion fields are shared by every instance of this fragment. This one is set just
         * before paymentMode.pay starts and cleared on each of its three outcomes.
         */
        internal var isCallingAPI: Boolean = false
        /**
         * True only after a promo code brings the total to exactly 0. setupPromoCode resets it,
         * and so does deleting an applied code through showFreeMode(false).
         */
        internal var isFreeMode: Boolean = false
        /**
         * Holds the sum of all booking prices, or the reduced price once a promo code is applied.
         * The pay click formats this value as the amount to charge.
         */
        internal var mTotalPrice: Float = 0f

        /**
         * The reservation string must parse as a JSONReservationInfo and each list entry as a
         * JSONProposedDatetime. The list must be non-empty, because its first entry supplies the
         * booking id used for the promo check and for validation.
         */
        fun newInstance(reservationInfo: String, proposedDateTimeList: ArrayList<String>): PayRideFragment {
            val fragment = PayRideFragment()
            val args = Bundle()
            args.putString(ARGS_RESERVATION_INFO, reservationInfo)
            // Both values are Serializable, which lets reloadInfoWallet read them back with
            // getSerializable.
            args.putStringArrayList(ARGS_PROPOSED_DATETIMES, proposedDateTimeList as java.util.ArrayList<String>?)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The inflated layout must contain every id looked up below, or findViewById returns null and
     * the typed call fails.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pay_ride_v2, container, false)
    }

    /**
     * Each resume rebuilds the whole screen, which also clears any applied promo code. The rebuild
     * is skipped while a paid validation is in flight, so its loading dialog and state are left
     * alone.
     */
    override fun onResume() {
        super.onResume()
        if(!isCallingAPI) {
            reloadInfoWallet()
            manageKeyBoard()
        }
    }

    /**
     * Treats the keyboard as open when the window's root view is more than 200dp taller than the
     * container. For example, at density 3 the threshold is 600px, so a root of 2000px and a
     * container of 1300px give a difference of 700 and the pay button is hidden.
     */
    private fun manageKeyBoard(){
        val rootView = view!!.findViewById<ConstraintLayout>(R.id.container)
        // Captured by the listener. It turns true the first time the keyboard is seen, so
        // showPayButton is called only after a keyboard has opened at least once and never touches
        // the button before that.
        var keyboardAction = false

        view!!.findViewById<ConstraintLayout>(R.id.container).viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val heightDiff = rootView.rootView.height - rootView.height
                if (heightDiff > Utils.DPtoPX(resources,200)){
                    keyboardAction = true
                    hidePayButton()
                }else if (keyboardAction) {
                    showPayButton()
                }
            }
        })
    }

    /**
     * Hides the invoice, promo, payment-mode and pay-button blocks so that half-filled content is
     * not shown while loading. The caller owns the returned dialog and must dismiss it on every
     * outcome.
     */
    private fun setupLoadingView() : ProgressDialog{
        hideInvoiceView()
        hidePromoCodeView()
        hidePaymentModeView()
        hidePayButton()
        val loading = AlertHelper.showLoading(activity, getString(R.string.dialog_payride_loading))
        return loading
    }

    /**
     * Parses the arguments, shows the loading state and requests the wallet. On success the screen
     * is built; on error an alert is shown whose button finishes the host activity.
     */
    private fun reloadInfoWallet() {
        val proposedDateTimeList = arguments!!.getSerializable(ARGS_PROPOSED_DATETIMES) as java.util.ArrayList<String>
        // Only the reservation id is used after this point.
        val reservation = JSONReservationInfo(arguments!!.getSerializable(ARGS_RESERVATION_INFO) as String)
        // Keeps the argument order, so index 0 stays the booking sent to the promo check and to
        // validation.
        val proposedDateTimeBookings = formatProposedDatetimeList(proposedDateTimeList)
        val loading = setupLoadingView()

        // With ?. the wallet request is never started if the fragment has no activity.
        this.activity?.runOnUiThread(object : Runnable {
            override fun run() {
                Ralbetia.walletTool.getCustomerWallet(RalbetiaApp.appPaymentProvider, { wallet ->
                    loading.dismiss()
                    setupView(view!!.context, reservation.id, proposedDateTimeBookings, wallet)
                }, { error, _ ->
                    loading.dismiss()
                    AlertHelper.showAlertDialog(
                        activity,
                        error,
                        DialogInterface.OnClickListener { _, _ -> activity!!.finish() })
                });
            }
        })
    }

    /**
     * Wraps each JSON string in a JSONProposedDatetime, typed as JSONBooking so the same list
     * feeds the invoice adapter, the price sum and the booking-id lookups.
     */
    private fun formatProposedDatetimeList(stringList: ArrayList<String>): ArrayList<JSONBooking> {
        val proposedDateTimeList = ArrayList<JSONBooking>()
        for (str in stringList){
            proposedDateTimeList.add(JSONProposedDatetime(str))
        }
        return proposedDateTimeList
    }


    /**
     * Order matters: setupInvoice writes the total text and sets mTotalPrice, and setupPaymentMode
     * then copies that text onto the pay button.
     */
    internal fun setupView(context: Context, reservationInfo: Int,  proposedDatetimeList: ArrayList<JSONBooking>, walletBase: PWallet) {
        setupInvoice(context, proposedDatetimeList)
        setupPromoCode(reservationInfo, proposedDatetimeList)
        setupPaymentMode(reservationInfo, proposedDatetimeList, walletBase)
    }

    /**
     * Enabling hides the payment modes, the price on the pay button and the promo field, and
     * relabels the button. Disabling only shows the payment-mode block again, so the caller must
     * restore the price visibility and the label, as manageOnClickDeletePromoCode does.
     */
    private fun showFreeMode(enabled:Boolean){
        isFreeMode = enabled

        if (enabled){
            hidePaymentModeView()
            view!!.findViewById<TextView>(R.id.textView_pay).text = getString(R.string.pay_ride_btn_pay_when_free)
            view!!.findViewById<PriceView>(R.id.textView_price).visibility = GONE
            view!!.findViewById<ConstraintLayout>(R.id.block_code_promo_field).visibility = GONE
        }else{
            showPaymentModeView()
        }
    }

    //INVOICE
    private fun setupInvoice(context: Context, proposedDatetimeList: ArrayList<JSONBooking>){
        initBlockInvoiceText()
        setupBookingsInvoice(context, proposedDatetimeList)
        // Resets the charge to the full sum, which discards any earlier promo reduction.
        mTotalPrice = calculateTotalBookingPrice(proposedDatetimeList)
        showTotalToPay(mTotalPrice)
    }

    private fun initBlockInvoiceText(){
        showInvoiceView()
        view!!.findViewById<TextView>(R.id.tv_resume_title).text = getString(R.string.payride_invoice_title)
        view!!.findViewById<TextView>(R.id.tv_total_title).text = getString(R.string.payride_invoice_total_title)
    }

    private fun setupBookingsInvoice(context: Context, bookingList: ArrayList<JSONBooking>){
        // Clears any rows left from a previous load before the new adapter is set.
        view!!.findViewById<RecyclerView>(R.id.recycler_bookings).removeAllViews()
        view!!.findViewById<RecyclerView>(R.id.recycler_bookings).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recycler_bookings).adapter = BookingInvoiceAdapter(context, bookingList)
    }

    /**
     * Plain float sum of every booking's price. For example, prices 12.5 and 7.5 give 20.0, and an
     * empty list gives 0, which showTotalToPay displays as free.
     */
    private fun calculateTotalBookingPrice(proposedDatetimeList: ArrayList<JSONBooking>) : Float{
        var priceTotal = 0f
        for(bookingPrice in proposedDatetimeList){
            priceTotal += bookingPrice.price
        }
        return priceTotal
    }

    private fun showTotalToPay(totalPrice: Float){

        // Zero or negative totals show the free label instead of a number. For example, 0 shows
        // the free string and 20 shows Helper.formatPrice(20).
        val totalText = if (totalPrice<=0) getString(R.string.booking_invoice_total_free_price) else Helper.formatPrice(totalPrice)
        // The same text goes to both places. initPayButtonText later copies tv_total_price onto
        // textView_price, so the two must stay in step.
        view!!.findViewById<PriceView>(R.id.textView_price).setText(totalText)
        view!!.findViewById<TextView>(R.id.tv_total_price).setText(totalText)
    }

    private fun showInvoiceView(){
        view!!.findViewById<ConstraintLayout>(R.id.block_resume_bookings).visibility = VISIBLE
    }

    private fun hideInvoiceView(){
        view!!.findViewById<ConstraintLayout>(R.id.block_resume_bookings).visibility = GONE
    }

    //PROMO CODE
    private fun setupPromoCode(reservationId: Int, proposedDatetimeList: ArrayList<JSONBooking>){
        // The text of tv_invoice_promo_code is what validation sends as the promo code, so
        // emptying it here means that no code is applied after a reload.
        view!!.findViewById<ConstraintLayout>(R.id.block_invoice_promo_code).visibility = GONE
        view!!.findViewById<TextView>(R.id.tv_invoice_promo_code).text = ""
        isFreeMode = false
        // Requires currentTerritoryParams to be loaded; the !! throws if it is null.
        if(ParametersManager.currentTerritoryParams!!.paymentFeatures.promoCode.isEnable){
            showPromoCodeView(reservationId, proposedDatetimeList)
        }else{
            hidePromoCodeView()
        }
    }

    private fun initPromoCodeText(){
        view!!.findViewById<TextView>(R.id.tv_promo_code_title).text = getString(R.string.payride_promo_code_title)
        view!!.findViewById<EditText>(R.id.edittext_promo_code).text.clear()
        view!!.findViewById<EditText>(R.id.edittext_promo_code).hint = getString(R.string.payride_promo_code_hint)
        // AllCaps upper-cases typed text, so the code sent to the server is always upper case.
        view!!.findViewById<EditText>(R.id.edittext_promo_code).filters = arrayOf(InputFilter.AllCaps())
    }

    /**
     * Binds the check to the first booking of the list; an empty list throws on index 0.
     */
    private fun managePromoCode(reservationId: Int, proposedDatetimeList: ArrayList<JSONBooking>){
        val bookingId = proposedDatetimeList[0].id
        view!!.findViewById<EditText>(R.id.edittext_promo_code).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var handled = false
                // Only the IME Done action triggers a check. Any other action returns false and is
                // left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val promoCode = view!!.findViewById<EditText>(R.id.edittext_promo_code).text.toString().trim()

                    // The code is trimmed before the emptiness check, so a field of only spaces
                    // counts as empty.
                    if (!Helper.isEmptyField(promoCode)) {
                        val loading = AlertHelper.showLoading(activity, getString(R.string.dialog_payride_check_promo_code_loading))

                        RalbetiaRestClientRequest.checkPromoCode(promoCode, reservationId, bookingId, object : RalbetiaRestClientCallback(){

                            override fun onSuccess(response: JSONObject, popup: JSONPopup?) {
                                loading.dismiss()
                                val jsonResponseCheckPromoCode = JSONResponseCheckPromoCode(response)
                                // reducedPrice is taken as the new total for the whole list, not
                                // as the amount taken off it.
                                val priceReducted = jsonResponseCheckPromoCode.reducedPrice

                                applyPromoCode(promoCode, priceReducted, proposedDatetimeList)
                            }

                            override fun onFailed(code: RalbetiaRestErrorCode?, error: String?, serverResponse: JSONError?) {
                                loading.dismiss()
                                Utils.hideSoftKeyboard(this@PayRideFragment)
                                AlertUtils.showAlertDialog(activity, error!!)
                            }

                            override fun onAuthenticationFailed(error: JSONError?) {
                                loading.dismiss()
                                // Assumes the server always sends an error body with an
                                // authentication failure; a null one throws here.
                                val errorDetail = error!!.jsonErrorDetail
                                AlertUtils.showAlertDialog(activity, errorDetail.message)
                                Utils.hideSoftKeyboard(this@PayRideFragment)
                                // Logs out only after queuing the alert, so the user still sees
                                // the reason.
                                Helper.logOut()
                            }
                        })

                    } else {
                        view!!.findViewById<EditText>(R.id.edittext_promo_code).error = getString(R.string.error_promo_code_empty)
                        Utils.hideSoftKeyboard(this@PayRideFragment)
                    }
                    // Done is consumed whether or not a request was sent.
                    handled = true
                }
                return handled
            }

        });
    }

    /**
     * Computes the displayed reduction as the full sum minus the reduced price. For example, a sum
     * of 20 with a reduced price of 15 shows a reduction of 5 and makes 15 the new charge, while a
     * reduced price of 0 switches to free mode.
     */
    internal fun applyPromoCode(promoCode: String, reductedPrice: Float, proposedDatetimeList: ArrayList<JSONBooking>){
        view!!.findViewById<ConstraintLayout>(R.id.block_invoice_promo_code).visibility = VISIBLE
        Utils.hideSoftKeyboard(this@PayRideFragment)
        val reduction = calculateTotalBookingPrice(proposedDatetimeList) - reductedPrice
        val reductionString = Helper.formatPrice(reduction)
        // The full sum is kept so deleting the code can restore it.
        val totalPrice = calculateTotalBookingPrice(proposedDatetimeList)
        mTotalPrice = reductedPrice
        // Read before showFreeMode may overwrite the label, so the delete handler can put the
        // paying-mode text back.
        val initialPayButtonText: String = view!!.findViewById<TextView>(R.id.textView_pay).text.toString()

        // Clears the input after a successful check; the applied code now lives only in
        // tv_invoice_promo_code.
        initPromoCodeText()

        showAppliedPromoCode(promoCode, reductionString)
        showTotalToPay(reductedPrice)

        // Exact float comparison: only a reduced price of exactly 0 turns on free mode.
        showFreeMode(reductedPrice == 0f.toFloat())

        // Re-binding on each apply makes the delete icon restore the figures from the most recent
        // apply.
        manageOnClickDeletePromoCode(totalPrice, initialPayButtonText)
    }

    /**
     * Restores the full total and clears the applied code, so the next validation sends an empty
     * promo string. It also leaves free mode and brings back the price and label that free mode
     * hid.
     */
    private fun manageOnClickDeletePromoCode(totalPrice: Float, initialPayButtonText: String){
        view!!.findViewById<ImageView>(R.id.imageView_delete_promo_code).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                deleteAppliedPromoCode()
                mTotalPrice = totalPrice
                showTotalToPay(totalPrice)

                showFreeMode(false)
                view!!.findViewById<PriceView>(R.id.textView_price).visibility = VISIBLE
                view!!.findViewById<TextView>(R.id.textView_pay).text = initialPayButtonText
            }
        })
    }

    private fun showPromoCodeView(reservationId: Int, proposedDatetimeList: ArrayList<JSONBooking>){
        view!!.findViewById<ConstraintLayout>(R.id.block_code_promo_field).visibility = VISIBLE
        initPromoCodeText()
        // Registers the Done handler; after a reload it replaces the one from the previous build.
        managePromoCode(reservationId, proposedDatetimeList)
    }

    private fun hidePromoCodeView(){
        view!!.findViewById<ConstraintLayout>(R.id.block_code_promo_field).visibility = GONE
        view!!.findViewById<ConstraintLayout>(R.id.block_invoice_promo_code).visibility = GONE
    }

    /**
     * Keeps the input field visible next to the applied code, so another code can be entered and
     * checked.
     */
    private fun showAppliedPromoCode(promoCode: String, reduction: String){
        view!!.findViewById<ConstraintLayout>(R.id.block_code_promo_field).visibility = VISIBLE
        view!!.findViewById<ConstraintLayout>(R.id.block_invoice_promo_code).visibility = VISIBLE
        view!!.findViewById<TextView>(R.id.tv_invoice_promo_code).text = promoCode
        view!!.findViewById<TextView>(R.id.tv_reduction).text = getString(R.string.payride_promo_code_reduction, reduction)
    }

    /**
     * Emptying the text matters: the pay click sends this text as the promo code.
     */
    private fun deleteAppliedPromoCode(){
        view!!.findViewById<ConstraintLayout>(R.id.block_invoice_promo_code).visibility = GONE
        view!!.findViewById<TextView>(R.id.tv_invoice_promo_code).text = ""
        view!!.findViewById<ConstraintLayout>(R.id.block_code_promo_field).visibility = VISIBLE
    }

    //PAYMENT SYSTEM
    private fun setupPaymentMode(reservationInfo: Int, proposedDatetimeList: ArrayList<JSONBooking>, wallet: PWallet?){
        initBlockPaymentText()
        setupPaymentModeViews(reservationInfo , proposedDatetimeList, wallet)
    }

    /**
     * Builds the modes in a fixed order (credits, then credit card, then on board), each only when
     * its territory feature is enabled. The first enabled one becomes the default selection. All
     * of them are given block_payment as their container.
     */
    private fun setupPaymentModeList(wallet: PWallet?) : ArrayList<PaymentMode>{
        val paymentModeList= ArrayList<PaymentMode>()
        paymentModeList.clear()

        if (ParametersManager.currentTerritoryParams.paymentFeatures.credit.isEnable) {
            paymentModeList.add(
                CreditsPaymentMode(
                    view!!.findViewById<ConstraintLayout>(R.id.block_payment),
                    wallet!!.creditBalance.toFloat()
                ))
        }
        if (ParametersManager.currentTerritoryParams.paymentFeatures.creditCard.isEnable) {
            paymentModeList.add(
                CreditCardPaymentMode(
                    view!!.findViewById<ConstraintLayout>(R.id.block_payment),
                    RalbetiaApp.appPaymentProvider,
                    wallet
                )
            )
        }
        if (ParametersManager.currentTerritoryParams.paymentFeatures.onBoard.isEnable) {
            paymentModeList.add(
                OnBoardPaymentMode(
                    view!!.findViewById<ConstraintLayout>(
                        R.id.block_payment
                    )
                )
            )
        }
        return paymentModeList
    }

    private fun initBlockPaymentText(){
        showPaymentModeView()
        view!!.findViewById<TextView>(R.id.tv_payment_mode_title).text = getString(R.string.payride_payment_modes_title)
        view!!.findViewById<TextView>(R.id.tv_more_information).text = getString(R.string.payment_mode_more_info_title)
    }

    /**
     * Hides first so that a link left by the previously selected mode does not remain when the new
     * mode has no info.
     */
    private fun setupPaymentMoreInformation(paymentMode: PaymentMode){
        hideMoreInfoView()
        if(!paymentMode.info.isNullOrEmpty()){
            showMoreInfoView(paymentMode)
        }
    }

    private fun showMoreInfoView(paymentMode: PaymentMode){
        view!!.findViewById<TextView>(R.id.tv_more_information).visibility = VISIBLE
        view!!.findViewById<ImageView>(R.id.imageView_more_information).visibility = VISIBLE
        manageMoreInfo(paymentMode)
    }

    /**
     * The icon and the label open the same dialog. Both listeners are replaced on each mode change
     * so that they read the current mode's info.
     */
    private fun manageMoreInfo(paymentMode: PaymentMode){
        view!!.findViewById<ImageView>(R.id.imageView_more_information).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showMoreInfoDialog(paymentMode.info!!)
            }
        })
        view!!.findViewById<TextView>(R.id.tv_more_information).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showMoreInfoDialog(paymentMode.info!!)
            }
        })

    }

    private fun showMoreInfoDialog(moreInfo: String){
        AlertUtils.showAlertDialog(activity, moreInfo)
    }

    private fun hideMoreInfoView(){
        view!!.findViewById<TextView>(R.id.tv_more_information).visibility = GONE
        view!!.findViewById<ImageView>(R.id.imageView_more_information).visibility = GONE
    }


    /**
     * Clears the selector buttons from any earlier build before adding new ones. With no enabled
     * modes the whole payment block is hidden, and no pay label or pay listener is set.
     */
    private fun setupPaymentModeViews(reservationInfo: Int, proposedDatetimeList: ArrayList<JSONBooking>, walletBase: PWallet?){
        view!!.findViewById<LinearLayout>(R.id.block_selection).removeAllViews()
        val paymentModeList = setupPaymentModeList(walletBase)

        if(paymentModeList.isEmpty()){
            hidePaymentModeView()
        }else{

            // Selector buttons appear only when there is a choice. With a single mode its view is
            // shown directly, without a button row.
            if (paymentModeList.size > 1) {
                val buttonList = ArrayList<TextView>()

                for (mode in paymentModeList){
                    val buttonPayMode = setupPaymentModeButton(mode)
                    view!!.findViewById<LinearLayout>(R.id.block_selection).addView(buttonPayMode)
                    buttonList.add(buttonPayMode)

                    buttonPayMode.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            manageOnClickButtonPaymentMode(mode, buttonList, buttonPayMode, reservationInfo, proposedDatetimeList)
                            // The pay label follows the selected mode.
                            initPayButtonText(mode.paymentButton)
                        }
                    })
                }

                // Marks the first button to match the default mode shown just below.
                buttonList.first().isSelected = true
            }

            setupPaymentModeView(paymentModeList.first(), reservationInfo, proposedDatetimeList)
            initPayButtonText(paymentModeList.first().paymentButton)
        }
    }

    /**
     * Builds a bold, single-line, centred button whose text auto-sizes between 8 and 14 dip in
     * steps of 1, so long mode names shrink instead of wrapping.
     */
    private fun setupPaymentModeButton(mode: PaymentMode) : TextView{
        val buttonPayMode = TextView(activity)

        buttonPayMode.text = mode.name
        buttonPayMode.setTypeface(Typeface.DEFAULT_BOLD)
        buttonPayMode.gravity = Gravity.CENTER
        buttonPayMode.setTextColor(ContextCompat.getColor(activity!!,R.color.appThemeTextColor))

        buttonPayMode.setBackgroundResource(R.drawable.btn_payment_mode_with_states_v2);
        buttonPayMode.elevation = 6f

        buttonPayMode.isSingleLine = true
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            buttonPayMode,
            8,
            14,
            1,
            TypedValue.COMPLEX_UNIT_DIP)

        val paramsButtonPayment = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        paramsButtonPayment.setMargins(10,0,10,0)

        return buttonPayMode
    }

    /**
     * Clears selection on every button except the chosen one, which keeps exactly one button
     * selected.
     */
    private fun unselectAll(buttonList: ArrayList<TextView>, selectedButton:TextView) {
        for (button in buttonList){
            if (button != selectedButton){
                button.isSelected = false
            }
        }
    }

    /**
     * Selects the tapped button, clears the rest, closes the keyboard and swaps in that mode's
     * view and pay handler.
     */
    internal fun manageOnClickButtonPaymentMode(paymentMode: PaymentMode, buttonList: ArrayList<TextView>, selectedButton:TextView, reservationId: Int,  proposedDatetimeList: ArrayList<JSONBooking>) {
        selectedButton.isSelected = true
        unselectAll(buttonList, selectedButton)
        Utils.hideSoftKeyboard(this@PayRideFragment)
        setupPaymentModeView(paymentMode, reservationId, proposedDatetimeList)
    }

    /**
     * Removing all children first also detaches a mode's view before it is added again when the
     * user switches back, since a view can have only one parent. The link and pay listeners are
     * rebound so the pay button always acts for the mode currently shown.
     */
    private fun setupPaymentModeView(mode: PaymentMode, reservationId: Int, bookingList: ArrayList<JSONBooking>){
        setupPaymentMoreInformation(mode)
        view!!.findViewById<ConstraintLayout>(R.id.block_payment).removeAllViews()
        view!!.findViewById<ConstraintLayout>(R.id.block_payment).addView(mode.view)
        manageOnClickOutSideLink(mode)
        manageOnClickPay(mode, reservationId, bookingList)
    }

    private fun manageOnClickOutSideLink(paymentMode: PaymentMode){
        // The mode supplies the intent; it is launched with request code 1.
        paymentMode.onClickLink { intent ->
            startActivityForResult(intent, 1)
        }
    }

    private fun showPaymentModeView(){
        view!!.findViewById<ConstraintLayout>(R.id.block_payment_mode).visibility = VISIBLE
    }

    private fun hidePaymentModeView(){
        view!!.findViewById<ConstraintLayout>(R.id.block_payment_mode).visibility = GONE
    }

    /**
     * Binds the pay button to the given mode. The booking id comes from the first list entry, and
     * the promo code is whatever applied text is showing, empty when none. In free mode the
     * payment mode is bypassed; otherwise a two-stage flow runs: the mode produces payment
     * parameters, and those are then sent for booking validation.
     */
    private fun manageOnClickPay(paymentMode: PaymentMode, reservationId: Int, bookingList: ArrayList<JSONBooking>){
        view!!.findViewById<TextView>(R.id.textView_pay).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val bookingId = bookingList[0].id
                val promoCode = view!!.findViewById<TextView>(R.id.tv_invoice_promo_code).text.toString()

                // The amount charged is the current mTotalPrice, so any applied promo reduction is
                // already included.
                val reductedPrice = Helper.formatPriceWithCents(mTotalPrice)

                if (isFreeMode){
                    validateBookingFree(reservationId, bookingId)

                }else{
                    val loading = AlertHelper.showLoading(activity, getString(R.string.dialog_payride_validate_booking_loading))
                    isCallingAPI = true
                    // The first callback receives the parameters the mode produced, and the second
                    // receives a failure reason. Each path dismisses the loading dialog and clears
                    // isCallingAPI.
                    paymentMode.pay(reductedPrice, { paymentParams ->
                        Ralbetia.api.validateBooking(
                            reservationId,
                            bookingId,
                            paymentParams,
                            promoCode,
                            { response, message ->
                                loading.dismiss()

                                // Finishes the host activity before the optional server message is
                                // toasted.
                                exitTunnel(response)
                                message?.let {
                                    Toast.makeText(activity, it, Toast.LENGTH_LONG).show()
                                }
                                isCallingAPI = false
                            }, { error, code ->
                                loading.dismiss()
                                AlertHelper.showAlertDialog(activity, error).show()
                                isCallingAPI = false
                            });
                    }, { paymentMethod, reason ->
                        loading.dismiss()
                        AlertHelper.showAlertDialog(activity, reason).show()
                        isCallingAPI = false
                    });
                }
            }
        })
    }

    /**
     * Validates with SimplePaymentParams.free plus the applied promo code. It does not set
     * isCallingAPI, so a resume during this call reloads the screen.
     */
    internal fun validateBookingFree(reservationId: Int, bookingId: Int){
        val loading = AlertHelper.showLoading(activity, getString(R.string.dialog_payride_validate_booking_loading))
        Ralbetia.api.validateBooking(reservationId, bookingId, SimplePaymentParams.free, view!!.findViewById<TextView>(R.id.tv_invoice_promo_code).text.toString(),  { response, message ->
            loading.dismiss()
            exitTunnel(response)
        }, { error, code ->
            loading.dismiss()
            AlertUtils.showAlertDialog(activity, error);
        });
    }

    /**
     * Returns the booked reservation as a JSON string under extra_reservation_just_booked with
     * RESULT_OK, then finishes the host activity.
     */
    internal fun exitTunnel(data: PBooking){
        val returnIntent = Intent()
        returnIntent.putExtra("extra_reservation_just_booked", data.json.toString())
        activity!!.setResult(Activity.RESULT_OK, returnIntent);
        activity!!.finish()
    }

    /**
     * Shows the pay block, sets the mode's label and copies the invoice total text onto the price
     * view, so a reduced or free total already shown in the invoice carries over.
     */
    internal fun initPayButtonText(textButton: String){
        showPayButton()
        view!!.findViewById<TextView>(R.id.textView_pay).text = textButton
        view!!.findViewById<PriceView>(R.id.textView_price).text = view!!.findViewById<TextView>(R.id.tv_total_price).text
    }

    /**
     * Unlike hidePayButton, this also re-shows the price view, which showFreeMode hides on its
     * own.
     */
    private fun showPayButton(){
        view!!.findViewById<LinearLayout>(R.id.block_button_payment).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.textView_pay).visibility = VISIBLE
        view!!.findViewById<PriceView>(R.id.textView_price).visibility = VISIBLE
    }


    /**
     * Hides only the container, leaving the children's own visibility unchanged for the next show.
     */
    private fun hidePayButton(){
        view!!.findViewById<LinearLayout>(R.id.block_button_payment).visibility = GONE
    }

}
