/*
 * Exercises generic and lighting state requests end to end against simulated nodes. It covers set
 * and get through a single ControlElement, group requests answered by every node, notifications
 * from a publishing server, and the error for a model the element lacks. Most tests build a
 * provisioned StateNetwork through the network helper, which also stores a ControlElement for the
 * first element in a field. The get, getWithParams and set helpers then use that field: each sends
 * one request with a fresh Recorder and returns what await(1) yields, typed as the caller names
 * it.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.MeshTestSupport;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.ControlRequestParameters;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetWithParamsSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.specific.GenericBattery;
import com.belrinor.bluetoothmesh.adk.functionality_control.specific.GenericLevel;
import com.belrinor.bluetoothmesh.adk.functionality_control.specific.GenericLocationGlobal;
import com.belrinor.bluetoothmesh.adk.functionality_control.specific.GenericLocationLocal;
import com.belrinor.bluetoothmesh.adk.functionality_control.specific.GenericOnOff;
import com.belrinor.bluetoothmesh.adk.functionality_control.specific.GenericOnPowerUp;
import com.belrinor.bluetoothmesh.adk.functionality_control.specific.GenericPowerLevel;
import com.belrinor.bluetoothmesh.adk.functionality_control.specific.GenericPropertyAdmin;
import com.belrinor.bluetoothmesh.adk.functionality_control.specific.GenericTransitionTime;
import com.belrinor.bluetoothmesh.adk.functionality_control.specific.LightningCTLGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.specific.LightningCTLSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.specific.LightningCTLTemperatureRange;
import com.belrinor.bluetoothmesh.adk.functionality_control.specific.LightningLightnessActual;
import com.belrinor.bluetoothmesh.adk.internal.adapters.control.response.GenericControlGetResponse;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionControl;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.ModelNotificationHandler;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Generic and lighting states of nodes' elements, from BluetoothMesh.initialize, through
 * ControlElement, ControlGroup and ControlModelNotifications.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"rawtypes", "unchecked"})
public class GenericControlTest {

    // Each simulated node built by network gets these server models; a request for a model not
    // among them ends in an error, as the last test shows with a node that has only 0x1000.
    private static final int[] SERVERS = {0x1000, 0x1002, 0x1004, 0x1006, 0x1007, 0x1009, 0x100A, 0x100C, 0x100E, 0x100F,
            0x1011, 0x1012, 0x1013, 0x1300, 0x1301, 0x1303, 0x1304, 0x1306};
    // Shared parameters with the acknowledged flag set, so a set request gets a status back; the
    // unacknowledged sets below build their own ControlRequestParameters(false).
    private static final ControlRequestParameters ACKNOWLEDGED = new ControlRequestParameters(true);

    // Assigned by network or directly inside a test; the helpers dereference it, so calling one
    // before it is assigned throws a NullPointerException.
    private ControlElement element;

    private StateNetwork network(int nodes) throws Exception {
        StateNetwork net = StateNetwork.provisioned(SERVERS, nodes);
        // The field always targets the first element, so the single-node tests talk to that node's
        // element.
        element = new ControlElement(net.elements.get(0), net.group);
        return net;
    }

    private <T> T get(ControlValueGetSigModel request) {
        StateNetwork.Recorder recorder = new StateNetwork.Recorder();
        // The generic return type is unchecked: a wrong type argument only fails with a
        // ClassCastException where the caller uses the result.
        element.getStatus(request, recorder);
        return recorder.await(1);
    }

    private <T> T getWithParams(ControlValueGetWithParamsSigModel request) {
        // The getStatus overload is chosen by the static type ControlValueGetWithParamsSigModel,
        // used for requests that must name something, such as the property id of
        // GenericPropertyAdmin.
        StateNetwork.Recorder recorder = new StateNetwork.Recorder();
        element.getStatus(request, recorder);
        return recorder.await(1);
    }

    private <T> T set(ControlValueSetSigModel request, ControlRequestParameters parameters) {
        StateNetwork.Recorder recorder = new StateNetwork.Recorder();
        // await(1) can give null here, as the unacknowledged on/off set asserts, so callers
        // sending without acknowledgement must not dereference the result.
        element.setStatus(request, parameters, recorder);
        return recorder.await(1);
    }

    @Test
    public void onOffIsSetAcknowledgedAndNotAndRead() throws Exception {
        network(1);
        GenericOnOff on = new GenericOnOff();
        on.setState(GenericOnOff.STATE.ON);
        // The explicit type argument is needed because the result is used at once as a
        // GenericOnOff; without it T would be inferred as Object and getState would not compile.
        assertEquals(GenericOnOff.STATE.ON, this.<GenericOnOff>set(on, ACKNOWLEDGED).getState());

        GenericOnOff off = new GenericOnOff();
        off.setState(GenericOnOff.STATE.OFF);
        // Without acknowledgement the recorder yields null; the following get is what confirms the
        // node still applied OFF.
        assertNull(set(off, new ControlRequestParameters(false)));
        assertEquals(GenericOnOff.STATE.OFF, this.<GenericOnOff>get(new GenericOnOff()).getState());
    }

    @Test
    public void levelIsSetAndRead() throws Exception {
        network(1);
        GenericLevel level = new GenericLevel();
        // A negative level checks that a signed value comes back unchanged both in the set status
        // and in a later get.
        level.setLevel(-100);
        assertEquals(Integer.valueOf(-100), this.<GenericLevel>set(level, ACKNOWLEDGED).getLevel());
        assertEquals(Integer.valueOf(-100), this.<GenericLevel>get(new GenericLevel()).getLevel());
    }

    @Test
    public void powerLevelIsSetAndRead() throws Exception {
        network(1);
        GenericPowerLevel power = new GenericPowerLevel();
        power.setPowerLevel(1000);
        assertEquals(Integer.valueOf(1000), this.<GenericPowerLevel>set(power, ACKNOWLEDGED).getPowerLevel());
        assertEquals(Integer.valueOf(1000), this.<GenericPowerLevel>get(new GenericPowerLevel()).getPowerLevel());
    }

    @Test
    public void lightnessIsSetAndRead() throws Exception {
        network(1);
        LightningLightnessActual actual = new LightningLightnessActual();
        actual.setLightness(0x8000);
        assertEquals(Integer.valueOf(0x8000), this.<LightningLightnessActual>set(actual, ACKNOWLEDGED).getLightness());
        assertEquals(Integer.valueOf(0x8000), this.<LightningLightnessActual>get(new LightningLightnessActual()).getLightness());
    }

    @Test
    public void ctlIsSetAndRead() throws Exception {
        network(1);
        LightningCTLSet ctl = new LightningCTLSet();
        ctl.setLightness(1000);
        ctl.setTemperature(3000);
        ctl.setDeltaUv(10);
        // Only lightness and temperature are asserted; the delta UV set above is checked neither
        // in the status nor in the read-back.
        LightningCTLSet ctlStatus = set(ctl, ACKNOWLEDGED);
        assertEquals(Integer.valueOf(1000), ctlStatus.getLightness());
        assertEquals(Integer.valueOf(3000), ctlStatus.getTemperature());
        LightningCTLGet now = get(new LightningCTLGet());
        assertEquals(Integer.valueOf(1000), now.getLightness());
        assertEquals(Integer.valueOf(3000), now.getTemperature());
    }

    @Test
    public void ctlTemperatureRangeIsSetAndReadOnTheCtlServersElement() throws Exception {
        // the element of a CTL light with the CTL server and setup server, not the temperature server
        StateNetwork net = new StateNetwork(new int[]{0x1303, 0x1304}, 2);
        // Built by hand rather than through network so the node carries only these two servers;
        // initializeNetwork must follow construction, and element must be assigned here because
        // the helpers read the field.
        BluetoothMesh.getInstance().initializeNetwork(net.group.getSubnet().getNetwork(), 0x0001, 0);
        element = new ControlElement(net.elements.get(0), net.group);
        LightningCTLTemperatureRange range = new LightningCTLTemperatureRange();
        range.setMin(1000);
        range.setMax(9000);
        // The set status is checked only for the maximum; the get below confirms that both bounds
        // were stored.
        assertEquals(Integer.valueOf(9000), this.<LightningCTLTemperatureRange>set(range, ACKNOWLEDGED).getMax());
        LightningCTLTemperatureRange now = get(new LightningCTLTemperatureRange());
        assertEquals(Integer.valueOf(1000), now.getMin());
        assertEquals(Integer.valueOf(9000), now.getMax());
    }

    @Test
    public void transitionTimeAndOnPowerUp() throws Exception {
        network(1);
        GenericTransitionTime transition = new GenericTransitionTime();
        // The raw transition time value is expected back unchanged in the acknowledged status.
        transition.setTransitionTime(0x41);
        assertEquals(Integer.valueOf(0x41), this.<GenericTransitionTime>set(transition, ACKNOWLEDGED).getTransitionTime());

        GenericOnPowerUp powerUp = new GenericOnPowerUp();
        powerUp.setState(GenericOnPowerUp.STATE.RESTORE);
        set(powerUp, new ControlRequestParameters(false));
        // The unacknowledged set returns nothing to check, so RESTORE is confirmed only through
        // this read.
        assertEquals(GenericOnPowerUp.STATE.RESTORE, this.<GenericOnPowerUp>get(new GenericOnPowerUp()).getState());
    }

    @Test
    public void batteryAndLocation() throws Exception {
        StateNetwork net = network(1);
        // the device reports 80 %, 2 h left, chargeable and charging
        int address = net.elements.get(0).getAddress();
        // Writes raw battery bytes straight into the simulated node's state map under a key of the
        // form generic.<state type>@<element address>, so the get below reads these bytes rather
        // than a value set through a request.
        net.records.get(0).state.put("generic." + GenericStateType.BATTERY + "@" + address, new byte[]{80, 120, 0, 0, 60, 0, 0, (byte) 0b10_10_10_10});
        GenericBattery battery = get(new GenericBattery());
        assertEquals(Integer.valueOf(80), battery.getLevel());
        assertEquals(GenericBattery.CHARGING_STATE.CHARGING, battery.getChargingState());

        GenericLocationGlobal global = new GenericLocationGlobal();
        // Latitude and longitude are given as raw integers; only the longitude, a negative value,
        // is read back after the acknowledged set.
        global.setLatitude(521234567);
        global.setLongitude(-1234567);
        global.setAltitude(120);
        set(global, ACKNOWLEDGED);
        assertEquals(Integer.valueOf(-1234567), this.<GenericLocationGlobal>get(new GenericLocationGlobal()).getLongitude());

        GenericLocationLocal local = new GenericLocationLocal();
        local.setNorth(-20);
        local.setEast(30);
        local.setAltitude(4);
        local.setFloor(3);
        local.setUncertainty(0x100);
        // The floor is checked in the set status and the north offset, a negative value, in the
        // later read.
        assertEquals(Integer.valueOf(3), this.<GenericLocationLocal>set(local, ACKNOWLEDGED).getFloor());
        assertEquals(Integer.valueOf(-20), this.<GenericLocationLocal>get(new GenericLocationLocal()).getNorth());
    }

    @Test
    public void propertyIsSetAndRead() throws Exception {
        network(1);
        GenericPropertyAdmin admin = new GenericPropertyAdmin();
        // The property id is needed for the set and again for the read, which goes through
        // getWithParams because the get must name the property.
        admin.setPropertyId(0x0070);
        admin.setAccess(GenericPropertyAdmin.ACCESS.READ_WRITE);
        admin.setPropertyValue(new byte[]{1, 2});
        assertArrayEquals(new byte[]{1, 2}, this.<GenericPropertyAdmin>set(admin, ACKNOWLEDGED).getPropertyValue());
        GenericPropertyAdmin read = new GenericPropertyAdmin();
        read.setPropertyId(0x0070);
        // read is replaced by the returned status, so the assertions below check the node's answer
        // rather than the request object.
        read = getWithParams(read);
        assertEquals(GenericPropertyAdmin.ACCESS.READ_WRITE, read.getAccess());
        assertArrayEquals(new byte[]{1, 2}, read.getPropertyValue());
    }

    @Test
    public void groupRequestsAreAnsweredByEveryNodeUntilCanceled() throws Exception {
        // Two nodes, so each group request here expects two answers.
        StateNetwork net = network(2);
        ControlGroup group = new ControlGroup(net.group);
        GenericOnOff on = new GenericOnOff();
        on.setState(GenericOnOff.STATE.ON);
        StateNetwork.Recorder set = new StateNetwork.Recorder();
        group.setStatus(on, ACKNOWLEDGED, set);
        // Waits for both nodes' answers; the comparison uses sets, so the order in which the
        // elements answered does not matter.
        set.await(2);
        assertEquals(new HashSet<>(net.elements), new HashSet<>(set.elements));

        StateNetwork.Recorder get = new StateNetwork.Recorder();
        // The MeshTask is kept so the group get can be canceled after both answers have arrived.
        MeshTask task = group.getStatus(new GenericOnOff(), get);
        assertEquals(GenericOnOff.STATE.ON, get.<GenericOnOff>await(2).getState());
        assertEquals(new HashSet<>(net.elements), new HashSet<>(get.elements));
        // After cancellation the recorder gets a third callback, which the assertion expects to be
        // a TASK_CANCELED error rather than a status.
        task.cancel();
        get.await(3);
        assertEquals(ErrorType.TYPE.TASK_CANCELED, get.errors.get(0).getType());
    }

    @Test
    public void aNodeThatPublishesNotifiesItsStateChanges() throws Exception {
        StateNetwork net = network(1);
        SigModel onOffServer = null;
        // Keeps the last SigModel whose id is 0x1000; onOffServer stays null if the element has
        // none.
        for (SigModel model : net.elements.get(0).getSigModels()) {
            onOffServer = model.getId() == 0x1000 ? model : onOffServer;
        }
        StateNetwork.Recorder publication = new StateNetwork.Recorder();
        // The server is set to publish to the group before subscribing, and await(1) waits until
        // that setting is answered.
        new SubscriptionControl(onOffServer).setPublicationSettings(new PublicationSettings(net.group), publication);
        publication.await(1);
        final List<GenericControlGetResponse> notifications = new ArrayList<>();
        // The anonymous handler can only capture a final or effectively final local, hence the
        // final list that collects the notifications.
        MeshTask subscription = new ControlModelNotifications().subscribe(new GenericOnOff(), net.elements.get(0), net.group,
                new ModelNotificationHandler() {
                    @Override
                    public void notification(GenericControlGetResponse response) {
                        notifications.add(response);
                    }

                    @Override
                    public void error(ApiException error) {
                        // Any subscription error fails the test at once instead of being recorded.
                        throw new AssertionError(error);
                    }
                });

        GenericOnOff on = new GenericOnOff();
        on.setState(GenericOnOff.STATE.ON);
        set(on, new ControlRequestParameters(false));
        // The unacknowledged set gives no status, so the test polls until the published state
        // change shows up as a notification.
        MeshTestSupport.await(new MeshTestSupport.Condition() {
            @Override
            public boolean holds() {
                return !notifications.isEmpty();
            }
        });
        // The notification names the publishing element's address as its server.
        assertEquals(net.elements.get(0).getAddress(), notifications.get(0).getServer());
        // After the ON set, the raw current state is the single byte 1.
        assertArrayEquals(new byte[]{1}, notifications.get(0).getCurrentState().getData());
        subscription.cancel();
    }

    @Test
    public void aModelTheElementLacksIsReportedAsAnError() throws Exception {
        // A node with only the 0x1000 server, so the battery request below has no matching model
        // on this element.
        StateNetwork net = StateNetwork.provisioned(new int[]{0x1000}, 1);
        element = new ControlElement(net.elements.get(0), net.group);
        StateNetwork.Recorder recorder = new StateNetwork.Recorder();
        element.getStatus(new GenericBattery(), recorder);
        // The single callback is an error, and no status is recorded alongside it.
        recorder.await(1);
        assertEquals(ErrorType.TYPE.API_ERROR, recorder.errors.get(0).getType());
        assertTrue(recorder.statuses.isEmpty());
    }
}
