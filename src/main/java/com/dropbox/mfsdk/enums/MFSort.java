/*
 * Sort direction whose toString yields "asc" or "desc", matching each constant's name(), so either
 * method gives the same text.
 */
package com.dropbox.mfsdk.enums;

public enum MFSort {
    asc,
    desc;

    @Override
    public String toString() {
        String dataSort = "";
        switch (this) {
            case asc:
                dataSort = "asc";
                break;
            case desc:
                dataSort = "desc";
                break;
        }
        return dataSort;
    }
}
