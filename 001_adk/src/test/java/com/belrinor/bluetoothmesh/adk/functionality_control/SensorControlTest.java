/*
 * Drives sensor requests against a network from StateNetwork.provisioned, where every node has
 * SERVERS on element 0, sending through ControlElement to one element or through ControlGroup to
 * the group. The get and set helpers each make a fresh StateNetwork.Recorder, send one request on
 * the element that network saved, and wait for its first result. The tests check that descriptors
 * fill the element's sensor list, that setting and cadence values read back as they were set, and
 * that concurrent group requests keep their replies apart and keep running until canceled.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.Sensor;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.SensorPropertiesGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSensorSetupModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorCadenceSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorCadenceStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorDescriptors;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorSettingSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorSettingStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorSettingsStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.StatusTriggerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

/**
 * Sensors of nodes' elements (one present ambient temperature sensor each), from
 * BluetoothMesh.initialize, through ControlElement and ControlGroup.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"rawtypes", "unchecked"})
public class SensorControlTest {

    private static final int[] SERVERS = {0x1100, 0x1101};
    private static final int TEMPERATURE = 0x004F, SETTING = 0x0056, OTHER = 0x0050;

    // Element 0 of the most recent network; network must run before get or set, because both send
    // on it.
    private ControlElement element;

    // Provisions the given number of nodes and saves element 0 for the helpers.
    private StateNetwork network(int nodes) throws Exception {
        StateNetwork net = StateNetwork.provisioned(SERVERS, nodes);
        element = new ControlElement(net.elements.get(0), net.group);
        return net;
    }

    // T is inferred at the call site and the last status is cast to it unchecked, so a wrong type
    // fails only where the value is used; returns null when the first result is an error.
    private <T> T get(ControlValueGetSensorModel request, SensorPropertiesGet properties) {
        StateNetwork.Recorder recorder = new StateNetwork.Recorder();
        element.getSensorStatus(request, properties, recorder);
        return recorder.await(1);
    }

    private <T> T set(ControlValueSetSensorSetupModel request) {
        StateNetwork.Recorder recorder = new StateNetwork.Recorder();
        element.setSensorSetupValue(request, recorder);
        return recorder.await(1);
    }

    // Sets only whether the server must acknowledge, which decides whether a set gets a status
    // reply.
    private static SensorMessageFlags acknowledged(boolean acknowledged) {
        SensorMessageFlags flags = new SensorMessageFlags();
        flags.setAcknowledgeRequired(acknowledged);
        return flags;
    }

    @Test
    public void descriptorsGiveTheElementItsSensors() throws Exception {
        StateNetwork net = network(1);
        get(new SensorDescriptors(), SensorPropertiesGet.SensorPropertiesGetForDescriptor(0));
        Sensor sensor = net.elements.get(0).sensorsFromSensorServerModel().iterator().next();
        assertEquals(TEMPERATURE, sensor.getDescriptor().getPropertyID());
    }

    @Test
    public void cadenceAndSettingAreSetAndRead() throws Exception {
        network(1);
        // The temperature sensor must list exactly one setting property, SETTING.
        SensorSettingsStatus settings = get(new SensorSettingsStatus(),
                SensorPropertiesGet.SensorPropertiesGetForSensorSettingsStatus(TEMPERATURE));
        assertArrayEquals(new Integer[]{SETTING}, settings.getSensorSettingsPropertyIDs());

        SensorSettingSet setting = new SensorSettingSet();
        setting.setSensorPropertyID(TEMPERATURE);
        setting.setSettingPropertyID(SETTING);
        setting.setSettingRaw(new byte[]{0x30});
        setting.setSensorMessageFlags(acknowledged(true));
        // The acknowledged set's reply and the later read carry the same four bytes, so the value
        // the set wrote is the one stored.
        assertArrayEquals(new byte[]{0x56, 0, 0x03, 0x30}, this.<SensorSettingStatus>set(setting).getData());
        assertArrayEquals(new byte[]{0x56, 0, 0x03, 0x30}, this.<SensorSettingStatus>get(new SensorSettingStatus(),
                SensorPropertiesGet.SensorPropertiesGetForSensorSettingStatus(TEMPERATURE, SETTING)).getData());

        SensorCadenceSet cadence = new SensorCadenceSet();
        cadence.setSensorPropertyID(TEMPERATURE);
        cadence.setFastCadencePeriodDivisor(2);
        cadence.setStatusTriggerType(StatusTriggerType.VALUE);
        cadence.setStatusTriggerDeltaDown(new byte[]{1});
        cadence.setStatusTriggerDeltaUp(new byte[]{2});
        cadence.setStatusMinInterval(3);
        cadence.setFastCadenceLow(new byte[]{0x20});
        cadence.setFastCadenceHigh(new byte[]{0x40});
        cadence.setSensorMessageFlags(acknowledged(false));
        // Acknowledge is off, so no status is expected as the last result and set returns null;
        // the read below still shows that the cadence was applied.
        assertNull(set(cadence));
        // The trailing 1, 2, 3, 0x20 and 0x40 match the delta down, delta up, minimum interval,
        // fast cadence low and fast cadence high set above, in that order.
        assertArrayEquals(new byte[]{4, 1, 2, 3, 0x20, 0x40}, this.<SensorCadenceStatus>get(new SensorCadenceStatus(),
                SensorPropertiesGet.SensorPropertiesGetForSensorCadenceStatus(TEMPERATURE)).getData());
    }

    @Test
    public void groupGetsOfTwoPropertiesAtOnceEachGetTheirOwnReplies() throws Exception {
        StateNetwork net = network(2);
        ControlGroup group = new ControlGroup(net.group);
        StateNetwork.Recorder groupTemperature = new StateNetwork.Recorder();
        // Both group gets start before either is awaited, so the two requests are in flight
        // together.
        group.getSensorStatus(new SensorStatus(), SensorPropertiesGet.SensorPropertiesGetForSensorStatus(TEMPERATURE), groupTemperature);
        StateNetwork.Recorder groupOther = new StateNetwork.Recorder();
        group.getSensorStatus(new SensorStatus(), SensorPropertiesGet.SensorPropertiesGetForSensorStatus(OTHER), groupOther);
        // The recorders are awaited in the reverse of sending order, and each must hold exactly
        // two statuses, one per node, so no reply for one property lands in the other's recorder.
        groupOther.await(2);
        groupTemperature.await(2);
        assertEquals(2, groupTemperature.statuses.size());
        assertEquals(2, groupOther.statuses.size());
    }

    @Test
    public void groupSensorRequestsReachEveryNodeUntilCanceled() throws Exception {
        StateNetwork net = network(2);
        ControlGroup group = new ControlGroup(net.group);
        SensorSettingSet setting = new SensorSettingSet();
        setting.setSensorPropertyID(TEMPERATURE);
        setting.setSettingPropertyID(SETTING);
        setting.setSettingRaw(new byte[]{0x31});
        setting.setSensorMessageFlags(acknowledged(true));
        StateNetwork.Recorder set = new StateNetwork.Recorder();
        group.setSensorSetupValue(setting, set);
        set.await(2);
        // Comparing as sets ignores arrival order and checks that every element answered the group
        // set.
        assertEquals(new HashSet<>(net.elements), new HashSet<>(set.elements));

        StateNetwork.Recorder get = new StateNetwork.Recorder();
        MeshTask task = group.getSensorStatus(new SensorStatus(), SensorPropertiesGet.SensorPropertiesGetForSensorStatus(TEMPERATURE), get);
        get.await(2);
        assertEquals(new HashSet<>(net.elements), new HashSet<>(get.elements));
        // Canceling after both replies must still deliver one more result, because await(3) counts
        // statuses and errors together; the first error must be TASK_CANCELED, so no error came
        // before the cancel.
        task.cancel();
        get.await(3);
        assertEquals(ErrorType.TYPE.TASK_CANCELED, get.errors.get(0).getType());
    }
}
