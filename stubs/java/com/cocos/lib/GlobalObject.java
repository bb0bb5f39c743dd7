// Stand-in for the Cocos engine's GlobalObject: hands out the running CocosActivity as the engine's context.
package com.cocos.lib;

import android.app.Activity;
import android.content.Context;

public class GlobalObject {
    static Activity activity;

    /** The running CocosActivity, or null before one is created. */
    public static Context getContext() {
        return activity;
    }
}
