package com.telvetec.ralbetia.ui.screen.addcard.event;

import androidx.annotation.Nullable;

/**
 * Event that is posted on EventBus with the result of an add-card request.
 */
public class EventAddCardRequest {

    @Nullable private final String mSuccess;

    @Nullable private final String mError;

    public EventAddCardRequest(@Nullable String success, @Nullable String error) {
        super();
        mSuccess = success;
        mError = error;
    }

    @Nullable
    public String getSuccess() {
        return mSuccess;
    }

    @Nullable
    public String getError() {
        return mError;
    }
}
