/*
 * A message dialog built with chained setters. Each setter returns this, and the values must be
 * set before show, because show reads them at that moment. Each show call builds a new system
 * dialog and keeps the latest one in dialog. dismiss acts only on that one.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.jaltevik.R;

/**
 * A message box whose title is coloured by its type: 1 failure (red), 2 success (green),
 * 3 warning (orange). It has one button, OK unless set, which closes it and calls the listener.
 */
public class MessageDialog {
    public interface ButtonListener {
        void onClick(MessageDialog dialog);
    }

    private final Context context;
    private final int type;
    private String title = "";
    private String message = "";
    private String positiveButton;
    private ButtonListener listener;
    private AlertDialog dialog;

    public MessageDialog(Context context, int type) {
        this.context = context;
        this.type = type;
        // The button text starts as the app's "ok" string and can be replaced with
        // setPositiveButton.
        this.positiveButton = context.getString(R.string.ok);
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageDialog setPositiveButton(String text) {
        this.positiveButton = text;
        return this;
    }

    public MessageDialog setPositiveButtonListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public MessageDialog show() {
        // Any type other than 1 or 2 gets the orange colour, for example 0 or 4.
        int colour = type == 1 ? Color.RED : type == 2 ? Color.parseColor("#259b24") : Color.parseColor("#E65100");
        SpannableString coloured = new SpannableString(title);
        // The span runs from 0 to the title's length, so it colours the whole title. An empty
        // title gets an empty span.
        coloured.setSpan(new ForegroundColorSpan(colour), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog = new AlertDialog.Builder(context)
                .setTitle(coloured)
                .setMessage(message)
                .setPositiveButton(positiveButton, (d, which) -> {
                    // The listener receives this wrapper rather than the system dialog, so it can
                    // call dismiss or read the wrapper.
                    if (listener != null) listener.onClick(this);
                })
                .show();
        return this;
    }

    public void dismiss() {
        // The check makes dismiss do nothing before show or after the dialog has already closed.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }
}
