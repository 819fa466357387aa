/*
 * Runs proxy filter jobs that allow or deny an address on a proxy connection over GATT. Each visit
 * passes three values to the singleton ProxyGattAdapter: the job's address, the key index of its
 * subnet's network key, and the GATT handle of the proxy connection's device. Both success and
 * failure end with jobDone on the parent visitor's flow control. Each also passes a Runnable that
 * calls the job's handle with either a null error or the reported error.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.connectable_device.ProxyGattAdapter;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs.ProxyGattAllowPacketsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs.ProxyGattDenyPacketsSetJob;

/**
 * Unlike the other visitors here, it does not extend FlowControlSubVisitor; it keeps the parent
 * visitor in its own field instead.
 */
public class ProxyGattControlVisitor  {

    private FlowControlVisitor flowControlVisitor;
    /**
     * Package-private and taken from the singleton once, at construction, so code in the same
     * package can replace it afterwards.
     */
    ProxyGattAdapter proxyGattAdapter;

    public ProxyGattControlVisitor(FlowControlVisitor flowControlVisitor) {
        this.flowControlVisitor = flowControlVisitor;
        proxyGattAdapter = ProxyGattAdapter.getInstance();
    }

    public void visit(final ProxyGattAllowPacketsSetJob job){
        // The call chain reads the subnet, net key, proxy connection and connectable device before
        // dispatch, so each of them must be set on the job.
        proxyGattAdapter.allowAddress(job.getAllowAddress(), job.getSubnet().getNetKey().getKeyIndex(), job.getProxyConnection().getConnectableDevice().getGattHandle(), new ProxyGattAdapter.ProxyGattCallback() {
            @Override
            public void success() {
                // Success is reported to flow control and to the job with a null error.
                flowControlVisitor.getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(null);
                    }
                });
            }

            @Override
            public void failure(final ErrorType errorType) {
                flowControlVisitor.getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(errorType);
                    }
                });
            }
        });
    }

    public void visit(final ProxyGattDenyPacketsSetJob job){
        // Deny mirrors allow; the two visits differ only in the address getter and the adapter
        // method.
        proxyGattAdapter.denyAddress(job.getDenyAddress(), job.getSubnet().getNetKey().getKeyIndex(), job.getProxyConnection().getConnectableDevice().getGattHandle(), new ProxyGattAdapter.ProxyGattCallback() {
            @Override
            public void success() {
                flowControlVisitor.getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(null);
                    }
                });
            }

            @Override
            public void failure(final ErrorType errorType) {
                flowControlVisitor.getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(errorType);
                    }
                });
            }
        });
    }

}
