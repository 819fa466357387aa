/*
 * Drives light LC requests through ControlElement and ControlGroup on networks built by
 * ControlRecorder.network, some with two nodes whose answers must be told apart by element. Each
 * request gets its own ControlRecorder, and the test waits for one answer from an element or one
 * per node from the group. One test advances the Robolectric main looper so a timed transition can
 * finish before the new state is read.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlLightOnOff;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMode;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlLightOnOffGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlModeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlPropertyGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlLightOnOffSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlModeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlPropertySet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlLightOnOffStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlModeStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlPropertyStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;

/**
 * Light LC states of nodes' elements, from BluetoothMesh.initialize, through ControlElement and ControlGroup.
 */
@RunWith(RobolectricTestRunner.class)
public class LightControlTest {

    /**
     * Acknowledged flags shared by every request here, so each set is answered with a status.
     */
    private static final LightControlMessageFlags ACKNOWLEDGED = LightControlMessageFlags.withAcknowledged(true);

    @Test
    public void modeIsSetOnAnElementAndReadOnTheGroup() throws Exception {
        // ControlRecorder.network takes node addresses, here 0x0010 and 0x0020, rather than a node
        // count.
        StateNetwork net = ControlRecorder.network(0x0010, 0x0020);
        ControlRecorder set = new ControlRecorder();

        new ControlElement(net.elements.get(0), net.group).setLightControlValue(new LightControlModeSet(LightControlMode.ON, ACKNOWLEDGED), set);
        assertEquals(LightControlMode.ON, set.<LightControlModeStatus>await(1).getMode());

        ControlRecorder get = new ControlRecorder();
        new ControlGroup(net.group).getLightControlValue(new LightControlModeGet(), get);
        get.await(2);
        assertEquals(new HashSet<>(net.elements), new HashSet<>(get.elements));
        // Group answers can arrive in any order, so the index of the element that was set locates
        // its status in the statuses list, which is read at the same index.
        int on = get.elements.indexOf(net.elements.get(0));
        assertEquals(LightControlMode.ON, ((LightControlModeStatus) get.statuses.get(on)).getMode());
        // With two answers, 1 - on is the other node's index; its mode was never set and is
        // expected to read OFF.
        assertEquals(LightControlMode.OFF, ((LightControlModeStatus) get.statuses.get(1 - on)).getMode());
    }

    @Test
    public void lightTurnsOnAfterItsTransition() throws Exception {
        StateNetwork net = ControlRecorder.network(0x0010);
        ControlElement element = new ControlElement(net.elements.get(0), net.group);
        // Asks to turn the light on with a transition time of 1000, set on the next line, so the
        // first status reports the change still in progress.
        LightControlLightOnOffSet on = new LightControlLightOnOffSet(LightControlLightOnOff.NOT_OFF_AND_NOT_STANDBY, 1, ACKNOWLEDGED);
        on.setTransitionTime(1000);
        ControlRecorder set = new ControlRecorder();

        element.setLightControlValue(on, set);
        // Right after the set the present state is still OFF_OR_STANDBY, with the full 1000
        // remaining.
        LightControlLightOnOffStatus moving = set.await(1);
        assertEquals(LightControlLightOnOff.OFF_OR_STANDBY, moving.getPresentLightOnOff());
        assertEquals(LightControlLightOnOff.NOT_OFF_AND_NOT_STANDBY, moving.getTargetLightOnOff());
        assertEquals(Integer.valueOf(1000), moving.getRemainingTime());

        // Advances the main looper by the same 1000 ms so the transition can complete before the
        // read below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ControlRecorder get = new ControlRecorder();
        element.getLightControlValue(new LightControlLightOnOffGet(), get);
        assertEquals(LightControlLightOnOff.NOT_OFF_AND_NOT_STANDBY, get.<LightControlLightOnOffStatus>await(1).getPresentLightOnOff());
    }

    @Test
    public void propertyIsSetOnTheGroupAndReadOnAnElement() throws Exception {
        StateNetwork net = ControlRecorder.network(0x0010, 0x0020);
        ControlRecorder set = new ControlRecorder();

        // Sets the property on every node through the group; await(2) waits until both nodes have
        // answered.
        new ControlGroup(net.group).setLightControlValue(new LightControlPropertySet(0x002B, new byte[]{0x10, 0x27}, ACKNOWLEDGED), set);
        set.await(2);

        ControlRecorder get = new ControlRecorder();
        // Reads from the second element only, showing the group set reached a node other than the
        // first.
        new ControlElement(net.elements.get(1), net.group).getLightControlValue(new LightControlPropertyGet(0x002B), get);
        LightControlPropertyStatus status = get.await(1);
        assertEquals(0x002B, status.getPropertyId());
        assertArrayEquals(new byte[]{0x10, 0x27}, status.getPropertyValue());
        // The one answer recorded comes from that second element.
        assertEquals(net.elements.get(1), get.elements.get(0));
    }
}
