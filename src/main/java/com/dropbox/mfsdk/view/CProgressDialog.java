/*
 * Builds the spinner dialog through the factory, which is the only way to get one because the
 * constructor is private.
 */
package com.dropbox.mfsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * The busy spinner shown while a request of an SDK screen runs; it can't be cancelled.
 */
public class CProgressDialog extends Dialog {

    private CProgressDialog(Context context) {
        super(context);
    }

    public static CProgressDialog createDialog(Context context) {
        CProgressDialog dialog = new CProgressDialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        // The background is made transparent so that only the spinner shows; a null window keeps
        // the default background.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
