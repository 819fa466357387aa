/*
 * Checks scene register requests through ControlElement and ControlGroup on networks from
 * ControlRecorder.network. It covers storing a scene on one element or on the whole group,
 * recalling it, deleting it, and recalling a scene no node stored. Scenes are first created on the
 * mesh network; after a store or delete the test compares the registers the nodes report with the
 * nodes recorded on the Scene object. Each group request is awaited once per node, and the answers
 * of several requests that share one recorder add up.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrinor.bluetoothmesh.adk.data_model.scene.Scene;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.ControlRequestParameters;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneDelete;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRecall;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRegisterGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneStore;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.specific.GenericOnOff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The scene registers of nodes, from BluetoothMesh.initialize, through ControlElement and ControlGroup.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneControlTest {

    /**
     * Builds a fresh acknowledged SceneMessageFlags for each call, so no two requests share one
     * instance.
     */
    private static SceneMessageFlags acknowledged() {
        SceneMessageFlags flags = new SceneMessageFlags();
        flags.setAcknowledged(true);
        return flags;
    }

    @Test
    public void sceneStoredOnAnElementIsInItsRegisterAndHasItsNode() throws Exception {
        StateNetwork net = ControlRecorder.network(0x0010, 0x0020);
        // The scene number 1 given here is what the register reports as current and lists among
        // its scenes.
        Scene scene = net.group.getSubnet().getNetwork().createScene("evening", 1);
        ControlRecorder store = new ControlRecorder();

        new ControlElement(net.elements.get(0), net.group).changeSceneRegister(new SceneStore(scene, acknowledged()), store);
        SceneRegisterStatus stored = store.await(1);
        assertEquals(SceneStatusCode.SUCCESS, stored.getStatusCode());
        assertEquals(1, stored.getCurrentScene());
        assertArrayEquals(new int[]{1}, stored.getScenes());
        // The store also records the element's node on the Scene, so the first of its nodes is
        // that node.
        assertEquals(net.elements.get(0).getNode(), scene.getNodes().iterator().next());

        ControlRecorder registers = new ControlRecorder();
        // Reading both nodes' registers shows the store on one element did not reach the other.
        new ControlGroup(net.group).getSceneValue(new SceneRegisterGet(), registers);
        registers.await(2);
        // The other of two answers is at 1 minus the stored element's index, since group answers
        // come in no fixed order.
        int other = 1 - registers.elements.indexOf(net.elements.get(0));
        assertArrayEquals(new int[0], ((SceneRegisterStatus) registers.statuses.get(other)).getScenes());
    }

    @Test
    public void sceneStoredOnTheGroupIsRecalledAndDeleted() throws Exception {
        StateNetwork net = ControlRecorder.network(0x0010, 0x0020);
        Scene one = net.group.getSubnet().getNetwork().createScene("evening", 1);
        Scene two = net.group.getSubnet().getNetwork().createScene("night", 2);
        ControlGroup group = new ControlGroup(net.group);
        ControlRecorder store = new ControlRecorder();
        group.changeSceneRegister(new SceneStore(one, acknowledged()), store);
        group.changeSceneRegister(new SceneStore(two, acknowledged()), store);
        // Two group stores on two nodes give four answers, all collected by the same recorder.
        store.await(4);
        // Each node that stored scene one is recorded on it, so the count is 2.
        assertEquals(2, one.getNodes().size());
        ControlElement second = new ControlElement(net.elements.get(1), net.group);
        GenericOnOff on = new GenericOnOff();
        on.setState(GenericOnOff.STATE.ON);
        ControlRecorder onOff = new ControlRecorder();
        // Changes the second node's on/off state after the scenes were stored, so the recall has
        // something to set back.
        second.setStatus(on, new ControlRequestParameters(true), onOff);
        onOff.await(1);

        ControlRecorder recall = new ControlRecorder();
        group.changeSceneRegister(new SceneRecall(one, 1, acknowledged()), recall);
        // Both nodes answer the recall; the status await returns reports scene 1 as current.
        assertEquals(Integer.valueOf(1), recall.<SceneStatus>await(2).getCurrentScene());
        ControlRecorder get = new ControlRecorder();
        // A plain SceneGet on the second element confirms the recalled scene is now its current
        // one.
        second.getSceneValue(new SceneGet(), get);
        assertEquals(Integer.valueOf(1), get.<SceneStatus>await(1).getCurrentScene());
        // the recall set back the on/off state the scene was stored with
        second.getStatus(new GenericOnOff(), onOff);
        // The onOff recorder is reused from the earlier set, so this read is its second callback
        // and await counts to 2.
        assertEquals(GenericOnOff.STATE.OFF, onOff.<GenericOnOff>await(2).getState());

        ControlRecorder delete = new ControlRecorder();
        group.changeSceneRegister(new SceneDelete(one, acknowledged()), delete);
        // Both nodes answer the delete; the status checked shows no current scene and only scene 2
        // left in the register.
        SceneRegisterStatus deleted = delete.await(2);
        assertEquals(0, deleted.getCurrentScene());
        assertArrayEquals(new int[]{2}, deleted.getScenes());
        // Deleting through the group empties scene one's node list while scene two keeps both
        // nodes.
        assertTrue(one.getNodes().isEmpty());
        assertEquals(2, two.getNodes().size());
    }

    @Test
    public void recallOfAnUnknownSceneReportsSceneNotFound() throws Exception {
        StateNetwork net = ControlRecorder.network(0x0010);
        ControlRecorder recall = new ControlRecorder();

        // Scene 7 is created on the network but no node stored it, so the element answers the
        // recall with SCENE_NOT_FOUND.
        new ControlElement(net.elements.get(0), net.group).changeSceneRegister(
                new SceneRecall(net.group.getSubnet().getNetwork().createScene("unknown", 7), 1, acknowledged()), recall);

        SceneStatus status = recall.await(1);
        assertEquals(SceneStatusCode.SCENE_NOT_FOUND, status.getStatusCode());
        // The current scene is reported as 0 since no scene was stored or recalled on this node.
        assertEquals(Integer.valueOf(0), status.getCurrentScene());
    }
}
