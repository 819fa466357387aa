package com.belrinor.bluetoothmesh.adk.functionality_control;

/**
 * Handle of a running group request or subscription. Cancel stops further results from reaching
 * the handler given with the request.
 */
public interface MeshTask {

    void cancel();

}
