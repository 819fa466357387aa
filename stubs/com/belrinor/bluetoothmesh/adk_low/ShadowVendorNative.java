/*
 * Stand-in for the vendor model part of the native mesh stack ble_mesh_lib (VendorNative):
 * registration of the local vendor models, and vendor messages between them and the simulated
 * nodes. A node's vendor model with the same ids that hears the message (SimulatedNode.hears: bound
 * to its app key, addressed) on a node it reaches (StandInGatt.reached) keeps it as its
 * state ("vendor.<model key>" in node.state), answers the sender with it when the flags ask for a
 * reply and publishes it when it has a publication. The local node hears such a message on each
 * registered vendor model with the same ids that is addressed (element address or subscription)
 * and bound to the key, through VendorCallbackNative.
 */
package com.belrinor.bluetoothmesh.adk_low;

import com.belrinor.bluetoothmesh.adk_low.callback.SendMessageCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashSet;
import java.util.Set;

@Implements(className = "com.belrinor.bluetoothmesh.adk_low.VendorNative", isInAndroidSdk = false)
public class ShadowVendorNative {

    /**
     * Message flags that ask for an answer to a unicast and to a group message.
     */
    static final int REPLY = 1, MULTICAST_REPLY = 2;

    /**
     * Registered local vendor models; their handlers live in memory only, so this is not saved
     * and a new start of the stack (StandInStack.resetVolatile) drops it.
     */
    private static final Set<Model> registered = new HashSet<>();

    static void reset() {
        registered.clear();
    }

    private static Model localVendorModel(Model model) throws ApiException {
        if (model == null || model.getVendorId() == StandInStack.SIG_VENDOR_ID || StandInStack.indexOfModel(model) < 0) {
            throw StandInStack.error("not a local vendor model", StandInStack.ERR_INVALID_PARAM);
        }
        return model;
    }

    @Implementation
    protected static int mesh_vendor_model_registered(Model model) throws ApiException {
        return registered.contains(localVendorModel(model)) ? 1 : 0;
    }

    @Implementation
    protected static void mesh_vendor_model_register(Model model, byte[] opcodes) throws ApiException {
        localVendorModel(model);
        if (opcodes == null || opcodes.length == 0) {
            throw StandInStack.error("no op codes", StandInStack.ERR_INVALID_PARAM);
        }
        registered.add(model);
    }

    @Implementation
    protected static void mesh_vendor_model_unregister(Model model) throws ApiException {
        if (!registered.remove(localVendorModel(model))) {
            throw StandInStack.error("vendor model not registered", StandInStack.ERR_NOT_FOUND);
        }
    }

    /**
     * Nothing configures the local node's publications, so a local vendor model publishes to no one.
     */
    @Implementation
    protected static PublishParameters mesh_vendor_model_publish_setting(Model model) throws ApiException {
        localVendorModel(model);
        return new PublishParameters();
    }

    @Implementation
    protected static void mesh_vendor_model_send(Model model, int appKeyIndex, int dst, byte[] va, byte[] message, int messageFlags, final SendMessageCallback callback) throws ApiException {
        localVendorModel(model);
        if (!StandInStack.localBindings(model).contains(appKeyIndex)) {
            throw StandInStack.error("app key not bound to the model", StandInStack.ERR_INVALID_PARAM);
        }
        if (va != null) {
            dst = StandInStack.virtualAddressHash(va);
        }
        if (dst == 0 || message == null) {
            throw StandInStack.error("no destination or message", StandInStack.ERR_INVALID_PARAM);
        }
        int src = StandInStack.localAddress() + model.getElem();
        StandInStack.nextSequenceNumber(model.getElem());
        StandInStack.post(new Runnable() {
            @Override
            public void run() {
                callback.success();
            }
        });
        boolean reply = (messageFlags & (dst < 0x8000 ? REPLY : MULTICAST_REPLY)) != 0;
        for (SimulatedNode node : StandInGatt.reached(StandInStack.boundNetKey(appKeyIndex))) {
            for (int e = 0; e < node.getElementCount(); e++) {
                int elementAddress = node.address + e;
                if (node.hears(elementAddress, model.getVendorId(), model.getModelId(), dst, appKeyIndex)) {
                    take(node, elementAddress, SimulatedNode.modelKey(elementAddress, model.getVendorId(), model.getModelId()),
                            model, src, appKeyIndex, message.clone(), reply);
                }
            }
        }
    }

    /**
     * The node's model keeps the message as its state, answers it if asked, and publishes it.
     */
    private static void take(SimulatedNode node, int elementAddress, String key, Model model, int src, int appKeyIndex, byte[] message, boolean reply) throws ApiException {
        node.state.put("vendor." + key, message);
        if (reply) {
            deliver(model.getVendorId(), model.getModelId(), elementAddress, src, appKeyIndex, null, message);
        }
        PublishParameters publication = node.publications.get(key);
        if (publication != null && (publication.getAddr() != 0 || publication.getVa() != null)) {
            int dst = publication.getVa() != null ? StandInStack.virtualAddressHash(publication.getVa()) : publication.getAddr();
            deliver(model.getVendorId(), model.getModelId(), elementAddress, dst, publication.getKeyIndex(), publication.getVa(), message);
        }
    }

    /**
     * A message from a node reaches the local vendor models with these ids that hear dst.
     */
    private static void deliver(int vendorId, int modelId, final int src, final int dst, final int appKeyIndex, final byte[] va, final byte[] message) {
        for (final Model model : StandInStack.localModels()) {
            boolean addressed = dst == StandInStack.localAddress() + model.getElem() || StandInStack.localSubscriptions(model).contains(dst);
            if (model.getVendorId() == vendorId && model.getModelId() == modelId && addressed
                    && registered.contains(model) && StandInStack.localBindings(model).contains(appKeyIndex)) {
                StandInStack.post(new Runnable() {
                    @Override
                    public void run() {
                        VendorCallbackNative.mesh_vendor_model_message_handler_fn_cb(model, appKeyIndex, src, dst, va, message.clone(), 0);
                    }
                });
            }
        }
    }
}
