/*
 * Serves the light LC, scene, time and scheduler tests as one listener type. A single
 * ControlRecorder can be passed as element callback, group handler or publication handler for any
 * of those four request families. Each typed success overload forwards into the generic recording
 * of StateNetwork.Recorder, so tests read results through the same await, statuses, elements and
 * errors used elsewhere. The static network helper builds a StateNetwork whose nodes carry the
 * servers these families need, then initializes the mesh stack on it. publish adds a publication
 * entry to a simulated node so that node's server model publishes to an address.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerElementPublicationCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;
import com.belrinor.bluetoothmesh.adk_low.PublishParameters;
import com.belrinor.bluetoothmesh.adk_low.SimulatedNode;
import com.belrinor.bluetoothmesh.adk_low.StandInStack;

/**
 * Records, as StateNetwork.Recorder, what the callbacks and handlers of light LC, scene, time and
 * scheduler requests receive; builds the StateNetwork their tests use.
 */
@SuppressWarnings("rawtypes")
class ControlRecorder extends StateNetwork.Recorder implements LightControlElementCallback, LightControlGroupHandler, LightControlElementPublicationHandler,
        LightControlGroupPublicationHandler, SceneElementCallback, SceneGroupHandler, SceneElementPublicationHandler,
        SceneGroupPublicationHandler, TimeElementCallback, TimeGroupHandler, TimeElementPublicationHandler,
        TimeGroupPublicationHandler, SchedulerElementCallback, SchedulerGroupHandler, SchedulerElementPublicationCallback,
        SchedulerGroupPublicationHandler {
    /**
     * The generic on/off server, the light LC, scene, time and scheduler servers and setup servers.
     */
    static final int[] SERVERS = {0x1000, 0x130F, 0x1310, 0x1203, 0x1204, 0x1200, 0x1201, 0x1206, 0x1207};

    /**
     * A StateNetwork whose nodes have SERVERS; the local node is at address 1.
     */
    static StateNetwork network(int... addresses) throws Exception {
        // The network has to be built before initialization, because initializeNetwork takes the
        // network reached through the StateNetwork's group and its subnet.
        StateNetwork net = new StateNetwork(SERVERS, addresses);
        // Initializes the stack with 0x0001 as the local address; the shown tests call this helper
        // before they create any ControlElement or ControlGroup on the result.
        BluetoothMesh.getInstance().initializeNetwork(net.group.getSubnet().getNetwork(), 0x0001, 0);
        return net;
    }

    /**
     * The server model of the node publishes to address with the group's app key (index 0).
     */
    static void publish(SimulatedNode record, int serverModel, int address) {
        // Only the address and key index are set here; every other publish setting keeps whatever
        // a new PublishParameters holds.
        PublishParameters publication = new PublishParameters();
        publication.setAddr(address);
        publication.setKeyIndex(0);
        // The entry is keyed through SimulatedNode.modelKey from the node's own address,
        // SIG_VENDOR_ID and the server model id, so it applies to that one model on that node.
        record.publications.put(SimulatedNode.modelKey(record.address, StandInStack.SIG_VENDOR_ID, serverModel), publication);
    }

    /**
     * The Object cast is what selects the inherited recording overload; without it this call would
     * resolve to this same method and recurse without end. The three overloads below do the same
     * for scene, time and scheduler responses.
     */
    public void success(Element element, Group group, LightControlResponse status) {
        success(element, group, (Object) status);
    }

    public void success(Element element, Group group, SceneResponse status) {
        success(element, group, (Object) status);
    }

    public void success(Element element, Group group, TimeResponse status) {
        success(element, group, (Object) status);
    }

    public void success(Element element, Group group, SchedulerResponse status) {
        success(element, group, (Object) status);
    }
}
