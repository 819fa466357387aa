package com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.response;

/**
 * Reply to a net key add or delete; it carries no data.
 */
public class SubnetGenericResponse {
}
