/*
 * Checks that ModDialogClickListener.onClick makes one call logged under the "np.protect" tag. The
 * call must carry the activity the listener was built with and the clicked view, in that order;
 * the expected message also names a number and a null target.
 */
package com.jallalio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModDialogClickListenerTest {

    @Test
    public void clickHandsTheActivityAndTheViewToTheProtectorCall() throws Throwable {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModDialogClickListener listener = new ModDialogClickListener(activity);

        View view = new View(activity);
        listener.onClick(view);

        // Robolectric's ShadowLog keeps the Log calls made during the test, so the call is checked
        // through its log line.
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("np.protect");
        assertEquals(1, calls.size());
        assertEquals("call 87452 on null with [" + activity + ", " + view + "]", calls.get(0).msg);
    }
}
