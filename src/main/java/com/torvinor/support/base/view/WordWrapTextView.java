package com.torvinor.support.base.view;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.widget.TextView;

/**
 * A text that breaks its lines anywhere a character fits, as texts in languages without spaces
 * need.
 */
public class WordWrapTextView extends TextView {

    public WordWrapTextView(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE);
        }
    }
}
