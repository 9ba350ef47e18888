package com.quavidex.alicsmart.callback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher for the account forms, which only need to know that a field changed: textChanged
 * runs after every edit, when the field holds its new text.
 */
public abstract class EditTextChangeListener implements TextWatcher {

    public abstract void textChanged();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        textChanged();
    }
}
