package com.dropbox.mfsdk.enums;

/**
 * Renaming a constant changes name() and what valueOf() accepts.
 */
public enum MFHostType {   //内外网环境
    pro_hk, //hk环境  p a hk

    pro_ko, //ko环境  p a ko

    pro_us_eu, //eu&us环境  p a us&eu

    pro_chess, //象棋

    verify_tw, //验证环境

    debug
}
