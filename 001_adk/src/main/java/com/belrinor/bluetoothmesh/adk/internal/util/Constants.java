package com.belrinor.bluetoothmesh.adk.internal.util;

/**
 * General, app wide constants.
 */
public class Constants {

    /** Index of the main element of the Provisioner. */
    public static final int PROVISIONER_MAIN_ELEMENT_INDEX = 0;
}
