// Stand-in for the Cocos engine's CocosActivity: a plain Activity that makes itself the engine's context.
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;

public class CocosActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the real Cocos CocosActivity, this starts no engine or view.
        GlobalObject.activity = this;
    }
}
