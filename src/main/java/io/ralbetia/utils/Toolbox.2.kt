package io.ralbetia.utils

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.min
import kotlin.math.roundToInt
import org.json.JSONObject

fun NumberPicker.format2Digits() {
    this.formatter = NumberPicker.Formatter { value -> String.format("%02d", value) }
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
                // The listener is removed after its first live callback, so the action runs at
                // most once. A dead observer is replaced by the view's current one, which is where
                // the removal goes instead.
                if (vto.isAlive) {
                    vto.removeOnGlobalLayoutListener(this)
                    yourAction.invoke()
                } else {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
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
