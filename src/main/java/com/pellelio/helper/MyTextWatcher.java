package com.pellelio.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewParent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Clears the validation error of the field's TextInputLayout as soon as the user types
 * something other than blanks into it.
 */
public class MyTextWatcher implements TextWatcher {

    private final EditText editText;

    public MyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null || s.toString().trim().isEmpty()) {
            return;
        }
        // The EditText sits in a frame inside the TextInputLayout, so walk up to find it.
        ViewParent parent = editText.getParent();
        while (parent != null && !(parent instanceof TextInputLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            TextInputLayout inputLayout = (TextInputLayout) parent;
            inputLayout.setError(null);
            inputLayout.setErrorEnabled(false);
        }
    }
}
