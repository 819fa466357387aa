/*
 * Stand-in for how the light LC, scene, time and scheduler servers of the simulated nodes, as the
 * native mesh stack ble_mesh_lib reaches them, send a status: to the client that asked, and, when
 * their state changed, to the publication address of the family's server model. Also holds each
 * element's state of these families in its node record (SimulatedNode.state).
 */
package com.belrinor.bluetoothmesh.adk_low;

final class StandInModelStatus {

    /**
     * Calls the family's *CallbackNative entry point with one status.
     */
    interface Sender {
        void send(Model client, int src, int dst, int appKeyIndex);
    }

    private StandInModelStatus() {
    }

    /**
     * The state kept under key@element in the node record of element, put there first if absent.
     */
    @SuppressWarnings("unchecked")
    static <T> T state(int element, String key, T initial) {
        SimulatedNode node = (SimulatedNode) StandInStack.node(element);
        if (!node.state.containsKey(key + "@" + element)) {
            node.state.put(key + "@" + element, initial);
        }
        return (T) node.state.get(key + "@" + element);
    }

    /**
     * The status of element: to the client when answer, and published by serverModel when changed.
     */
    static void status(final Model client, final int element, final int appKeyIndex, boolean answer, boolean changed,
                       int serverModel, int clientModel, final Sender sender) {
        if (answer) {
            final int dst = StandInStack.localAddress() + client.getElem();
            StandInStack.post(new Runnable() {
                @Override
                public void run() {
                    sender.send(client, element, dst, appKeyIndex);
                }
            });
        }
        if (changed) {
            publish(element, serverModel, clientModel, sender);
        }
    }

    /**
     * Heard by each local client model of the family that is bound to the publication's app key and
     * is addressed by it (its unicast address, or a subscribed group or virtual address).
     */
    private static void publish(final int element, int serverModel, int clientModel, final Sender sender) {
        SimulatedNode node = (SimulatedNode) StandInStack.node(element);
        final PublishParameters publication = node == null ? null
                : node.publications.get(SimulatedNode.modelKey(element, StandInStack.SIG_VENDOR_ID, serverModel));
        if (publication == null || (publication.getAddr() == 0 && publication.getVa() == null)) {
            return;
        }
        try {
            final int addr = publication.getVa() != null ? StandInStack.virtualAddressHash(publication.getVa()) : publication.getAddr();
            for (final Model local : StandInStack.localModels()) {
                if (local.getVendorId() == StandInStack.SIG_VENDOR_ID && local.getModelId() == clientModel
                        && StandInStack.localBindings(local).contains(publication.getKeyIndex())
                        && (StandInStack.localSubscriptions(local).contains(addr) || addr == StandInStack.localAddress() + local.getElem())) {
                    StandInStack.post(new Runnable() {
                        @Override
                        public void run() {
                            sender.send(local, element, addr, publication.getKeyIndex());
                        }
                    });
                }
            }
        } catch (ApiException e) {
            // a label the stack cannot hash is heard by nobody
        }
    }
}
