// Stand-in for AndroidX fragment's FragmentActivity: a plain framework Activity.
package androidx.fragment.app;

import android.app.Activity;

/**
 * The class body is empty, so it has none of AndroidX's fragment support, such as
 * getSupportFragmentManager.
 */
public class FragmentActivity extends Activity {
}
