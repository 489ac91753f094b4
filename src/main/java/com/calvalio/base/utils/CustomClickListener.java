package com.calvalio.base.utils;

import android.view.View;

/**
 * A click listener of the SDK's pages: each click goes to {@link #onCustomClick(View)}.
 */
public abstract class CustomClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onCustomClick(v);
    }

    /**
     * Receives every click unchanged; subclasses must implement it.
     */
    public abstract void onCustomClick(View v);
}
