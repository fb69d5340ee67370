package com.yr.cdread.utils.statemachine;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A finite state machine of states joined by signals. A signal sent while a transition (or the start) is running
 * waits in a queue and is handled once that transition has finished.
 */
public class StateMachine {

    private final Queue<Runnable> pending = new ArrayDeque<>();
    private State initialState;
    private State currentState;
    private boolean busy;

    public State createState(String name) {
        return new State(name);
    }

    public Signal createSignal(String name) {
        return new Signal(this, name);
    }

    public void setInitialState(State state) {
        initialState = state;
    }

    public State getCurrentState() {
        return currentState;
    }

    /** Enters the initial state; its callbacks get a null signal. */
    public void start() {
        currentState = initialState;
        if (initialState != null) {
            run(() -> initialState.enter(null));
        }
    }

    /** Leaves the current state without running its callbacks; later signals find no transition. */
    public void stop() {
        pending.clear();
        currentState = null;
    }

    /**
     * The current state's transition for the signal runs the current state's onExit, then the target's onEnter and
     * afterEnter. Without such a transition the signal's own action runs instead.
     */
    void send(Signal signal) {
        run(() -> {
            State target = currentState != null ? currentState.target(signal) : null;
            if (target == null) {
                signal.runAction();
            } else {
                currentState.exit(signal);
                currentState = target;
                target.enter(signal);
            }
        });
    }

    private void run(Runnable step) {
        if (busy) {
            pending.add(step);
            return;
        }
        busy = true;
        try {
            for (Runnable next = step; next != null; next = pending.poll()) {
                next.run();
            }
        } finally {
            pending.clear();
            busy = false;
        }
    }
}
