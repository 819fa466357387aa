package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler;

import java.util.Set;

/**
 * One entry of the Schedule Register. Getters return null for any part of the entry not yet set.
 */
public interface SchedulerAction {

    Integer getIndex();

    Integer getYear();

    Set<Month> getMonths();

    Integer getDay();

    Integer getHour();

    Integer getMinute();

    Integer getSecond();

    Set<DayOfWeek> getDaysOfWeek();

    Action getAction();

    Integer getTransitionTime();

    Integer getScene();

    /**
     * Months of the entry. The bit number is the month's bit in the register's month bitmap.
     */
    enum Month {
        JANUARY(0),
        FEBRUARY(1),
        MARCH(2),
        APRIL(3),
        MAY(4),
        JUNE(5),
        JULY(6),
        AUGUST(7),
        SEPTEMBER(8),
        OCTOBER(9),
        NOVEMBER(10),
        DECEMBER(11);

        private final int bitNumber;

        Month(int bitNumber) {
            this.bitNumber = bitNumber;
        }

        public int getBitNumber() {
            return bitNumber;
        }

        /**
         * Linear search over the constants. Returns null for a bit number with no month.
         */
        public static Month fromBitNumber(int bitNumber) {
            for (Month month : Month.values()) {
                if (month.getBitNumber() == bitNumber) {
                    return month;
                }
            }
            return null;
        }
    }

    /**
     * Days of the week of the entry. The bit number is the day's bit in the register's day bitmap.
     */
    enum DayOfWeek {
        MONDAY(0),
        TUESDAY(1),
        WEDNESDAY(2),
        THURSDAY(3),
        FRIDAY(4),
        SATURDAY(5),
        SUNDAY(6);

        private final int bitNumber;

        DayOfWeek(int bitNumber) {
            this.bitNumber = bitNumber;
        }

        public int getBitNumber() {
            return bitNumber;
        }

        /**
         * Linear search over the constants. Returns null for a bit number with no day.
         */
        public static DayOfWeek fromBitNumber(int bitNumber) {
            for (DayOfWeek dayOfWeek : DayOfWeek.values()) {
                if (dayOfWeek.getBitNumber() == bitNumber) {
                    return dayOfWeek;
                }
            }
            return null;
        }
    }

    /**
     * Special value of the year field. Other years are given as the last two digits (0-99).
     */
    enum Year {
        ANY_YEAR(0x64);

        private final int value;

        Year(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Special value of the day field. Other days of the month are given as 1-31.
     */
    enum Day {
        ANY_DAY(0x00);

        private final int value;

        Day(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Special values of the hour field. Other hours are given as 0-23.
     */
    enum Hour {
        ANY_HOUR(0x18),
        ONCE_A_DAY(0x19);

        private final int value;

        Hour(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Special values of the minute field. Other minutes are given as 0-59.
     */
    enum Minute {
        ANY_MINUTE(0x3C),
        EVERY_15_MINUTES(0x3D),
        EVERY_20_MINUTES(0x3E),
        ONCE_AN_HOUR(0x3F);

        private final int value;

        Minute(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Special values of the second field. Other seconds are given as 0-59.
     */
    enum Second {
        ANY_SECOND(0x3C),
        EVERY_15_SECONDS(0x3D),
        EVERY_20_SECONDS(0x3E),
        ONCE_A_MINUTE(0x3F);

        private final int value;

        Second(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Action run by the entry.
     */
    enum Action {
        TURN_OFF(0x0),
        TURN_ON(0x1),
        SCENE_RECALL(0x2),
        NO_ACTION(0xF);

        private final int value;

        Action(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the constants. Returns null for a value with no action.
         */
        public static Action fromValue(int value) {
            for (Action action : Action.values()) {
                if (action.getValue() == value) {
                    return action;
                }
            }
            return null;
        }
    }

    /**
     * Special scene of the entry. The setter stores the ordinal, so NO_SCENE is scene number 0,
     * which means no scene.
     */
    enum Scene {
        NO_SCENE
    }
}
