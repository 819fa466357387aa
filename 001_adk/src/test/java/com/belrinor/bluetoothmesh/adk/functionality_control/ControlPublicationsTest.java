/*
 * Tests that statuses published by nodes after a change reach subscribed handlers, for one element
 * and for a group of elements. Each test marks four models per node record as publishing. It
 * subscribes one ControlRecorder per message family and makes a change of each family through
 * ControlElement. It then waits for the statuses and checks their values. Cancelling each
 * subscription task must report TASK_CANCELED to its recorder, and after cancelling no further
 * statuses may arrive.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.scene.Scene;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMode;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlModeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlModeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlModeStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRegisterGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneStore;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.SchedulerAction;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerActionGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerActionSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeZoneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeZoneSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeZoneStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Statuses that nodes publish after a change, heard through ControlElementPublications and
 * ControlGroupPublications until the task is cancelled, from BluetoothMesh.initialize.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlPublicationsTest {

    /**
     * The four model ids that ControlRecorder.publish sets up on each node record.
     */
    private static final int[] PUBLISHING = {0x130F, 0x1203, 0x1200, 0x1206};

    /**
     * An unacknowledged change of each family on the element (time sets are always answered).
     */
    private static void change(ControlElement element, int value, Scene scene) {
        // Sends one change per family. The hour, mode and time zone all take value, while the
        // scene's own number decides the scene status. Each send uses a fresh recorder, so only
        // the subscribed recorders see publications.
        element.setLightControlValue(new LightControlModeSet(LightControlMode.fromValue(value),
                LightControlMessageFlags.withAcknowledged(false)), new ControlRecorder());
        element.changeSceneRegister(new SceneStore(scene), new ControlRecorder());
        element.setTimeValue(new TimeZoneSet(value, 0), new ControlRecorder());
        SchedulerActionSet action = new SchedulerActionSet();
        action.setIndex(0);
        action.setYear(0);
        action.setMonths(Collections.<SchedulerAction.Month>emptySet());
        action.setDay(0);
        action.setHour(value);
        action.setMinute(0);
        action.setSecond(0);
        action.setDaysOfWeek(Collections.<SchedulerAction.DayOfWeek>emptySet());
        action.setAction(SchedulerAction.Action.TURN_OFF);
        action.setTransitionTime(0);
        action.setScene(0);
        element.setScheduleRegister(action, new ControlRecorder());
    }

    /**
     * Checks the first status each recorder got. The scene status expects 10 + value because the
     * tests store scene 11 for value 1 and scene 10 for value 0.
     */
    private static void assertStatuses(ControlRecorder[] recorders, int value) {
        assertEquals(LightControlMode.fromValue(value), ((LightControlModeStatus) recorders[0].statuses.get(0)).getMode());
        assertEquals(10 + value, ((SceneRegisterStatus) recorders[1].statuses.get(0)).getCurrentScene());
        assertEquals(value, ((TimeZoneStatus) recorders[2].statuses.get(0)).getTimeZoneOffsetNew());
        assertEquals(Integer.valueOf(value), ((SchedulerActionStatus) recorders[3].statuses.get(0)).getHour());
    }

    @Test
    public void elementPublicationsReachTheHandlersUntilCancelled() throws Exception {
        StateNetwork net = ControlRecorder.network(0x0010);
        for (int model : PUBLISHING) {
            // Each model on the node publishes to address 0x0001.
            ControlRecorder.publish(net.records.get(0), model, 0x0001);
        }
        // The subscription is tied to the first element, and each subscribe call returns a
        // MeshTask that can cancel it.
        ControlElementPublications publications = new ControlElementPublications(net.elements.get(0), net.group);
        ControlRecorder[] recorders = {new ControlRecorder(), new ControlRecorder(),
                new ControlRecorder(), new ControlRecorder()};
        MeshTask[] tasks = {publications.subscribe(new LightControlModeGet(), recorders[0]),
                publications.subscribe(new SceneRegisterGet(), recorders[1]),
                publications.subscribe(new TimeZoneGet(), recorders[2]),
                publications.subscribe(new SchedulerActionGet(0), recorders[3])};
        // A separate ControlElement sends the changes, so the subscriptions only see what the node
        // publishes.
        ControlElement element = new ControlElement(net.elements.get(0), net.group);

        change(element, 1, net.group.getSubnet().getNetwork().createScene("one", 11));
        for (ControlRecorder recorder : recorders) {
            // Waits for exactly one status per family.
            recorder.await(1);
        }
        assertStatuses(recorders, 1);

        for (int i = 0; i < tasks.length; i++) {
            tasks[i].cancel();
            // Clearing the statuses makes the later size checks count only what arrives after
            // cancel.
            recorders[i].statuses.clear();
        }
        // Scene number 10 keeps the 10 + value rule for value 0.
        change(element, 0, net.group.getSubnet().getNetwork().createScene("zero", 10));
        ControlRecorder last = new ControlRecorder();
        element.getLightControlValue(new LightControlModeGet(), last);
        // Waiting for the answer to a later get lets the second round of publications arrive
        // before the counts are checked.
        last.await(1);
        for (ControlRecorder recorder : recorders) {
            assertEquals(0, recorder.statuses.size());
            // Each cancelled subscription got no status and reported TASK_CANCELED as its first
            // error.
            assertEquals(ErrorType.TYPE.TASK_CANCELED, recorder.errors.get(0).getType());
        }
    }

    @Test
    public void groupPublicationsReachTheHandlersFromEachNodeUntilCancelled() throws Exception {
        StateNetwork net = ControlRecorder.network(0x0010, 0x0020);
        for (int i = 0; i < 2; i++) {
            for (int model : PUBLISHING) {
                // Here both nodes publish to the group address, so one subscription hears them
                // both.
                ControlRecorder.publish(net.records.get(i), model, StateNetwork.GROUP_ADDRESS);
            }
        }
        ControlGroupPublications publications = new ControlGroupPublications(net.group);
        ControlRecorder[] recorders = {new ControlRecorder(), new ControlRecorder(),
                new ControlRecorder(), new ControlRecorder()};
        MeshTask[] tasks = {publications.subscribe(new LightControlModeGet(), recorders[0]),
                publications.subscribe(new SceneRegisterGet(), recorders[1]),
                publications.subscribe(new TimeZoneGet(), recorders[2]),
                publications.subscribe(new SchedulerActionGet(0), recorders[3])};

        Scene scene = net.group.getSubnet().getNetwork().createScene("one", 11);
        // Every element gets the same change with value 1, so the first status is the same
        // whichever node sends it.
        for (Element element : net.elements) {
            change(new ControlElement(element, net.group), 1, scene);
        }
        for (ControlRecorder recorder : recorders) {
            // Expects one status from each of the two nodes, and the recorded elements must
            // include both.
            recorder.await(2);
            assertTrue(recorder.elements.containsAll(net.elements));
        }
        assertStatuses(recorders, 1);

        for (int i = 0; i < tasks.length; i++) {
            tasks[i].cancel();
            // The error is checked right after cancel, without idling, so cancel reports
            // TASK_CANCELED at once.
            assertEquals(ErrorType.TYPE.TASK_CANCELED, recorders[i].errors.get(0).getType());
        }
    }
}
