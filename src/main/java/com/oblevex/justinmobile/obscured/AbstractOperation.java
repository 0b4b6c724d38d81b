/*
 * Holds the identity, current state, trigger and completion flag of an operation driven by a
 * StateMachine, and hands triggers to that machine with itself as the subject. Ids join a shared
 * static counter (or a given id) with the runtime class's simple name, and equality and hashing
 * use only that id. Completion is signalled through markDone, which sets the flag and releases the
 * latch so threads blocked in awaitDone continue. A transition table must be set before
 * applyTrigger, apply or getTransitions, since each dereferences it.
 */
package com.oblevex.justinmobile.obscured;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class AbstractOperation implements Serializable {

    private static final long serialVersionUID = 2324535129909715649L;

    static {
        ClassRegistry.register(AbstractOperation.class);
    }

    /**
     * Auto increment number
     */
    public static volatile long idCounter = 1;

    /**
     * Operation id
     */
    public final String id;

    /**
     * Operation state
     */
    public NamedState state;

    /**
     * Operation trigger
     */
    public NamedValue trigger;

    /**
     * Operation transition table
     */
    public StateMachine transitionTable;

    /**
     * Indicates whether the operation is done
     */
    public final AtomicBoolean done = new AtomicBoolean(false);

    /**
     * Synchronization latch
     */
    public final CountDownLatch doneLatch = new CountDownLatch(1);

    /**
     * Constructor
     */
    public AbstractOperation() {
        // The first default-constructed instance of a subclass named Foo gets "1:Foo"; getClass is
        // the runtime class, so each subclass contributes its own name.
        id = nextId() + ":" + getClass().getSimpleName();
    }

    /**
     * Get operation id
     * @return Operation id
     */
    public String getId() {
        return id;
    }

    public void applyTrigger(NamedValue trigger) throws ProtocolException {
        this.transitionTable.applyTrigger(trigger, this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        AbstractOperation other = (AbstractOperation) o;
        // The getClass check above keeps operations of different classes unequal, and within one
        // class two operations are equal only when their ids match.
        return id.equals(other.id);
    }

    public NamedState getState() {
        return state;
    }

    public boolean hasState(){
        return this.state!=null;
    }

    public void setState(NamedState state) {
        this.state = state;
    }

    public void markDone() {
        done.set(true);
        // The flag is set before the latch is released, so a thread leaving awaitDone already sees
        // isDone() as true.
        doneLatch.countDown();
    }


    public boolean apply(NamedValue trigger){
        return transitionTable.apply(trigger,this);
    }

    public AbstractOperation(String id) {
        // Takes no counter value, unlike the default constructor; passing "7" on class Foo gives
        // "7:Foo".
        this.id = id + ":" + getClass().getSimpleName();
    }

    public void setTransitionTable(StateMachine<? extends AbstractOperation> transitionTable) {
        this.transitionTable = transitionTable;
    }

    public long nextId(){
        // Post-increment returns the current value and then advances the shared counter.
        return idCounter++;
    }

    public boolean isActive(){
        // An operation is active only after a state has been assigned and until markDone is
        // called.
        return hasState() && !done.get();
    }

    public NamedValue getTrigger() {
        return trigger;
    }

    public List<Transition> getTransitions(){
        return transitionTable.getTransitions(state);
    }

    public void awaitDone(){
        try {
            doneLatch.await();
        } catch (InterruptedException e) {
            // Thread.interrupted clears the interrupt flag, so an interrupted wait returns without
            // the operation being done and without the thread staying marked as interrupted.
            Thread.interrupted();
        }
    }

    public boolean isDone(){
        return done.get();
    }

    @Override
    public int hashCode(){
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
