package com.cocos.game;

import java.util.Map;

import jvmbridge.hidden.ClinitHelper;
import jvmbridge.NativeRegistrar;

public class Singnature {

    static {
        NativeRegistrar.registerNativesForClass(45, Singnature.class);
        ClinitHelper.special_clinit_45_40(Singnature.class);
    }

    private native static String getMD5String(byte[] bytes);

    private native static String md5(String str);

    /**
     * This is the only public entry point; getMD5String and md5 are private, so they are reachable
     * only from within this class.
     */
    public native static String singnature(Map<String,Object> paramsMap);

}
