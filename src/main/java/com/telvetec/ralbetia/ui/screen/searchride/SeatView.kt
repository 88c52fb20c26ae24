/*
 * Builds the content of a seat-count picker from an inflated layout: a passenger counter with plus
 * and minus buttons, plus a wheelchair counter that stays hidden until setAccessPicker is called.
 * Construction sets the passenger icon and starting count, wires the buttons, then hides the
 * wheelchair block. Each counter's state lives only in its TextView: the click handlers start from
 * the displayed number, and the getters parse it back out. The add and remove handlers re-register
 * each other after every click, so each new closure starts from the count just shown.
 */
package com.telvetec.ralbetia.ui.screen.searchride

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.model.RideResearch

internal class SeatView(private val context: Context,
                        iconPassenger: Drawable,
                        minSeatsNumber: Int,
                        maxSeatsNumber: Int,
                        defaultNumber: Int) {

    /**
     * Inflated with no parent; every later lookup goes through this view's children.
     */
    var view: View = LayoutInflater.from(context).inflate(
            R.layout.dialog_seats, null)
        private set
    /**
     * Parses the passenger TextView on each read, so toInt throws NumberFormatException if that
     * text is not an integer.
     */
    val seatNumber: Int
        get() {
            val textNumberSeats = view.findViewById<TextView>(R.id.textView_passenger_number)
            return textNumberSeats.text.toString().toInt()
        }

    /**
     * Runs the passenger setup again, which replaces the listeners on both passenger buttons.
     */
    @Suppress("UNUSED")
    fun setSeatNumber(minSeatsNumber: Int,
                      maxSeatsNumber: Int,
                      currentNumber: Int) {
        initSeatPicker(minSeatsNumber, maxSeatsNumber, currentNumber)
    }

    /**
     * Declared nullable, but the getter always returns a parsed Int; before setAccessPicker it
     * parses whatever text the layout gives the hidden wheelchair view.
     */
    val accessSeatNumber: Int?
        get() {
            val textNumberSeats = view.findViewById<TextView>(R.id.textView_wheelchair_number)
            return textNumberSeats.text.toString().toInt()
        }

    @Suppress("Unused")
    fun setAccessPicker(minSeatsNumber: Int,
                        maxSeatsNumber: Int,
                        currentNumber: Int) {
        showAccessSeatView(minSeatsNumber, maxSeatsNumber, currentNumber)
    }

    init {
        // Order matters: the icon and passenger counter are set up first, then the wheelchair
        // block is hidden until it is requested.
        initView(iconPassenger, minSeatsNumber, maxSeatsNumber, defaultNumber)
    }

    private fun initView(iconPassenger: Drawable,
                         minSeatsNumber: Int,
                         maxSeatsNumber: Int,
                         defaultNumber: Int) {
        initIcon(iconPassenger)
        initSeatPicker(minSeatsNumber, maxSeatsNumber, defaultNumber)
        hideAccessSeatView()
    }

    private fun initSeatPicker(minSeatsNumber: Int,
                               maxSeatsNumber: Int,
                               defaultNumber: Int) {
        val textNumberSeats = view.findViewById<TextView>(R.id.textView_passenger_number)
        // This text is overwritten by initDefaultPickerNumber two lines later, so the count shown
        // at start is always defaultNumber.
        textNumberSeats.text = RideResearch.getInstance().numberOfPassengers.toString()
        val addSeats = view.findViewById<ImageView>(R.id.imageView_add_passenger)
        val removeSeats = view.findViewById<ImageView>(R.id.imageView_remove_passenger)
        // Must run before the manage calls, because they read their starting number from this
        // text.
        initDefaultPickerNumber(defaultNumber)
        manageAddSeats(addSeats, removeSeats, textNumberSeats, maxSeatsNumber, minSeatsNumber)
        manageRemoveSeats(addSeats, removeSeats, textNumberSeats, maxSeatsNumber, minSeatsNumber)
    }

    private fun initDefaultPickerNumber(defaultNumber: Int) {
        val textNumberSeats = view.findViewById<TextView>(R.id.textView_passenger_number)
        textNumberSeats.text = defaultNumber.toString()
    }

    // Each click re-binds the remove button so it starts from the updated count
    private fun manageAddSeats(addSeats: ImageView,
                               removeSeats: ImageView,
                               textNumber: TextView,
                               maxNumber: Int,
                               minNumber: Int) {
        // The listener closure captures and mutates this copy. For example, with max 4 and text 3,
        // a click sets number to 4, shows "4", disables add, enables remove and rebinds remove
        // starting from 4.
        var number = textNumber.text.toString().toInt()
        // Already at the bound: add stays disabled and no new add listener is bound here.
        if (number == maxNumber) {
            disableButton(addSeats)
            enableButton(removeSeats)
        } else {
            enableButton(addSeats)
            addSeats.setOnClickListener {
                number++
                if (number <= maxNumber) {
                    textNumber.text = number.toString()
                } else {
                    disableButton(addSeats)
                }
                if (number == maxNumber) {
                    disableButton(addSeats)
                }
                enableButton(removeSeats)
                // Rebinding remove lets it start from the new count rather than the value it
                // captured earlier.
                manageRemoveSeats(addSeats, removeSeats, textNumber, maxNumber, minNumber)
            }
        }
    }

    // Each click re-binds the add button so it starts from the updated count
    private fun manageRemoveSeats(addSeats: ImageView,
                                  removeSeats: ImageView,
                                  textNumber: TextView,
                                  maxNumber: Int,
                                  minNumber: Int) {
        // For example, with min 1 and text 2, a click takes number to 1, shows "1", disables
        // remove, enables add and rebinds add starting from 1.
        var number = textNumber.text.toString().toInt()
        if (number == minNumber) {
            disableButton(removeSeats)
        } else {
            enableButton(removeSeats)
            removeSeats.setOnClickListener {
                // The test runs before the decrement; the equality check below is what disables
                // the button once min is reached.
                if (number >= minNumber) {
                    number--
                    textNumber.text = number.toString()
                } else {
                    disableButton(removeSeats)
                }
                if (number == minNumber) {
                    disableButton(removeSeats)
                }
                enableButton(addSeats)
                manageAddSeats(addSeats, removeSeats, textNumber, maxNumber, minNumber)
            }
        }
    }

    private fun enableButton(button: ImageView) {
        // Full opacity marks the button as active; isClickable is switched together with the
        // dimming.
        button.alpha = 1.0f
        button.isClickable = true
    }

    private fun disableButton(button: ImageView) {
        // Dimmed to 0.2 alpha as the visual cue that the limit is reached.
        button.alpha = 0.2f
        button.isClickable = false
    }

    private fun showAccessSeatView(minSeatsNumber: Int,
                                   maxSeatsNumber: Int,
                                   currentNumber: Int) {
        val access = view.findViewById<ConstraintLayout>(R.id.block_access)
        access.visibility = View.VISIBLE
        initAccessView(minSeatsNumber, maxSeatsNumber, currentNumber)
    }

    private fun hideAccessSeatView() {
        val access = view.findViewById<ConstraintLayout>(R.id.block_access)
        // GONE rather than INVISIBLE, so the hidden block takes no layout space.
        access.visibility = View.GONE
    }

    /**
     * Uses the same add and remove logic as the passenger counter, wired to the wheelchair views
     * with their own bounds.
     */
    private fun initAccessView(minSeatsNumber: Int,
                               maxSeatsNumber: Int,
                               defaultNumber: Int) {
        val textNumberSeats = view.findViewById<TextView>(R.id.textView_wheelchair_number)
        val addSeats = view.findViewById<ImageView>(R.id.imageView_add_wheelchair)
        val removeSeats = view.findViewById<ImageView>(R.id.imageView_remove_wheelchair)
        // Sets the starting text before the manage calls read it.
        initDefaultAccessSeat(defaultNumber)
        initAccessIcon()
        manageAddSeats(addSeats, removeSeats, textNumberSeats, maxSeatsNumber, minSeatsNumber)
        manageRemoveSeats(addSeats, removeSeats, textNumberSeats, maxSeatsNumber, minSeatsNumber)
    }

    private fun initDefaultAccessSeat(defaultNumber: Int) {
        val textAccessSeats = view.findViewById<TextView>(R.id.textView_wheelchair_number)
        textAccessSeats.text = defaultNumber.toString()
    }

    private fun initAccessIcon() {
        // Loads the drawable through the inflated view's context.
        val wheelchair = ContextCompat.getDrawable(view.context, R.drawable.dialog_wheelchair)
        val access = view.findViewById<ImageView>(R.id.imageView_access)
        access.setImageDrawable(wheelchair)
    }

    private fun initIcon(iconPassenger: Drawable) {
        val icon = view.findViewById<ImageView>(R.id.imageView_passenger)
        icon.setImageDrawable(iconPassenger)
    }
}
