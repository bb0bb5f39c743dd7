/*
 * Shows a rating dialog that can't be cancelled and defaults to five stars, with optional title,
 * content and button text. The Builder or the public constructor sets these values, and onCreate
 * applies them over the layout's defaults and wires both buttons to onClick. A rating change
 * updates the shared stars field. On confirm, onClick checks stars: a full five stars goes to
 * MF.evaluateByCore and anything lower goes to MF.feedback. The close button only dismisses and
 * reports a cancel.
 */
package com.dropbox.mfsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.myinterface.OnEvaluationDialogClickListener;
import com.dropbox.mfsdk.utils.ConvertUtils;

public class EvaluationDialog extends Dialog implements View.OnClickListener {

    //默认评分5星
    private float stars = 5;
    /**
     * The rating is compared exactly against this value, and stars starts at the same value so
     * both agree before any change.
     */
    private static final float FIVE_STAR=5;

    /**
     * Collects the dialog text and listener; content, notice and packageName default to empty
     * strings and buttonText to null, which leave the layout's own text in place.
     */
    public static class Builder {
        private String content = "";
        private String notice = "";
        private String packageName = "";
        private String buttonText;
        private OnEvaluationDialogClickListener listener;
        private Context context;

        /**
         * Holds the most recently built dialog; it stays null until build is called, and getDialog
         * returns it.
         */
        private EvaluationDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }
        public Builder setNotice(String notice) {
            this.notice = notice;
            return this;
        }
        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }
        public Builder setOnEvaluationDialogClickListener(OnEvaluationDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog and replaces the stored one.
         */
        public EvaluationDialog build() {
            dialog = new EvaluationDialog(context, packageName, notice, content, buttonText, listener);
            return dialog;
        }

        public EvaluationDialog getDialog() {
            return dialog;
        }
    }

    /**
     * These ids are resolved by name in onCreate and compared in onClick to tell the two buttons
     * apart; until onCreate runs they are zero.
     */
    private int contentId;
    private int titleId;
    private int buttonEvaluatId;
    private int buttonCloseId;
    private int ratingId;

    private Context mContext;
    private String packageName;
    private String notice;
    private String content;
    private String buttonText;
    private OnEvaluationDialogClickListener listener;

    private EvaluationDialog(Context context, int theme, String packageName, String notice, String content, String buttonText, OnEvaluationDialogClickListener listener) {
        super(context, theme);
        this.mContext = context;
        this.notice = notice;
        this.packageName = packageName;
        this.content = content;
        this.listener = listener;
        this.buttonText = buttonText;
    }

    public EvaluationDialog(Context context, String packageName, String notice, String content, String buttonText, OnEvaluationDialogClickListener listener) {
        // The theme is resolved by style name from the host package's resources.
        this(context, context.getResources().getIdentifier("CustomDialog", "style", context.getPackageName()), packageName, notice, content, buttonText, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Resources resources = getContext().getResources();
        final String packageName = getContext().getPackageName();

        setContentView(LayoutInflater.from(getContext()).inflate(resources.getIdentifier("dialog_evaluation", "layout", packageName), null));
        // Back presses and taps outside the window don't close it, so only the two buttons can
        // dismiss it.
        setCancelable(false);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Only the width is changed, to 280 dp converted to pixels; the height keeps the window's
        // current value.
        params.width = ConvertUtils.dp2px(getContext(), 280);
        window.setAttributes(params);

        buttonEvaluatId = resources.getIdentifier("btn_evaluat", "id", packageName);
        buttonCloseId = resources.getIdentifier("btn_close", "id", packageName);
        titleId = resources.getIdentifier("tv_title", "id", packageName);
        contentId = resources.getIdentifier("tv_content", "id", packageName);
        ratingId = resources.getIdentifier("rating_bar", "id", packageName);

        TextView tvTitle = (TextView) findViewById(titleId);
        // A null or empty notice keeps the title text defined in the layout; the same rule applies
        // to content and button text below.
        if (notice != null && !TextUtils.isEmpty(notice)) {
            tvTitle.setText(notice);
        }
        TextView tvContent = (TextView) findViewById(contentId);
        if (content != null && !TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        Button btnConfirm = (Button) findViewById(buttonEvaluatId);
        if (buttonText != null && !TextUtils.isEmpty(buttonText)) {
            btnConfirm.setText(buttonText);
        }
        Button button = (Button) findViewById(buttonCloseId);

        btnConfirm.setOnClickListener(this);
        button.setOnClickListener(this);

        RatingBar ratingBar = (RatingBar) findViewById(ratingId);
        // Starting the bar at five stars means pressing confirm without touching it takes the
        // evaluateByCore path.
        ratingBar.setRating(FIVE_STAR);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // stars follows every change, whether or not fromUser is set, and onClick reads
                // it.
                stars = rating;
                Log.d("RATING", String.valueOf(rating));
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == buttonEvaluatId) {
            // An exact comparison: a rating of 5.0 calls evaluateByCore, while 4.5 or lower calls
            // feedback.
            if (stars == FIVE_STAR) {
                MF.evaluateByCore(mContext);
            } else {
                MF.feedback(mContext);
            }
            // On confirm the listener receives the rating before the dialog closes, while the
            // close path dismisses first and then calls onCancel.
            if (listener != null) {
                listener.onEvaluat(stars);
            }
            dismiss();
        } else if (view.getId() == buttonCloseId) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    @Override
    protected void onStop() {
        // Only delegates to Dialog's onStop; there is no extra cleanup.
        super.onStop();
    }
}
