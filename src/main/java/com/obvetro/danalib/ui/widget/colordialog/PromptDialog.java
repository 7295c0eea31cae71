/*
 * Everything is built in code in the constructor: a vertical layout of title, content and button
 * with 40 px padding. Each setter returns this, so a dialog can be set up in one chain before
 * show.
 */
package com.obvetro.danalib.ui.widget.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A prompt with a title, a text and one button. The dialog type colours the title: 0 info,
 * 1 help, 2 wrong, 3 success, 4 warning.
 */
public class PromptDialog extends Dialog {
    /**
     * Indexed by setDialogType, so only types 0 to 4 are valid; any other throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] TYPE_COLORS = {Color.rgb(33, 150, 243), Color.rgb(156, 39, 176),
            Color.rgb(229, 57, 53), Color.rgb(67, 160, 71), Color.rgb(251, 140, 0)};

    private final TextView title;
    private final TextView content;
    private final Button positive;

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }

    public PromptDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes pixels, so the margin shrinks on denser screens.
        layout.setPadding(40, 40, 40, 40);
        title = new TextView(context);
        content = new TextView(context);
        positive = new Button(context);
        layout.addView(title);
        layout.addView(content);
        layout.addView(positive);
        setContentView(layout);
    }

    public PromptDialog setDialogType(int type) {
        title.setTextColor(TYPE_COLORS[type]);
        return this;
    }

    public PromptDialog setAnimationEnable(boolean enable) {
        if (getWindow() != null) {
            // 0 turns window animations off; Animation_Dialog is the platform's standard dialog
            // animation.
            getWindow().setWindowAnimations(enable ? android.R.style.Animation_Dialog : 0);
        }
        return this;
    }

    public PromptDialog setContentText(CharSequence text) {
        content.setText(text);
        return this;
    }

    public PromptDialog setTitleText(CharSequence text) {
        title.setText(text);
        return this;
    }

    public PromptDialog setPositiveListener(CharSequence text, OnPositiveListener listener) {
        positive.setText(text);
        // The click only calls the listener, with this dialog, and never dismisses it by itself;
        // listener must not be null.
        positive.setOnClickListener(v -> listener.onClick(this));
        return this;
    }
}
