/*
 * One upgrade step from a previous version string to a new one, reporting success.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.migration;

public interface Migration {
    String getPreviousVersion();
    String getNewVersion();
    boolean migrate();
}
