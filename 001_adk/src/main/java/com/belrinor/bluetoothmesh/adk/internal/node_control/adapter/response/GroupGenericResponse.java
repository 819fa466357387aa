package com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.response;

/**
 * Reply to an app key add or delete; it carries no data.
 */
public class GroupGenericResponse {
}
