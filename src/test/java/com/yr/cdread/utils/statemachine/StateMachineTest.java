/*
 * Checks the order in which StateMachine runs state callbacks on start and on each signal. It also
 * checks that a signal sent from inside a callback waits until the current transition finishes,
 * and that a signal with no transition from the current state runs only its action.
 */
package com.yr.cdread.utils.statemachine;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class StateMachineTest {

    private final List<String> log = new ArrayList<>();
    /**
     * JUnit builds a new instance for each test method, so every test gets its own machine,
     * states, signals and log.
     */
    private final StateMachine machine = new StateMachine();
    private final State idle = machine.createState("idle");
    private final State busy = machine.createState("busy");
    private final Signal go = machine.createSignal("go");
    private final Signal back = machine.createSignal("back");

    @Test
    public void leavesThenEntersAndRunsSendsFromCallbacksAfterTheTransition() {
        idle.addTransition(go, busy).onEnter(s -> log.add("enter idle " + s)).onExit(s -> log.add("exit idle"));
        busy.addTransition(back, idle).onEnter(s -> {
            // The expected log puts "enter busy go" and "after busy" before "enter idle back". So
            // this send is queued until busy's enter and afterEnter callbacks are done. The log
            // also shows that onEnter receives the signal that caused the entry, and null on
            // start.
            back.send();
            log.add("enter busy " + s);
        }).afterEnter(s -> log.add("after busy"));
        machine.setInitialState(idle);
        machine.start();
        go.send();
        assertEquals(Arrays.asList("enter idle null", "exit idle", "enter busy go", "after busy", "enter idle back"), log);
        assertSame(idle, machine.getCurrentState());
    }

    @Test
    public void signalWithoutTransitionRunsOnlyItsAction() {
        back.setAction(() -> log.add("back action"));
        go.setAction(() -> log.add("go action"));
        idle.addTransition(go, busy).onExit(s -> log.add("exit idle"));
        machine.setInitialState(idle);
        machine.start();
        // Idle has no transition for back, so only back's action runs. Idle's onExit and go's
        // action do not run, and the machine stays in idle.
        back.send();
        assertEquals(Collections.singletonList("back action"), log);
        assertSame(idle, machine.getCurrentState());
    }
}
