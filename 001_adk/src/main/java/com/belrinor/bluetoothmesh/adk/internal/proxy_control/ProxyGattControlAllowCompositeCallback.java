/*
 * Receives a batch of allow-packets job results, each paired with its job; ProxyGattControl calls
 * both methods once per batch.
 */
package com.belrinor.bluetoothmesh.adk.internal.proxy_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs.ProxyGattAllowPacketsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.util.Pair;

import java.util.List;

public interface ProxyGattControlAllowCompositeCallback {

    void success(List<Pair<ProxyGattAllowPacketsSetJob, Object>> successes);

    void error(List<Pair<ProxyGattAllowPacketsSetJob, ErrorType>> errors);
}
