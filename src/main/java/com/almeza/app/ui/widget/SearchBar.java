/*
 * An EditText that lets in only ASCII letters, digits, hyphens and dots, and reports when the back
 * key is released while the keyboard is up. Each constructor installs the filter with setFilters.
 * Because setFilters replaces the whole filter array, any filters set up by the superclass
 * constructor are dropped.
 */
package com.almeza.app.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.almeza.app.R;
import com.almeza.app.util.DomainParser;
import com.almeza.app.ui.util.ToastHelper;

import java.util.regex.Pattern;

public class SearchBar extends AppCompatEditText {

    public interface OnImeDismissedListener {
        void onImeDismissed();
    }

    OnImeDismissedListener listener;

    /**
     * Checks each inserted chunk as a whole. One disallowed character, found after normalizing,
     * rejects the entire chunk, so pasting text with a single bad character inserts nothing and
     * shows a short error toast.
     */
    InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Each inserted chunk is normalized first. The loop then checks each character of the
            // normalized chunk.
            CharSequence sourceString = DomainParser.normalize(String.valueOf(source.subSequence(start, end)));
            int len = sourceString.length();
            for (int i = 0; i < len; i++) {
                // Each character is matched on its own against the allowed set: hyphen, A to Z, a
                // to z, 0 to 9 and dot.
                if (! Pattern.compile("[-ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890.]*").matcher(String.valueOf(sourceString.charAt(i))).matches()) {
                    // Not a valid character
                    ToastHelper.showShortToast(getContext(), R.drawable.ic_error, R.string.invalid_character);
                    // Returning the empty string replaces the inserted chunk with nothing.
                    return "";
                }
            }
            // Returning null keeps the chunk as it was typed or pasted. The normalized form is
            // used only for checking and is never inserted.
            return null;
        }
    };

    public SearchBar(Context context) {
        super(context);
        applyFilters();
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFilters();
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFilters();
    }

    private void applyFilters() {
        setFilters(new InputFilter[]{inputFilter});
    }

    public void moveCursorToEnd() {
        // Puts the caret after the last character.
        setSelection(getText().length());
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener fires once per back press, on its up event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && listener != null) {
            listener.onImeDismissed();
        }
        // The key still goes on to the default handling, so the back press keeps its usual effect.
        return super.onKeyPreIme(keyCode, event);
    }


    public void setOnImeDismissedListener(OnImeDismissedListener listener) {
        this.listener = listener;
    }
}
