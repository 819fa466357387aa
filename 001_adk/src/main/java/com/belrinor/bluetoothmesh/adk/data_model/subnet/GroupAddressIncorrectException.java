/*
 * Marker checked exception with no message or cause; its type alone signals the condition.
 */
package com.belrinor.bluetoothmesh.adk.data_model.subnet;

public class GroupAddressIncorrectException extends Exception {
}
