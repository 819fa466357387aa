package com.belrinor.bluetoothmesh.adk.data_model;

/**
 * Security level of a node: LOW when it was provisioned without OOB, HIGH with OOB.
 */
public enum Security {
    LOW,
    HIGH
}
