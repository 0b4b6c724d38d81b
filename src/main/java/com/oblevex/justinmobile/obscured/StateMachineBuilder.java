/*
 * Small fluent helper for machines. of creates a machine with its first state, and on wraps an
 * event in a StateBuilder whose enter and leave produce transitions. addTransitions attaches the
 * given top-level transitions to the machine's last state and returns the machine itself.
 */
package com.oblevex.justinmobile.obscured;

public class StateMachineBuilder<C extends AbstractOperation> {

    public StateMachine machine;

    public StateMachineBuilder(NamedState state) {
        this.machine = new StateMachine<>(state);
    }

    public static <C extends AbstractOperation> StateMachineBuilder<C> of(NamedState firstState) {
        return new StateMachineBuilder<C>(firstState);
    }

    public static StateBuilder on(NamedValue event) {
        return new StateBuilder(event);
    }

    public <C2 extends AbstractOperation> StateMachine<C2> addTransitions(Transition...transitions) {

        return this.addTransitions(false, transitions);
    }

    /**
     * Each top-level transition gets its from-state set to machine.getLastState() at call time.
     * controlOutput sets strict mode and is false in the one-argument overload.
     */
    public <C2 extends AbstractOperation> StateMachine<C2> addTransitions(boolean controlOutput, Transition...transitions) {

        for (Transition tr : transitions) {

            tr.setStateFrom(machine.getLastState());
        }

        machine.setStrict(controlOutput);

        return machine;
    }

    public static class StateBuilder {
        public NamedValue event;

        public StateBuilder(NamedValue event) {
            this.event = event;
        }

        /**
         * enter and leave differ only in the boolean passed to Transition.
         */
        public Transition enter(NamedState state) {
            return new Transition(event, state, true);
        }

        public Transition leave(NamedState state) {
            return new Transition(event, state, false);
        }

        /** A plain transition to a state, as {@link #leave} makes it. */
        public Transition to(NamedState state) {
            return leave(state);
        }
    }

}
