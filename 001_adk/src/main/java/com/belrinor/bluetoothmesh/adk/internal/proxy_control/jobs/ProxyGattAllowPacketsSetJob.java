/*
 * Holds the connection, subnet and address for one allow-packets request, and routes the request's
 * outcome to a control callback. A flow-control visitor dispatches the job through accept to its
 * proxy GATT control visitor. The outcome arrives through handle, or through timeout, which
 * reports a TIMEOUT error the same way. cloneVisitable copies all four fields by reference.
 */
package com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.ProxyGattControlCallback;

public class ProxyGattAllowPacketsSetJob extends JobBase {

    private ProxyConnection proxyConnection;
    private Subnet subnet;
    private int allowAddress;

    private ProxyGattControlCallback callback;

    /**
     * A null error means success, and any non-null error goes to the error path. If no callback is
     * set, the outcome is ignored.
     */
    public void handle(ErrorType error) {
        if (callback != null) {
            if (error == null) {

                callback.success();
            } else {
                callback.error(error);
            }
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Double dispatch: the visitor picks its proxy control part, and that part's overload for
        // this job type handles it.
        visitor.getProxyGattControlVisitor().visit(this);
    }

    @Override
    public void timeout() {
        handle(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    /**
     * The clone keeps the same callback, so finishing either copy notifies the same listener.
     */
    @Override
    public ProxyGattAllowPacketsSetJob cloneVisitable() {

        ProxyGattAllowPacketsSetJob clone = new ProxyGattAllowPacketsSetJob();

        clone.setProxyConnection(proxyConnection);
        clone.setSubnet(subnet);
        clone.setAllowAddress(allowAddress);
        clone.setCallback(callback);

        return clone;
    }
    public ProxyConnection getProxyConnection() {
        return proxyConnection;
    }

    public void setProxyConnection(ProxyConnection proxyConnection) {
        this.proxyConnection = proxyConnection;
    }

    public Subnet getSubnet() {
        return subnet;
    }

    public void setSubnet(Subnet subnet) {
        this.subnet = subnet;
    }

    public int getAllowAddress() {
        return allowAddress;
    }

    public void setAllowAddress(int allowAddress) {
        this.allowAddress = allowAddress;
    }

    public ProxyGattControlCallback getCallback() {
        return callback;
    }

    public void setCallback(ProxyGattControlCallback callback) {
        this.callback = callback;
    }
}
