/*
 * Shows a themed dialog that loads the agreement page for one agreement type into a WebView and
 * closes when the user confirms. Layout, view ids and the theme are all looked up by name in the
 * host package at runtime. The constructors store the type and an optional listener, and onCreate
 * builds the view, sizes the window and loads the page URL. Pressing confirm dismisses the dialog
 * and then notifies the listener.
 */
package com.dropbox.mfsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.dropbox.mfsdk.base.ApiService;
import com.dropbox.mfsdk.base.MFContext;
import com.dropbox.mfsdk.enums.AgreementType;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.response.IResponse;
import com.dropbox.mfsdk.utils.ConvertUtils;
import com.dropbox.mfsdk.utils.SDKLogger;

public class AgreementDialog extends Dialog {

    private static final String TAG = "AgreementDialog";

    private OnConfirmListener confirmListener;

    private AgreementType type;

    public AgreementDialog(Context context, AgreementType type) {
        this(context, context.getResources().getIdentifier("AgreementDialog", "style", context.getPackageName()), type, null);
    }

    public AgreementDialog(Context context, AgreementType type, OnConfirmListener confirmListener) {
        this(context, context.getResources().getIdentifier("AgreementDialog", "style", context.getPackageName()), type, confirmListener);
    }

    public AgreementDialog(Context context, int theme, AgreementType type, OnConfirmListener confirmListener) {
        super(context, theme);

        // The context is cast to Activity, so constructing the dialog with any other kind of
        // Context throws ClassCastException; onCreate needs the activity's window manager.
        this.activity = (Activity) context;
        this.type = type;
        this.confirmListener = confirmListener;
    }


    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Resources resources = getContext().getResources();
        final String packageName = getContext().getPackageName();

        View rootView = LayoutInflater.from(getContext()).inflate(resources.getIdentifier("mf_dialog_agreement", "layout", packageName), null);
        setContentView(rootView);

        // The default display size is used so the dialog height follows the screen, e.g. a display
        // 1920 px tall gives a window 1728 px tall.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        Window window = getWindow();
        if (window != null) {
            // The width is a fixed 360 dp converted to pixels, independent of screen width.
            int width = ConvertUtils.dp2px(getContext(), 360);
            window.setLayout(width, (int) (point.y * 0.9));
        }


        web = rootView.findViewById(resources.getIdentifier("web_content", "id", packageName));

        Button btnAccept = rootView.findViewById(resources.getIdentifier("btn_confirm", "id", packageName));
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed; a null listener just closes it.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });


        // The URL is the agreement base URL plus "/", the type's string form, and query parameters
        // for the app id, SDK version and app version read from MFContext.
        String url = RemoteRequestUrl.agreement() + "/" + type
                + "?app_id=" + MFContext.appid
                + "&v_sdk=" + MFContext.SDK_VERSION
                + "&v_app=" + MFContext.version;
        web.loadUrl(url);
    }

    private WebView web;

    private void getRichText() {

        // The enum's name() is sent to the API, and the returned text is only written to the log.
        ApiService.getAgreement(type.name(), new IResponse<String>() {
            @Override
            public void onSuccess(String result) {
                SDKLogger.i(TAG, result);
            }
        });


    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
