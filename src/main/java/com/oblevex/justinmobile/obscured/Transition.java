/*
 * Describes one state-machine edge taken from stateFrom to stateTo on an event. Every new instance
 * is added to a per-thread pending list, which drainPending hands over and clears. chain lets
 * builder code nest transitions by setting each nested one's source to this one's target. Equality
 * and hashing use only event and source, so two edges from the same state on the same event are
 * equal whatever their target.
 */
package com.oblevex.justinmobile.obscured;

import java.util.ArrayList;
import java.util.List;

public final class Transition {

    public NamedValue event;
    public NamedState stateFrom;
    public NamedState stateTo;
    public boolean internal;

    /**
     * Each thread collects its own transitions between drains, so construction and drainPending
     * must happen on the same thread. drainPending returns null if nothing was created since the
     * last drain.
     */
    public static ThreadLocal<List<Transition>> pendingTransitions = new ThreadLocal<>();

    public Transition(NamedValue event, NamedState to, boolean internal) {
        this.event = event;
        stateTo = to;
        this.internal = internal;
        List<Transition> transitions = pendingTransitions.get();
        if (transitions == null) {
            transitions = new ArrayList<>();
            pendingTransitions.set(transitions);
        }

        transitions.add(this);
    }

    public static List<Transition> drainPending() {
        List<Transition> transitions = pendingTransitions.get();
        pendingTransitions.remove();

        return transitions;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        final Transition that = (Transition) o;

        if (!this.event.equals(that.event)) {
            return false; }
        return this.stateFrom.equals(that.stateFrom);
    }

    @Override
    public int hashCode() {
        // Hashes only event and stateFrom to match equals. stateFrom must be set, through chain or
        // setStateFrom, before hashing or comparing, or this throws NullPointerException.
        int result = this.event.hashCode();
        result = (31 * result) + this.stateFrom.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Transition{"
                + "event="
                + (this.event)
                + ", stateFrom="
                + (this.stateFrom)
                + ", stateTo="
                + (this.stateTo)
                + '}';
    }

    public NamedValue getEvent() {
        return this.event;
    }

    public NamedState getStateFrom() {
        return this.stateFrom;
    }

    public void setStateFrom(NamedState stateFrom) {
        this.stateFrom = stateFrom;
    }

    public boolean isInternal() {
        return this.internal;
    }

    /**
     * Returns this rather than the nested transitions, so builders can keep nesting outward. The
     * nested transitions were already added to the pending list when they were constructed.
     */
    public Transition chain(Transition... transitions) {
        for (Transition t : transitions) {
            t.setStateFrom(this.stateTo);
        }

        return this;
    }

    public NamedState getStateTo() {
        return this.stateTo;
    }
}
