package com.belrinor.bluetoothmesh.adk.data_model.network;

/**
 * Exception class for subnet quantity limitation
 */
public class SubnetMaxExceededException extends Exception {
}
