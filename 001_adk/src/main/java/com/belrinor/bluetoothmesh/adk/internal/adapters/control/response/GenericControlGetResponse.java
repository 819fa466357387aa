/*
 * Holds the values of one Generic Control status as a mutable bean: a model, two integer
 * addresses, a current and a target GenericState, a remaining time, a relay value and an
 * application key index. Each field has a plain getter and setter with no checks, so a field never
 * set reads back as null or 0.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.control.response;

import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.Model;

/**
 * Response for Generic Control Value request with known address and application key
 */
public class GenericControlGetResponse {
    private Model model;
    private int client;
    private int server;
    /**
     * Setters store the GenericState reference they are given, so later changes to that object
     * show through the getter.
     */
    private GenericState currentState;
    private GenericState targetState;
    /**
     * No range is checked, so any int, including a negative one, is kept as given.
     */
    private int remainingMs;
    private int nonrelayed;
    private int appKeyIndex;

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public int getServer() {
        return server;
    }

    public void setServer(int server) {
        this.server = server;
    }

    public GenericState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(GenericState currentState) {
        this.currentState = currentState;
    }

    public GenericState getTargetState() {
        return targetState;
    }

    public void setTargetState(GenericState targetState) {
        this.targetState = targetState;
    }

    public int getRemainingMs() {
        return remainingMs;
    }

    public void setRemainingMs(int remainingMs) {
        this.remainingMs = remainingMs;
    }

    public int getNonrelayed() {
        return nonrelayed;
    }

    public void setNonrelayed(int nonrelayed) {
        this.nonrelayed = nonrelayed;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public void setAppKeyIndex(int appKeyIndex) {
        this.appKeyIndex = appKeyIndex;
    }
}
