/*
 * Four constants whose ordinal values and values() order follow the declaration order.
 */
package com.dropbox.mfsdk.enums;

public enum Platform {
    MBean, Facebook, Google, PlayGame,
}
