/*
 * Receives a batch of deny-packets job results, each paired with its job; ProxyGattControl calls
 * success, then error, once per batch.
 */
package com.belrinor.bluetoothmesh.adk.internal.proxy_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs.ProxyGattDenyPacketsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.util.Pair;

import java.util.List;

public interface ProxyGattControlDenyCompositeCallback {

    void success(List<Pair<ProxyGattDenyPacketsSetJob, Object>> successes);

    void error(List<Pair<ProxyGattDenyPacketsSetJob, ErrorType>> errors);
}
