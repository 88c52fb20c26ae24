package io.ralbetia.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface.BOLD
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.snackbar.Snackbar

import io.ralbetia.R

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import kotlin.math.roundToInt
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.min

/**
 * Multi Usage box with several tools
 *
 */
class Toolbox {

    companion object {

        /**
         * Create a JSON array from a list of HashMap of { String, Any }
         * @param data List of HashMap to format in JSON
         * @return JSONArray
         */
        fun formatListWithHashmapToJSON(data : List<HashMap<String, *>>) : JSONArray
        {

            val array = JSONArray()
            if (data.isNotEmpty()) {
                data.forEach {

                    // Each map is converted in its own try block, so a map whose put fails is
                    // skipped while the others are still added. An empty list yields an empty
                    // array.
                    try {
                        val obj = JSONObject()
                        for ((k, v) in it)
                            // A partially filled object is never added, because array.put only
                            // runs after every entry succeeded.
                            obj.put(k, v)

                        array.put(obj)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
            return array
        }

        /**
         * Create a JSON array from a List of Integer
         * @param data List<Int> to format in JSON
         * @return JSONArray
         */
        fun formatListIntegerToJSON(data : List<Int>) : JSONArray
        {
            val array = JSONArray()
            data.forEach {
                array.put(it)
            }
            return array
        }

        /**
         * Format the price according to its currency format
         * @param price Under String to format
         * @param currencyFormat eg: currencyFormat = "%s €" or "€%s"
         * @return String - Formatted price
         */
        fun formatPrice(price:String, currencyFormat:String) : String
        {
            // toFloat throws NumberFormatException when the price string is not a number. With
            // currencyFormat "%s €", the price "12.50" gives "12.50 €".
            return formatPrice(price.toFloat(), currencyFormat)
        }

        private fun formatPrice(price:Float, currencyFormat:String) : String
        {
            // Whole values drop their decimals and others keep two, so 12.0 gives "12" and 12.5
            // gives "12.50". String.format uses the default locale, so the decimal separator may
            // be a comma.
            val priceToDisplay = if(price == price.roundToInt().toFloat())
                String.format("%s", price.toInt())
            else {
                String.format("%.2f", price)
            }
            // currencyFormat must hold exactly one %s. The formatted price string is substituted
            // there.
            return String.format(currencyFormat, priceToDisplay)
        }

        /**
         * Create a JSON object holding a single key/value pair
         * @param key String
         * @param value Any
         * @return JSONObject
         */
        fun generateJSONfromKey(key:String, value:Any) :  JSONObject
        {
            val obj = JSONObject()
            try {
                // On failure the object is returned empty rather than the error being raised.
                obj.put(key, value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return obj
        }

        /**
         * Give a tint to a Drawable from its ID, mutating it
         * @param context Context
         * @param drawableId Int Drawable resource
         * @param colorId Int Color resource
         * @return Drawable
         */
        fun tint(context: Context, drawableId:Int, colorId:Int) : Drawable
        {
            return tint(context, drawableId, colorId, true)
        }

        fun tint(context: Context, drawable: Drawable, colorId:Int) : Drawable
        {
            return tint(context, drawable, colorId, true)
        }

        /**
         * Give a tint to a Drawable from its ID
         * @param context Context
         * @param drawableId Int Drawable resource
         * @param colorId Int Color resource
         * @param mutate Whether DrawableCompat mutate method should be used before tinting
         * @return Drawable - the drawable loaded from the resource
         */
        fun tint(context : Context, drawableId: Int, colorId:Int, mutate:Boolean) : Drawable
        {
            // !! throws if the drawable resource cannot be loaded.
            val drawable = ContextCompat.getDrawable(context, drawableId)!!
            var wrapped = DrawableCompat.wrap(drawable)
            // Without mutate, the tint is applied to state shared with every other drawable loaded
            // from the same resource.
            if (mutate) { // Keeps the tint from affecting other drawables sharing the same state
                wrapped = wrapped.mutate()
            }
            // colorId is a color resource id, resolved here into the actual color value.
            DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorId))

            return drawable
        }

        fun tint(context: Context,drawable: Drawable, colorId:Int, mutate:Boolean) : Drawable
        {
            var currentDrawable = DrawableCompat.wrap(drawable)
            if (mutate) { // Keeps the tint from affecting other drawables sharing the same state
                currentDrawable = currentDrawable.mutate()
            }
            DrawableCompat.setTint(currentDrawable, ContextCompat.getColor(context, colorId))

            return drawable
        }

        /**
         * Display simple loading dialog
         *
         * @param context Context
         * @return AlertDialog
         */
        @SuppressLint("InflateParams")
        fun showLoadingDialog(context:Context) : AlertDialog
        {
            val viewdDialog = LayoutInflater.from(context).inflate(R.layout.dialog_custom_size, null)
            val lottieView = viewdDialog.findViewById(R.id.lottieAnimationView) as LottieAnimationView
            lottieView.setAnimation("loading_search.json")
            lottieView.playAnimation()
            lottieView.setPadding(0, 0, 0, 0)
            // The animation repeats forever, and the dialog is not cancelable, so the caller must
            // keep the returned dialog and dismiss it.
            lottieView.repeatCount = LottieDrawable.INFINITE

            return AlertDialog.Builder(context)
                .setView(viewdDialog)
                .setCancelable(false)
                .show().apply {
                    // The window size is set after show(), when the dialog window exists. The
                    // width 400 is in raw pixels, not dp.
                    window?.setLayout(400, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
        }

        /**
         * Display error dialog (if positiveButtonText is null, only the negative button is visible)
         * @param context Context
         * @param error String  Error description
         * @param title String Optional. Not used.
         * @param code Int Optional. Not used.
         * @param positiveButtonText String Optional. The text for the positive button.
         * @param negativeButtonText String the text for the negative button
         * @param validate [Function] triggered by the positive button
         * @param cancel [Function] triggered by the negative button instead of dismissing the dialog box.
         * @return AlertDialog
         */
        fun showErrorDialog(context: Context,
                            error:String, title:String? = null, code:Int? = null,
                            positiveButtonText: String? = null, negativeButtonText: String,
                            validate: (() -> Unit)? = null, cancel: (() -> Unit)? = null): AlertDialog {

            val viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_error, null)
            val message     = viewDialog.findViewById<TextView>(R.id.tv_error_message)

            message.setTextColor(ContextCompat.getColor(context, R.color.colorErrorDialog))
            message.textSize = 18f

            message.text = error

            val dialog = setupActionErrorDialog(context, viewDialog, positiveButtonText, negativeButtonText,
                validate = { validate?.invoke() }, cancel = cancel)
            dialog safeShow context
            return dialog
        }

        fun setupActionErrorDialog(context:Context, view:View, positiveButtonText:String?, negativeButtonText: String,
                                   validate: () -> Unit, cancel: (() -> Unit)?) : AlertDialog
        {
            val dialog: AlertDialog = AlertDialog.Builder(context).create()

            /* ===================== Here we are handling the two button conf ===================== */
            val negativeButton = view.findViewById<Button>(R.id.btn_negative)
            negativeButton.text = negativeButtonText
            negativeButton.setOnClickListener {
                // When cancel is given, it replaces dismissal entirely, and the callback itself
                // must dismiss the dialog if it should close.
                if (cancel != null) cancel.invoke() else dialog.dismiss()
            }

            // The positive button is only shown and wired when a text is given. Otherwise the
            // layout keeps only the negative button.
            if (positiveButtonText != null) {

                val positiveButton = view.findViewById<Button>(R.id.btn_positive)
                positiveButton.show()
                positiveButton.text = positiveButtonText
                positiveButton.setOnClickListener {
                    validate()
                }

                // Aligning the negative button with the start of the error image, no longer constrained to the end
                val constraintsNeg: ConstraintSet = ConstraintSet()
                // The cast requires the root of the passed view to be a ConstraintLayout,
                // otherwise it throws ClassCastException.
                constraintsNeg.clone(view as ConstraintLayout?)
                constraintsNeg.connect(R.id.btn_negative, ConstraintSet.START, R.id.imageView_error, ConstraintSet.START, 0)
                // The end constraint is cleared so the button is anchored only to the start of the
                // error image and does not stay centred between both sides.
                constraintsNeg.clear(R.id.btn_negative, ConstraintSet.END)
                // The constraints are applied before setView so the dialog receives the adjusted
                // layout.
                constraintsNeg.applyTo(view)
            } // End of the two button conf only if positive button was passed
            /* ===================== END Buttons config ===================== */
            dialog.setView(view)

            return dialog
        }

        /**
         * Adds a custom view to the snackbar
         *
         * @param context Context
         * @param view View
         * @param message String
         * @return Snackbar
         */
        fun showSuccessSnackBar(context : Context, view: View, message: String?): Snackbar {
            // The text is empty because the default text view is hidden and replaced by a custom
            // view.
            val snackbar : Snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG)

            val layout = snackbar.view as Snackbar.SnackbarLayout
            val textView = snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            // INVISIBLE rather than GONE keeps the default text view's space in the layout.
            textView.visibility = View.INVISIBLE // Hiding cause we want a custom View

            // Inflating the View we will add to the Snackbar
            val snackView =
                LayoutInflater.from(context).inflate(R.layout.snackbar_success, null)
            val text = snackView.findViewById<TextView>(R.id.tv_success_message)
            text.text = message

            // White background and no padding around the custom view
            snackView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
            // Padding is removed so the white custom view fills the whole snackbar.
            layout.setPadding(0, 0, 0, 0)
            // Add the custom view to Snackbar's layout
            layout.addView(snackView, 0)

            return snackbar.safeShow(context) ?: snackbar
        }


        /**
         * A two-button dialog box with a custom message and button texts.
         *
         * @param context Context
         * @param message String
         * @param positiveText String
         * @param negativetext String
         * @param validate triggered by the positive button
         */
        fun showSimpleCustomDialog(context: Context, message:String, positiveText: String,
                                   negativetext:String, validate: () -> Unit) : AlertDialog {

            return AlertDialog.Builder(context)
                .setMessage(message)
                // Adding buttons
                // We set the second parameter null to just "dismiss" by default the dialog
                .setNegativeButton(negativetext, null)
                .setPositiveButton(positiveText) { _, _ ->
                    validate()
                }.show()
        }



        /**
         * Generates a temp toast
         *
         * @param context Context
         */
        fun showTempToast(context : Context)
        {
            Toast.makeText(context, "Not implemented yet, stay tuned ;)", Toast.LENGTH_SHORT).show()
        }

        /**
         * LENGTH_SHORT keeps the toast briefly. showLongToast uses LENGTH_LONG for a longer
         * display.
         */
        fun showShortToast(context: Context, message: String)
        {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        fun showLongToast(context: Context, message: String)
        {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }

        /**
         * Give you a Spannable text with the first occurrence of each given string highlighted
         *
         * @param context Context instance
         * @param text String target
         * @param highlightColor Color resource
         * @param toBold Boolean
         * @param toHighlight the strings you want to highlight
         * @return Spannable
         */
        fun getSpannable(context: Context,text: String,
                         highlightColor:Int, toBold:Boolean = false,
                         vararg toHighlight: String) : SpannableString {

            val textToReturn = SpannableString(text)

            toHighlight.forEach {
                // Only the first case-sensitive occurrence of each string is styled. A string that
                // is absent is ignored.
                val index = text.indexOf(it, ignoreCase = false)

                if (index != -1) {
                    // The span end is exclusive, so "abc" found at index 4 covers indexes 4 to 6.
                    val endIndex = index + it.length
                    if (toBold) {
                        // The bold span and the color span share the same range, so each matched
                        // string gets both styles together.
                        textToReturn.setSpan(StyleSpan(BOLD), index, endIndex, SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    textToReturn.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, highlightColor)), index, endIndex,
                        SPAN_EXCLUSIVE_EXCLUSIVE)

                }

            }
            return textToReturn
        }



        /**
         * Method to know whether the keyboard is shown or not
         *
         * @param container The parent container
         * @return Boolean
         */
        fun isKeyboardOpen(container: ViewGroup) : Boolean
        {
            // The root view spans the whole window, so a large gap between it and the container
            // means something, normally the soft keyboard, is taking up the space.
            val heightDiff = container.rootView.height - container.height
            // The threshold is 200dp converted to pixels. At density 3.0 that is 600px, so smaller
            // gaps such as status or navigation bars do not count as an open keyboard.
            return (heightDiff > DPtoPX(container.context.resources, 200))
        }

        /**
         * Hide keyboard Method. Does nothing when no view has the focus.
         *
         * @param activity Activity
         */
        fun hideSoftKeyboard(activity: Activity) {
            val inputMethodManager =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // When no view has the focus, there is no window token to use, and nothing happens.
            activity.currentFocus?.let {
                inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }

        /**
         * Shows the keyboard for the focused view.
         * @param activity Activity
         */
        fun showSoftKeyboard(activity : Activity) {
            // A NullPointerException raised while showing the keyboard is caught and ignored.
            try {
                val inputMethodManager =
                    activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                // showSoftInput receives currentFocus, which is null when nothing has the focus.
                inputMethodManager.showSoftInput(activity.currentFocus, 0)
            } catch (e: NullPointerException) {
            }
        }


        /**
         * Converting int dp to Pixels
         *
         * @param resources Resources
         * @param dp Int
         * @return Float
         */
        fun DPtoPX(resources : Resources, dp:Int) : Float
        {
            // The dp value is scaled by the display density. 200dp at density 2.0 gives 400f.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)
        }
        fun SPToPX(resources : Resources, sp:Float) : Float
        {
            // sp is scaled by density and by the user's font scale, so the result changes with
            // accessibility text settings.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)
        }

        /**
         * Determines whether the provided fields are empty or not. The text is trimmed
         * so that a field holding only white spaces counts as empty.
         *
         * @param edittext Array<out EditText> the EditText you want to assess
         * @return Boolean
         */
        fun isEmptyField(vararg edittext : EditText) : Boolean
        {
            var isEmpty = false
            // Every field is checked without stopping at the first empty one, so each empty field
            // shows its own error.
            edittext.forEach { field ->
                // "trim()" removes the white spaces at the beginning and the end
                if (field.text.trim().isEmpty()) {
                    field.error = "Veuillez renseigner tous les champs."
                    isEmpty = true
                }
            }
            return isEmpty
        }

        /**
         * This is a heuristic based on build properties. && binds tighter than ||, so BRAND and
         * DEVICE must both start with "generic" for that one check to match.
         */
        fun isEmulator() = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT

        fun showToast(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) {
            Toast.makeText(context, message, duration).show()
        }

        /**
         * Open a link
         * @param context [Context]
         * @param link [String]
         */
        fun startIntentBrowser(context: Context, link: String) {
            // An invalid URL only shows a toast. A valid URL with no app able to handle the intent
            // silently does nothing.
            if (URLUtil.isValidUrl(link)) {
                val urlIntent = Intent(Intent.ACTION_VIEW)
                // The link is set as the intent data, which tells the viewing app what to
                // open.
                urlIntent.data = Uri.parse(link)
                if (urlIntent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(urlIntent)
                }
            } else
                Toast.makeText(context, "L'url n'est pas valide !", Toast.LENGTH_SHORT).show()
        }

        fun goToLocationPermissionSettings(context: Context) {
            // The "package" URI points the settings screen at this app's own details page, where
            // the user can change its permissions.
            val packageUri = Uri.fromParts("package", context.packageName, null)
            val rationaleDialogIntent = Intent()
            rationaleDialogIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            rationaleDialogIntent.data = packageUri
            // This is started from the given context with no added flags, so a non-activity
            // context may need a new task to launch it.
            context.startActivity(rationaleDialogIntent)
        }

    }


}

fun NumberPicker.format2Digits() {
    this.setFormatter(NumberPicker.Formatter { value -> String.format("%02d", value) })
}

fun Boolean?.unWrapNullable(): Boolean = this ?: false

fun Int?.getValueIfNotNull(): Int = this ?: 0

/**
 * Converts hours to whole days. For example, 50 gives 2 days, and 50 % 24 leaves 2 hours.
 */
fun Int.getDays(): Int = this / 24
fun Int.getHoursLeftFromDays(): Int = this % 24

/**
 * Converts minutes to whole hours. For example, 135 gives 2 hours, and 135 % 60 leaves 15 minutes.
 */
fun Int.getHours(): Int = this / 60
fun Int.getMinuteLeftFromHours(): Int = this % 60

/**
 * Maps a value on a 0..maxValue scale to 0..255. For example, 50f with max 100 gives 127.5. A zero
 * max gives 0 instead of dividing by zero.
 */
fun Float.transformPercentageTo255(maxValue: Int): Float {
    return if (maxValue.isEqualToZero()) 0f else (255 * this / maxValue)
}

fun Int.getValueIfSetup(): Int {
    return if (this == -1) 0 else this
}

fun Float.toSp(context: Context): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_SP,
    this, context.resources.displayMetrics
)

fun Float.mirrorValue(maxValue: Int) : Float {
    return maxValue - this
}

fun Float?.isEqualToZero(): Boolean = this == null || this == 0f
fun Float.isEqualToZero(): Boolean = this == 0f
fun Int.isEqualToZero(): Boolean = this == 0

fun <T> Comparable<T>?.isNotNull() : Boolean = this != null

/**
 * Only checks that both characters appear somewhere, in any order.
 */
fun String.isEmail(): Boolean {
    return contains("@") && contains(".")
}

fun String.removeSpace(): String {
    return replace("\\s".toRegex(), "")
}

fun String.removeDash(): String {
    return replace("-", "")
}

fun String.concatWithSpace(value: String): String {
    return "$this $value"
}

fun String?.orDefaultValue(defaultValue: String = ""): String {
    return this ?: defaultValue
}

/**
 * Converts to whole cents with half-up rounding. For example, 12.345 gives 1235.
 */
fun Double.formatPriceWithCents(): Int {
    return (this * 100).roundToInt()
}

fun String.contains(input: String, ignoreCase: Boolean, ignoreAccent: Boolean): Boolean {
    return if (ignoreAccent) {
        // Decompose accented characters and strip the combining marks
        val regex = "\\p{InCombiningDiacriticalMarks}+".toRegex()
        val nfdNormalizedString: String = Normalizer.normalize(
            this,
            Normalizer.Form.NFD
        )
        regex.replace(nfdNormalizedString, "").contains(input, ignoreCase)
    } else {
        this.contains(input, ignoreCase)
    }
}

/**
 * Throws on an empty string.
 */
fun String.upperCaseFirstLetter(): String {
    return this[0].toUpperCase() + substring(1)
}

/**
 * The last chunk may be shorter. For example, "abcde" split each 2 gives ab, cd, e. Count must be
 * positive, otherwise the loop never advances.
 */
fun String.splitEach(count: Int): Array<String> {
    val list: MutableList<String> = ArrayList()
    var index = 0
    while (index < this.length) {
        list.add(substring(index, min(index + count, length)))
        index += count
    }
    return list.toTypedArray()
}

fun Date.HourDoubleDotMinute(): String = SimpleDateFormat("HH:mm").format(this)

fun NumberPicker.setRange(min: Int, max: Int){
    this.minValue = min
    this.maxValue = max
}

/**
 * An unknown key resolves to id 0, and getString then throws Resources.NotFoundException.
 */
fun Context.getString(key: String): String {
    val resId = resources.getIdentifier(key, "string", packageName)
    return getString(resId)
}

/**
 * Returns null in every case, even when the dialog is shown, so callers never receive the
 * AlertDialog. The cast throws ClassCastException if context is not an Activity.
 */
infix fun AlertDialog.Builder.safeShow(context: Context): AlertDialog? =
    (context as Activity).run {
        if (!isFinishing) show()
        null
    }

infix fun AlertDialog.safeShow(context: Context) {
    (context as Activity).run {
        if (!isFinishing) show()
    }
}

/**
 * Shows only while the activity is not finishing, and always returns null. Throws
 * ClassCastException for a non-Activity context.
 */
fun Snackbar.safeShow(context: Context): Snackbar? =
    (context as Activity).run {
        if (!isFinishing) show()
        null
    }

fun View.disable() {
    isEnabled = false
}

fun View.enable() {
    isEnabled = true
}

fun View.remove() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.INVISIBLE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/**
 * Visibility changes at once, and only alpha animates. fadeRemove hides the view immediately, so
 * its fade is never seen.
 */
fun View.fadeShow(fadingRatio: Float = 1f) {
    visibility = View.VISIBLE
    this.animate().alpha(fadingRatio)
}

fun View.fadeRemove(fadingRatio: Float = 0f) {
    visibility = View.GONE
    this.animate().alpha(fadingRatio)
}

fun View.waitForInitilization(yourAction: () -> Unit) {
    viewTreeObserver.apply {
        val vto = this
        this.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed after its first callback, so the action runs at
                // most once. A dead observer is replaced by the view's current one, which is where
                // the removal goes instead.
                if (vto.isAlive) {
                    vto.removeOnGlobalLayoutListener(this)
                    yourAction.invoke()
                } else {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    yourAction.invoke()
                }
            }
        })
    }
}

