/*
 * Decodes a scheduler action status payload by feeding fixed-offset fields into the setters
 * inherited from SchedulerActionSet, so the same object serves as a set request and as a status.
 * Reading starts at offset 2, with the months bitmap at offsets 4 to 5. Bytes 12 and 13 are not
 * read, scene comes from offset 14 and transition time from offset 16. Both bitmaps are expanded
 * into enum sets.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.SchedulerAction;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerActionSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.HashSet;
import java.util.Set;

public class SchedulerActionImpl extends SchedulerActionSet implements SchedulerActionStatus {

    public SchedulerActionImpl(byte[] message) {
        super();
        this.setIndex(Utils.convertUint8ToInt(message, 2));
        this.setYear(Utils.convertUint8ToInt(message, 3));
        int months = Utils.convertUint16ToInt(message, 4);
        this.setMonths(convertMonthsBitmap(months));
        this.setDay(Utils.convertUint8ToInt(message, 6));
        this.setHour(Utils.convertUint8ToInt(message, 7));
        this.setMinute(Utils.convertUint8ToInt(message, 8));
        this.setSecond(Utils.convertUint8ToInt(message, 9));
        int daysOfWeek = Utils.convertUint8ToInt(message, 10);
        this.setDaysOfWeek(convertDaysOfWeekBitmap(daysOfWeek));
        int actionIndex = Utils.convertUint8ToInt(message, 11);
        this.setAction(actionFromValue(actionIndex));
        this.setScene(Utils.convertUint16ToInt(message, 14));
        this.setTransitionTime(Utils.convertUint32ToInt(message, 16));
    }

    private Set<SchedulerAction.Month> convertMonthsBitmap(int input) {
        Set<SchedulerAction.Month> result = new HashSet<>();
        // Only bits 0 to 11 are tested. For 0x0005, bits 0 and 2 give two months, and a zero
        // bitmap gives an empty set.
        for(int i = 0; i < 12; i++) {
            if(isBitSet(input, i)) result.add(SchedulerAction.Month.fromBitNumber(i));
        }

        return result;
    }

    private Set<SchedulerAction.DayOfWeek> convertDaysOfWeekBitmap(int input) {
        Set<SchedulerAction.DayOfWeek> result = new HashSet<>();
        // Only the low seven bits of the byte count; higher bits are ignored.
        for(int i = 0; i < 7; i++) {
            if(isBitSet(input, i)) result.add(SchedulerAction.DayOfWeek.fromBitNumber(i));
        }

        return result;
    }

    private SchedulerAction.Action actionFromValue(int action) {
        return SchedulerAction.Action.fromValue(action);
    }

    private boolean isBitSet(int source, int position) {
        // Shifts the wanted bit down to position 0 and masks it. For source 5 at position 2, 5 >>
        // 2 = 1, so the result is true.
        return ((source >> position) & 1) == 1;
    }
}
