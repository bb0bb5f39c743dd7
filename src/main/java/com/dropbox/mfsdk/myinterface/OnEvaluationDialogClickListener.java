/*
 * The method spelled onEvaluat is the one implementers must override, with the rating as a float.
 */
package com.dropbox.mfsdk.myinterface;

/**
 * The rating dialog's outcome: not shown, rated with the stars given, or closed.
 */
public interface OnEvaluationDialogClickListener {
    void onUnopened();

    void onEvaluat(float rating);

    void onCancel();
}