fun View.stringTag(): String {
    return this.tag as String
}

/**
 * Works only when the parent is a LinearLayout, otherwise the cast throws. The params are
 * reassigned so the new margins trigger a layout pass.
 */
fun View.setMargins(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
    (layoutParams as LinearLayout.LayoutParams).apply {
        setMargins(left, top, right, bottom)
        this@setMargins.layoutParams = this
    }
}

fun View.setTopCornerRadius(value: Float) {
    setCornerRadius(value, onBottomLeft = false, onBottomRight = false)
}

fun View.setBottomCornerRadius(value: Float) {
    setCornerRadius(value, onTopLeft = false, onTopRight = false)
}

fun View.setLeftCornerRadius(value: Float) {
    setCornerRadius(value, onTopRight = false, onBottomRight = false)
}

fun View.setRightCornerRadius(value: Float) {
    setCornerRadius(value, onTopLeft = false, onBottomLeft = false)
}

fun View.setCornerRadius(
    value: Float,
    onTopLeft: Boolean = true,
    onTopRight: Boolean = true,
    onBottomLeft: Boolean = true,
    onBottomRight: Boolean = true
) {
    (background as GradientDrawable).apply {
        val valueInSp = value.toSp(context)
        // Radii order: top-left, top-right, bottom-right, bottom-left (x/y pairs)
        cornerRadii = floatArrayOf(
            if (onTopLeft) valueInSp else 0f, if (onTopLeft) valueInSp else 0f,
            if (onTopRight) valueInSp else 0f, if (onTopRight) valueInSp else 0f,
            if (onBottomRight) valueInSp else 0f, if (onBottomRight) valueInSp else 0f,
            if (onBottomLeft) valueInSp else 0f, if (onBottomLeft) valueInSp else 0f
        )
        this@setCornerRadius.background = this
    }
}

fun TextView.setBoldText() {
    typeface = Typeface.DEFAULT_BOLD
}

fun TextView.setUpperBoldText() {
    typeface = Typeface.DEFAULT_BOLD
    isAllCaps = true
}

fun View.setMaxOpacity() { alpha = 1f }

fun TextView.setDefaultStyle() {
    typeface = Typeface.DEFAULT
}

/**
 * The Drawable overload and the resource-id overload are both called, each clearing all four
 * compound drawables to none.
 */
fun TextView.removeDrawables() {
    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
}

fun Drawable.hide() { alpha = 0 }
fun Drawable.show() { alpha = 255 }

fun <E> List<E?>.hasMultipleItems(): Boolean = size > 1

/**
 * Treats a missing key and an empty value alike, returning null for both.
 */
fun JSONObject.getOptionnalString(name: String): String? {
    return optString(name).let {
        if (it.isEmpty()) null else it
    }
}
