/*
 * Runs a two-step phone binding in a dialog. The send button asks ApiService to text a code to the
 * dial code and number, and the bind button submits that code. The listener hears of success, of
 * each refused code, and of the close button. The dial code field is filled from the local country
 * lookup if it is still empty when that answer arrives. The fields are found in onCreate, so the
 * click handlers rely on it having run first.
 */
package com.dropbox.mfsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dropbox.mfsdk.base.ApiService;
import com.dropbox.mfsdk.entry.CountryInfo;
import com.dropbox.mfsdk.response.INosignResponse;
import com.dropbox.mfsdk.response.IResponse;
import com.dropbox.mfsdk.response.MFOnResponseListener;
import com.dropbox.mfsdk.utils.ResourceUtils;

/**
 * Binds a phone number to the logged-in account: texts a code to dial code + number, then binds
 * with the code. The listener hears the binding, a refused code, or the dialog closed unbound.
 */
public class AssociatePhoneDialog extends Dialog implements View.OnClickListener {

    /**
     * One dialog can call onFailed several times: once for each refused code and once more if the
     * player then closes it.
     */
    public interface OnAssociatePhoneListener {
        void onSuccess();

        void onFailed(String message);
    }

    private final OnAssociatePhoneListener listener;
    private EditText etDialCode;
    private EditText etPhone;
    private EditText etCode;
    private Button btnSend;
    private Button btnBind;

    public AssociatePhoneDialog(Context context, OnAssociatePhoneListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceUtils.getStringText(getContext(), "mf_phone_title"));
        // Layout, ids and strings are looked up by name through ResourceUtils, so a renamed
        // resource is found missing only at run time.
        setContentView(LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "mf_dialog_associate_phone"), null));
        // Only the close button ends it unbound, so the listener always hears the outcome.
        setCancelable(false);

        etDialCode = findViewById(ResourceUtils.getId(getContext(), "mf_phone_dialcode"));
        etPhone = findViewById(ResourceUtils.getId(getContext(), "mf_phone_number"));
        etCode = findViewById(ResourceUtils.getId(getContext(), "mf_phone_code"));
        btnSend = findViewById(ResourceUtils.getId(getContext(), "mf_phone_send"));
        btnBind = findViewById(ResourceUtils.getId(getContext(), "mf_phone_bind"));
        btnSend.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        findViewById(ResourceUtils.getId(getContext(), "mf_phone_close")).setOnClickListener(this);

        // The player's country gives the dial code; the player may change it.
        ApiService.getLocalCountryData(new INosignResponse<CountryInfo>() {
            @Override
            public void onSuccess(CountryInfo info) {
                // The length check keeps a dial code the player typed before the lookup answered;
                // a null info leaves the field as it is.
                if (etDialCode.length() == 0 && info != null) {
                    etDialCode.setText(info.dialcode);
                }
            }
        });
    }

    private void toast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by identity. Any other view wired to this listener, which here is
        // only the close button, ends the dialog unbound.
        if (view == btnSend) {
            sendCode();
        } else if (view == btnBind) {
            bind();
        } else {
            dismiss();
            listener.onFailed(ResourceUtils.getStringText(getContext(), "mf_phone_cancelled"));
        }
    }

    private void sendCode() {
        String phone = etPhone.getText().toString().trim();
        if (phone.isEmpty()) {
            toast(ResourceUtils.getStringText(getContext(), "mf_phone_empty"));
            return;
        }
        // One request at a time; the player may ask again once it is answered.
        btnSend.setEnabled(false);
        // Only the number is checked for emptiness; the dial code is sent as typed, even if it is
        // empty.
        ApiService.sendVerificationCode(getContext(), etDialCode.getText().toString().trim(), phone,
                new MFOnResponseListener(new IResponse<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Both outcomes re-enable the button, so a failed send can be tried again.
                        btnSend.setEnabled(true);
                        toast(ResourceUtils.getStringText(getContext(), "mf_phone_code_sent"));
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        btnSend.setEnabled(true);
                        toast(msg);
                    }
                }));
    }

    private void bind() {
        String code = etCode.getText().toString().trim();
        if (code.isEmpty()) {
            toast(ResourceUtils.getStringText(getContext(), "mf_phone_code_empty"));
            return;
        }
        // The bind request carries only the code, not the number or the dial code.
        ApiService.associatePhone(getContext(), code, new MFOnResponseListener(new IResponse<String>() {
            @Override
            public void onSuccess(String data) {
                // On success the dialog is dismissed before the listener hears of it.
                dismiss();
                listener.onSuccess();
            }

            // The dialog stays open for another code.
            @Override
            public void onFailed(int code, String msg) {
                toast(msg);
                listener.onFailed(msg);
            }
        }));
    }
}
