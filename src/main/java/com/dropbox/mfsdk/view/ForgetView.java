/*
 * Checks the typed e-mail locally, then asks ApiService to send a reset link while the activity's
 * progress spinner is shown. The outcome is written into the error TextView, which also serves as
 * the status line. The context must be an MFActivity: the constructor casts it, and the back
 * button and the spinner go through it.
 */
package com.dropbox.mfsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.mfsdk.base.ApiService;
import com.dropbox.mfsdk.response.IResponse;
import com.dropbox.mfsdk.utils.ResourceUtils;
import com.dropbox.mfsdk.utils.StringUtils;

/**
 * Forgotten password: sends a reset link to the account's e-mail.
 */
public class ForgetView extends LinearLayout implements View.OnClickListener {
    private final MFActivity activity;
    private final EditText email;
    private final TextView error;
    /**
     * Ids are resolved by name once in the constructor and compared with the clicked view's id in
     * onClick.
     */
    private final int backId, sendId;

    public ForgetView(Context context) {
        super(context);
        activity = (MFActivity) context;
        backId = ResourceUtils.getId(context, "mf_back");
        sendId = ResourceUtils.getId(context, "mf_send");
        View rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "mf_forget_layout"), this);
        email = rootView.findViewById(ResourceUtils.getId(context, "email"));
        error = rootView.findViewById(ResourceUtils.getId(context, "mf_error"));
        rootView.findViewById(backId).setOnClickListener(this);
        rootView.findViewById(sendId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backId) {
            activity.onBackPressed();
        } else if (v.getId() == sendId) {
            // An empty address and one that fails StringUtils.checkEmail each set a message and
            // return before any request. Only an address that passes both checks clears the line
            // and starts the request.
            String mail = email.getText().toString().trim();
            if (mail.isEmpty()) {
                error.setText(ResourceUtils.getStringText(getContext(), "email_empty"));
                return;
            }
            if (!StringUtils.checkEmail(mail)) {
                error.setText(ResourceUtils.getStringText(getContext(), "email_invalid"));
                return;
            }
            error.setText("");
            activity.showProgress();
            ApiService.forgotPassword(mail, new IResponse<String>() {
                @Override
                public void onSuccess(String data) {
                    // Both callbacks dismiss the spinner first, so it never stays up once an
                    // answer arrives.
                    activity.dismissProgress();
                    String sent = ResourceUtils.getStringText(getContext(), "mf_reset_sent");
                    // The success text goes into the status line, where it stays, and is also
                    // shown as a long toast.
                    error.setText(sent);
                    Toast.makeText(getContext(), sent, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailed(int code, String msg) {
                    activity.dismissProgress();
                    error.setText(msg);
                }
            });
        }
    }
}
