/*
 * Plain record filled from JSON; one type serves both as a single country and, through countries,
 * as the full list.
 */
package com.dropbox.mfsdk.entry;

import java.util.List;

/**
 * The player's country (ISO code, name, phone dial code) and the countries the SDK supports.
 */
public class CountryInfo {
    public String code;
    public String name;
    public String dialcode;
    public List<CountryInfo> countries;
}
