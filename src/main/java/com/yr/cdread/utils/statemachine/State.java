package com.yr.cdread.utils.statemachine;

import java.util.HashMap;
import java.util.Map;

/** A state of a {@link StateMachine}, with its transitions and the callbacks run on entering and leaving it. */
public class State {

    /** Gets the signal that caused the entry or exit (null when the machine starts). */
    public interface Callback {
        void call(Signal signal);
    }

    private final String name;
    private final Map<Signal, State> transitions = new HashMap<>();
    private Callback onEnter;
    private Callback afterEnter;
    private Callback onExit;

    State(String name) {
        this.name = name;
    }

    public State addTransition(Signal signal, State target) {
        transitions.put(signal, target);
        return this;
    }

    public State onEnter(Callback callback) {
        onEnter = callback;
        return this;
    }

    public State afterEnter(Callback callback) {
        afterEnter = callback;
        return this;
    }

    public State onExit(Callback callback) {
        onExit = callback;
        return this;
    }

    State target(Signal signal) {
        return transitions.get(signal);
    }

    void enter(Signal signal) {
        if (onEnter != null) onEnter.call(signal);
        if (afterEnter != null) afterEnter.call(signal);
    }

    void exit(Signal signal) {
        if (onExit != null) onExit.call(signal);
    }

    @Override
    public String toString() {
        return name;
    }
}
