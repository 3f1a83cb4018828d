package com.calrerix.constants;

/**
 * The constants file for the whole library
 */

public class AppConstants {
    /**
     * Language code for Portuguese, the only language given a constant here.
     */
    public static final String PT_LANGUAGE = "pt";
}
