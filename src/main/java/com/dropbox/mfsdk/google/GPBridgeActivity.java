/*
 * Shows a full-window layout that blocks touches, then starts a single-product purchase for the
 * "sku" intent extra through the shared BillingManagerNew. The manager's callbacks are forwarded
 * to MF.mfContext.imfListener with type 3. Updated purchases are passed on one by one and show the
 * spinner while server verification runs. Verification success or any error hides the spinner and
 * finishes the activity.
 */
package com.dropbox.mfsdk.google;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.billingclient.api.Purchase;
import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.utils.SDKLogger;

import java.util.List;

public class GPBridgeActivity extends Activity {

    private String sku;
    private ProgressBar progressBar;

    /**
     * This listener is installed on the shared manager, so it also receives purchases replayed by
     * queries while it is set.
     */
    private final BillingManagerNew.BillingUpdatesListener billingUpdatesListener = new BillingManagerNew.BillingUpdatesListener() {

        @Override
        public void onBillingClientSetupFinished() {

        }

        @Override
        public void onConsumeFinished(String token, int result, String purchasesId) {

        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            for (Purchase purchase : purchases){
                MF.mfContext.imfListener.onPurchasesUpdate(purchase);
            }

            // The spinner is shown here and stays visible until onVerifySuccess or onError hides
            // it.
            if(progressBar != null){
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onVerifySuccess(String ext) {
            MF.mfContext.imfListener.onSuccess(3, ext);
            if(progressBar != null){
                progressBar.setVisibility(View.GONE);
            }
            finish();
        }

        @Override
        public void onError(int code, String message) {
            MF.mfContext.imfListener.onFailed(3, code, message);
            if(progressBar != null){
                progressBar.setVisibility(View.GONE);
            }
            finish();
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout mLayout = new LinearLayout(GPBridgeActivity.this);
        mLayout.setGravity(Gravity.CENTER);
        mLayout.setBackgroundDrawable(null);
        progressBar = new ProgressBar(this);
        mLayout.addView(progressBar);
        progressBar.setVisibility(View.GONE);

        //不可触
        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        setContentView(mLayout);

        sku = getIntent().getStringExtra("sku");
        getIntent().getStringExtra("extInfo");
        getIntent().getStringExtra("price");
        getIntent().getStringExtra("orderId");

        // getInstance makes this activity the manager's activity only when a new manager is built.
        BillingManagerNew.getInstance(this)
                .setBillingUpdatesListener(billingUpdatesListener)
                .googleBilling(sku);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKLogger.i("GPBridgeActivity","onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKLogger.i("GPBridgeActivity","onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKLogger.i("GPBridgeActivity","onDestroy");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SDKLogger.i("GPBridgeActivity","onBackPressed");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        SDKLogger.i("GPBridgeActivity","onKey" + keyCode);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish call, including those from onVerifySuccess, onError and the default
        // back handling.
        MF.hideNav(this);
    }
}
