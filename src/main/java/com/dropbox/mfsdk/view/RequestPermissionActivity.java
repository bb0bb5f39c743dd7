/*
 * Shows one system permission prompt for the permissions and requestCode extras, hands the result
 * to XPermissionUtils, then finishes. A missing requestCode extra defaults to 0.
 */
package com.dropbox.mfsdk.view;

import android.app.Activity;
import android.os.Bundle;

import com.dropbox.mfsdk.utils.XPermissionUtils;

/**
 * Asks for the permissions XPermissionUtils hands in as extras, passes the answer back to it and
 * closes.
 */
public class RequestPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity is still waiting for the first prompt's answer.
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra("permissions"), getIntent().getIntExtra("requestCode", 0));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // The activity finishes only here, after the result has been handed on, so it lives for
        // exactly one prompt's answer.
        finish();
    }
}
