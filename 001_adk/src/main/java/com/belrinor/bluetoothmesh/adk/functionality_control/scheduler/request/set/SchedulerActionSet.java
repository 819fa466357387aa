/*
 * Collects the fields of one scheduler register entry for a set request. These are the index, the
 * date and time parts, the days of the week, the action, the transition time and the scene, read
 * back through overriding getters. Each field except flags stays null until its setter runs. Typed
 * overloads turn a SchedulerAction value into an int and pass it to the int setter.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.SchedulerAction;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request.SchedulerActionSetPrivate;

import java.util.Set;

/**
 * Used to set an action in the Schedule Register indexed by Index field.
 */
public class SchedulerActionSet extends SchedulerActionSetPrivate {

    /**
     * Only field with a default; all the others start as null.
     */
    private SchedulerMessageFlags flags = new SchedulerMessageFlags();
    /**
     * Boxed so that an index never set reads as null, not 0; setIndex autoboxes its int argument.
     */
    private Integer index;
    private Integer year;
    private Set<SchedulerAction.Month> months;
    private Integer day;
    private Integer hour;
    private Integer minute;
    private Integer second;
    private Set<SchedulerAction.DayOfWeek> daysOfWeek;
    private SchedulerAction.Action action;
    private Integer transitionTime;
    private Integer scene;

    @Override
    public SchedulerMessageFlags getFlags() {
        return flags;
    }

    public void setFlags(SchedulerMessageFlags flags) {
        this.flags = flags;
    }

    public void setIndex(int index){
        this.index = index;
    }

    @Override
    public Integer getIndex() {
        return index;
    }

    public void setYear(int year){
        this.year = year;
    }

    /**
     * Stores year.getValue() through the int setter, so both forms write the same field.
     */
    public void setYear(@NonNull SchedulerAction.Year year) {
        this.setYear(year.getValue());
    }

    @Override
    public Integer getYear() {
        return year;
    }

    /**
     * Keeps the caller's set itself rather than a copy, so later changes to that set show up
     * through getMonths.
     */
    public void setMonths(@NonNull Set<SchedulerAction.Month> months){
        this.months = months;
    }

    @Override
    public Set<SchedulerAction.Month> getMonths() {
        return months;
    }

    public void setDay(int day){
        this.day = day;
    }

    public void setDay(@NonNull SchedulerAction.Day day) {
        this.setDay(day.getValue());
    }

    @Override
    public Integer getDay() {
        return day;
    }

    public void setHour(int hour){
        this.hour = hour;
    }

    public void setHour(@NonNull SchedulerAction.Hour hour) {
        this.setHour(hour.getValue());
    }

    @Override
    public Integer getHour() {
        return hour;
    }

    public void setMinute(int minute){
        this.minute = minute;
    }

    public void setMinute(@NonNull SchedulerAction.Minute minute) {
        this.setMinute(minute.getValue());
    }

    @Override
    public Integer getMinute() {
        return minute;
    }

    public void setSecond(int second){
        this.second = second;
    }

    public void setSecond(@NonNull SchedulerAction.Second second) {
        this.setSecond(second.getValue());
    }

    @Override
    public Integer getSecond() {
        return second;
    }

    /**
     * Stored by reference like months; later edits to the passed set are seen by getDaysOfWeek.
     */
    public void setDaysOfWeek(@NonNull Set<SchedulerAction.DayOfWeek> daysOfWeek){
        this.daysOfWeek = daysOfWeek;
    }

    @Override
    public Set<SchedulerAction.DayOfWeek> getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setAction(@NonNull SchedulerAction.Action action){
        this.action = action;
    }

    @Override
    public SchedulerAction.Action getAction() {
        return action;
    }

    public void setTransitionTime(int transitionTime){
        this.transitionTime = transitionTime;
    }

    @Override
    public Integer getTransitionTime() {
        return transitionTime;
    }

    public void setScene(int scene){
        this.scene = scene;
    }

    public void setScene(@NonNull SchedulerAction.Scene scene) {
        // Unlike the other typed setters, this stores the constant's ordinal instead of a getValue
        // result: the first declared SchedulerAction.Scene constant gives 0, the second gives 1,
        // so reordering the constants changes the stored number.
        this.setScene(scene.ordinal());
    }

    @Override
    public Integer getScene() {
        return scene;
    }
}
