/*
 * Base LinearLayout for wallet cards. The constructor inflates the subclass's layout into this
 * view and reads the screen context from the Wallet styleable attributes. initViews can replace
 * that context and switch between a selectable card, which toggles its selected state on click and
 * reports it through Callback, and a card with no click listener. initWith stores the wallet for
 * subclasses to read.
 */
package com.telvetec.ralbetia.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.telvetec.ralbetia.R;

import io.ralbetia.models.backend.PWallet;

public abstract class WalletView
    extends LinearLayout {

    protected PWallet mWallet;
    protected int mScreenContext;
    private Callback mCallback;

    public WalletView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WalletView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    protected void init(final Context context, final AttributeSet attrs) {
        // getViewLayoutResId is called from the superclass constructor, before subclass fields are
        // initialised, so overrides must return a constant.
        LayoutInflater.from(context).inflate(getViewLayoutResId(), this);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Wallet, 0, 0);
        try {
            // Reads index 0 of the Wallet styleable; it defaults to context 0 when the attribute
            // is absent.
            mScreenContext = a.getInteger(0, 0);
        } finally {
            a.recycle();
        }
    }

    public abstract int getViewLayoutResId();

    public void setSelectable() {
        setBackgroundResource(R.drawable.selector_white_box);
        setOnClickListener(v -> {
            // The state is read before toggling so the callback receives the new value, for
            // example false becomes true.
            final boolean isSelected = v.isSelected();
            v.setSelected(!isSelected);
            if (mCallback != null) {
                mCallback.onSelectedStateChanged(WalletView.this, !isSelected);

            } else {
                // A click on a selectable card needs setCallback to have been called first;
                // otherwise this throws from the click handler.
                throw new IllegalStateException(Callback.class.getSimpleName() + " cannot be null in that configuration 1");
            }
        });
    }

    public void initWith(PWallet wallet) {

        mWallet = wallet;
    }

    // screen context 1 makes the view selectable, 0 removes the click listener
    public void initViews(int context) {
        mScreenContext = context;
        // Values other than 0 and 1 change the context but leave any existing click listener in
        // place.
        if (context == 1) {
            setSelectable();
        } else if (context == 0) {
            setOnClickListener(null);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {

        void onSelectedStateChanged(WalletView view, boolean isSelected);
    }
}
