/*
 * Holds six lists that describe an unbinding outcome: nodes, SIG models and vendor models that
 * were unbound, plus the same three kinds that were not. Each item that was not unbound is paired
 * with an ErrorType. Every list starts empty. Getters return the live lists, so callers can append
 * to them, and setters replace a list by reference without copying it.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.group;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SigModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class GroupRemovalErrorResult {
    private List<NodeImpl> unbindedNodes = new ArrayList<>();
    private List<SigModelImpl> unbindedSigModels = new ArrayList<>();
    private List<VendorModelImpl> unbindedVendorModels = new ArrayList<>();
    /**
     * Each pair couples the node that was not unbound with the ErrorType recorded for it; the two
     * model lists that follow use the same pairing.
     */
    private List<Pair<NodeImpl, ErrorType>> notUnbindedNodes = new ArrayList<>();
    private List<Pair<SigModelImpl, ErrorType>> notUnbindedSigModels = new ArrayList<>();
    private List<Pair<VendorModelImpl, ErrorType>> notUnbindedVendorModels = new ArrayList<>();

    public List<NodeImpl> getUnbindedNodes() {
        return unbindedNodes;
    }

    /**
     * The given list becomes the field itself, so later changes to it show through the getter, and
     * null replaces the empty default.
     */
    public void setUnbindedNodes(List<NodeImpl> unbindedNodes) {
        this.unbindedNodes = unbindedNodes;
    }

    public List<SigModelImpl> getUnbindedSigModels() {
        return unbindedSigModels;
    }

    public void setUnbindedSigModels(List<SigModelImpl> unbindedSigModels) {
        this.unbindedSigModels = unbindedSigModels;
    }

    public List<VendorModelImpl> getUnbindedVendorModels() {
        return unbindedVendorModels;
    }

    public void setUnbindedVendorModels(List<VendorModelImpl> unbindedVendorModels) {
        this.unbindedVendorModels = unbindedVendorModels;
    }

    public List<Pair<NodeImpl, ErrorType>> getNotUnbindedNodes() {
        return notUnbindedNodes;
    }

    public void setNotUnbindedNodes(List<Pair<NodeImpl, ErrorType>> notUnbindedNodes) {
        this.notUnbindedNodes = notUnbindedNodes;
    }

    public List<Pair<SigModelImpl, ErrorType>> getNotUnbindedSigModels() {
        return notUnbindedSigModels;
    }

    public void setNotUnbindedSigModels(List<Pair<SigModelImpl, ErrorType>> notUnbindedSigModels) {
        this.notUnbindedSigModels = notUnbindedSigModels;
    }

    public List<Pair<VendorModelImpl, ErrorType>> getNotUnbindedVendorModels() {
        return notUnbindedVendorModels;
    }

    public void setNotUnbindedVendorModels(List<Pair<VendorModelImpl, ErrorType>> notUnbindedVendorModels) {
        this.notUnbindedVendorModels = notUnbindedVendorModels;
    }
}
