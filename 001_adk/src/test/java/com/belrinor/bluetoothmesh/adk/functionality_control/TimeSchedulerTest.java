/*
 * Exercises time and scheduler requests on networks from ControlRecorder.network, sending through
 * ControlElement to element 0 or through ControlGroup to every node. Each request gets its own
 * ControlRecorder, or shares one when several results are awaited together by count. The tests
 * cover the clock running on from a set TAI time, time zone and TAI-UTC delta changes read back
 * per node, the time role, and a schedule entry stored at one index and reported only in the
 * register of the node that received it.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.SchedulerAction;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerActionGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerActionSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeRole;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeRoleGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeTaiUtcDeltaGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeZoneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeRoleSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeTaiUtcDeltaSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeZoneSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeRoleStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeTaiUtcDeltaStatus;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeZoneStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.EnumSet;

/**
 * Time servers and schedule registers of nodes, from BluetoothMesh.initialize, through ControlElement
 * and ControlGroup.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeSchedulerTest {

    @Test
    public void timeRunsOnFromItsSet() throws Exception {
        StateNetwork net = ControlRecorder.network(0x0010);
        ControlElement element = new ControlElement(net.elements.get(0), net.group);
        ControlRecorder set = new ControlRecorder();

        // The reply already reports 1000 TAI seconds; the read below expects the uncertainty 3,
        // authority true, delta 37 and offset -8 given here.
        element.setTimeValue(new TimeSet(1000, 0, 3, true, 37, -8), set);
        assertEquals(1000, set.<TimeStatus>await(1).getTaiSeconds());

        // Idles the main looper for two seconds; the test expects the node's time to follow it, so
        // the read must give 1000 + 2 = 1002.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ControlRecorder get = new ControlRecorder();
        element.getTimeValue(new TimeGet(), get);
        TimeStatus time = get.await(1);
        assertEquals(1002, time.getTaiSeconds());
        assertEquals(3, time.getUncertainty());
        assertTrue(time.getTimeAuthority());
        assertEquals(37, time.getTaiUtcDelta());
        assertEquals(-8, time.getTimeZoneOffset());
    }

    @Test
    public void timeZoneAndTaiUtcDeltaChangesAreReadOnTheGroup() throws Exception {
        StateNetwork net = ControlRecorder.network(0x0010, 0x0020);
        ControlRecorder set = new ControlRecorder();
        // Both sets share one recorder, so await(2) waits for both replies before the reads.
        new ControlElement(net.elements.get(0), net.group).setTimeValue(new TimeZoneSet(4, 5000), set);
        new ControlElement(net.elements.get(0), net.group).setTimeValue(new TimeTaiUtcDeltaSet(38, 6000), set);
        set.await(2);

        ControlRecorder zones = new ControlRecorder();
        new ControlGroup(net.group).getTimeValue(new TimeZoneGet(), zones);
        zones.await(2);
        // Replies can arrive in any order; the position of element 0 in the recorder's elements
        // picks its status, which must show the new offset 4 and change time 5000.
        TimeZoneStatus zone = (TimeZoneStatus) zones.statuses.get(zones.elements.indexOf(net.elements.get(0)));
        assertEquals(4, zone.getTimeZoneOffsetNew());
        assertEquals(5000, zone.getTaiOfZoneChange());

        ControlRecorder deltas = new ControlRecorder();
        new ControlElement(net.elements.get(0), net.group).getTimeValue(new TimeTaiUtcDeltaGet(), deltas);
        TimeTaiUtcDeltaStatus delta = deltas.await(1);
        assertEquals(38, delta.getTaiUtcDeltaNew());
        assertEquals(6000, delta.getTaiOfDeltaChange());
    }

    @Test
    public void timeRoleIsSetAndRead() throws Exception {
        StateNetwork net = ControlRecorder.network(0x0010);
        ControlElement element = new ControlElement(net.elements.get(0), net.group);
        ControlRecorder role = new ControlRecorder();

        // Set and get share one recorder; await(2) returns the last of the two statuses, which the
        // assertion takes to be the role read after the set.
        element.setTimeValue(new TimeRoleSet(TimeRole.MESH_TIME_RELAY), role);
        element.getTimeValue(new TimeRoleGet(), role);

        assertEquals(TimeRole.MESH_TIME_RELAY, role.<TimeRoleStatus>await(2).getTimeRole());
    }

    @Test
    public void scheduledActionIsSetReadAndCountedInTheRegister() throws Exception {
        StateNetwork net = ControlRecorder.network(0x0010, 0x0020);
        SchedulerActionSet action = new SchedulerActionSet();
        // Index 3 is the slot read back by SchedulerActionGet(3) and checked in getSchedules()[3]
        // below.
        action.setIndex(3);
        action.setYear(SchedulerAction.Year.ANY_YEAR);
        action.setMonths(EnumSet.of(SchedulerAction.Month.MARCH));
        action.setDay(SchedulerAction.Day.ANY_DAY);
        action.setHour(7);
        action.setMinute(30);
        action.setSecond(0);
        action.setDaysOfWeek(Collections.singleton(SchedulerAction.DayOfWeek.MONDAY));
        action.setAction(SchedulerAction.Action.TURN_ON);
        action.setTransitionTime(0);
        action.setScene(SchedulerAction.Scene.NO_SCENE);
        SchedulerMessageFlags flags = new SchedulerMessageFlags();
        // Acknowledged, so set.await(1) waits for the node's reply before the read.
        flags.setAcknowledged(true);
        action.setFlags(flags);
        ControlElement element = new ControlElement(net.elements.get(0), net.group);
        ControlRecorder set = new ControlRecorder();
        element.setScheduleRegister(action, set);
        set.await(1);

        ControlRecorder get = new ControlRecorder();
        element.getScheduleRegister(new SchedulerActionGet(3), get);
        SchedulerActionStatus stored = get.await(1);
        assertEquals(SchedulerAction.Action.TURN_ON, stored.getAction());
        assertEquals(EnumSet.of(SchedulerAction.Month.MARCH), stored.getMonths());
        assertEquals(Integer.valueOf(30), stored.getMinute());

        ControlRecorder registers = new ControlRecorder();
        // Only element 0 received the action. With two replies, first is 0 or 1 and 1 - first is
        // the other node's reply: if element 0 answered second, first is 1, and index 0 holds the
        // other register, whose slot 3 must be clear.
        new ControlGroup(net.group).getScheduleRegister(new SchedulerGet(), registers);
        registers.await(2);
        int first = registers.elements.indexOf(net.elements.get(0));
        assertTrue(((SchedulerStatus) registers.statuses.get(first)).getSchedules()[3]);
        assertFalse(((SchedulerStatus) registers.statuses.get(1 - first)).getSchedules()[3]);
    }
}
