package com.yr.cdread.utils.statemachine;

/** A signal of a {@link StateMachine}; its action runs when it is sent and the current state has no transition for it. */
public class Signal {

    private final StateMachine machine;
    private final String name;
    private Runnable action;

    Signal(StateMachine machine, String name) {
        this.machine = machine;
        this.name = name;
    }

    public Signal setAction(Runnable action) {
        this.action = action;
        return this;
    }

    public void send() {
        machine.send(this);
    }

    void runAction() {
        if (action != null) action.run();
    }

    @Override
    public String toString() {
        return name;
    }
}
