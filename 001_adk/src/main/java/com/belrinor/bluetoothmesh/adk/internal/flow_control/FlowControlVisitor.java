/*
 * Holds one instance of each specialised visitor, each built with this object as back-reference,
 * and hands them out through getters. It also keeps the FlowControl that registered itself here,
 * so code holding this visitor can reach it.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.CompositeControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.ConfigurationControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.FunctionalityBinderForAppKeyInGroupVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.FunctionalityBinderVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.FunctionalityControlLightControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.FunctionalityControlSceneVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.FunctionalityControlSensorVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.FunctionalityControlTimeVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.FunctionalityControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.NodeControlForAppKeyInGroupVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.NodeControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.ProxyGattControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.SchedulerVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.SigNotificationControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.VendorNotificationControlVisitor;

public class FlowControlVisitor {
    /**
     * Set by the FlowControl constructor and null until one is built with this visitor.
     */
    private FlowControl flowControl;

    private CompositeControlVisitor compositeControlVisitor = new CompositeControlVisitor(this);
    private ConfigurationControlVisitor configurationControlVisitor = new ConfigurationControlVisitor(this);
    /**
     * Typed as FunctionalityBinderVisitor but holding a
     * FunctionalityBinderForAppKeyInGroupVisitor, which is what the getter returns.
     */
    private FunctionalityBinderVisitor functionalityBinderVisitor = new FunctionalityBinderForAppKeyInGroupVisitor(this);
    private FunctionalityControlVisitor functionalityControlVisitor = new FunctionalityControlVisitor(this);
    private FunctionalityControlSensorVisitor functionalityControlSensorVisitor = new FunctionalityControlSensorVisitor(this);
    private FunctionalityControlTimeVisitor functionalityControlTimeVisitor = new FunctionalityControlTimeVisitor(this);

    /**
     * These fields are assigned in the constructor body, which runs after the field initializers
     * above.
     */
    private FunctionalityControlLightControlVisitor functionalityControlLightControlVisitor;
    private FunctionalityControlSceneVisitor functionalityControlSceneVisitor;
    private NodeControlVisitor nodeControlVisitor = new NodeControlVisitor(this);
    private SigNotificationControlVisitor sigNotificationControlVisitor;
    private VendorNotificationControlVisitor vendorNotificationControlVisitor;
    private ProxyGattControlVisitor proxyGattControlVisitor;
    private SchedulerVisitor schedulerVisitor;

    /**
     * After construction every visitor field is non-null and flowControl is still null.
     */
    public FlowControlVisitor() {
        functionalityControlSceneVisitor = new FunctionalityControlSceneVisitor(this);
        functionalityControlLightControlVisitor = new FunctionalityControlLightControlVisitor(this);
        // Replaces the NodeControlVisitor made by the field initializer, so getNodeControlVisitor
        // returns this subclass instance.
        nodeControlVisitor = new NodeControlForAppKeyInGroupVisitor(this);

        sigNotificationControlVisitor = new SigNotificationControlVisitor(this);
        vendorNotificationControlVisitor = new VendorNotificationControlVisitor(this);
        proxyGattControlVisitor = new ProxyGattControlVisitor(this);

        schedulerVisitor = new SchedulerVisitor(this);
    }

    /**
     * Null until a FlowControl has been constructed with this visitor.
     */
    public FlowControl getFlowControl() {
        return flowControl;
    }

    /**
     * A later FlowControl built with the same visitor replaces the earlier one here.
     */
    public void setFlowControl(FlowControl flowControl) {
        this.flowControl = flowControl;
    }
    public CompositeControlVisitor getCompositeControlVisitor() {
        return compositeControlVisitor;
    }

    public ConfigurationControlVisitor getConfigurationControlVisitor() {
        return configurationControlVisitor;
    }

    /**
     * Returns the FunctionalityBinderForAppKeyInGroupVisitor set at field initialization.
     */
    public FunctionalityBinderVisitor getFunctionalityBinderVisitor() {
        return functionalityBinderVisitor;
    }

    public FunctionalityControlVisitor getFunctionalityControlVisitor() {
        return functionalityControlVisitor;
    }

    public FunctionalityControlSensorVisitor getFunctionalityControlSensorVisitor() {
        return functionalityControlSensorVisitor;
    }

    public FunctionalityControlLightControlVisitor getFunctionalityControlLightControlVisitor() {
        return functionalityControlLightControlVisitor;
    }

    public FunctionalityControlSceneVisitor getFunctionalityControlSceneVisitor() {
        return functionalityControlSceneVisitor;
    }

    public FunctionalityControlTimeVisitor getFunctionalityControlTimeVisitor() {
        return functionalityControlTimeVisitor;
    }

    /**
     * Returns the NodeControlForAppKeyInGroupVisitor from the constructor, not the initializer
     * instance.
     */
    public NodeControlVisitor getNodeControlVisitor() {
        return nodeControlVisitor;
    }

    public SigNotificationControlVisitor getSigNotificationControlVisitor() {
        return sigNotificationControlVisitor;
    }

    public VendorNotificationControlVisitor getVendorNotificationControlVisitor() {
        return vendorNotificationControlVisitor;
    }

    public ProxyGattControlVisitor getProxyGattControlVisitor() {
        return proxyGattControlVisitor;
    }

    /**
     * Like every getter here, returns the same instance on each call.
     */
    public SchedulerVisitor getSchedulerVisitor() {
        return schedulerVisitor;
    }

}
