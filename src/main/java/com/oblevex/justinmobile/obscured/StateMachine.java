package com.oblevex.justinmobile.obscured;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The transition table of a state machine and the handlers run on it. A context
 * ({@link AbstractOperation}) carries the current state; {@link #apply} moves it along the
 * transition of an event from that state and then runs, through the executor, the handler of the
 * state left, of the event and of the state entered. A {@link SerialExecutor2} queues the
 * transitions that a handler triggers until that handler has returned.
 *
 * @param <C> the context type
 */
public class StateMachine<C extends AbstractOperation> {

    public final NamedState initialState;
    public final List<Transition> transitions = new ArrayList<>();
    public final Map<NamedState, Processor> enterHandlers = new HashMap<>();
    public final Map<NamedState, Processor> leaveHandlers = new HashMap<>();
    public final Map<NamedValue, Processor> eventHandlers = new HashMap<>();
    public Executor executor = Runnable::run;
    public DefaultErrorHandler errorHandler = new DefaultErrorHandler();
    public boolean strict;

    public StateMachine(NamedState initialState) {
        this.initialState = initialState;
    }

    public NamedState getLastState() {
        return initialState;
    }

    /** Ends {@link StateMachineBuilder#addTransitions}: takes the transitions it built. */
    public void setStrict(boolean strict) {
        this.strict = strict;
        List<Transition> pending = Transition.drainPending();
        if (pending != null) {
            transitions.addAll(pending);
        }
    }

    public StateMachine<C> build(Executor executor) {
        this.executor = executor;
        return this;
    }

    public StateMachine<C> build(DefaultErrorHandler errorHandler) {
        return onError(errorHandler);
    }

    public StateMachine<C> onError(DefaultErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        return this;
    }

    public StateMachine<C> withErrorHandler(DefaultErrorHandler errorHandler) {
        return onError(errorHandler);
    }

    /** Lets another context (such as {@code statemachine.StateMachine}) run on this table. */
    public StateMachine<C> withMachine(AbstractOperation context) {
        context.setTransitionTable(this);
        return this;
    }

    public StateMachine<C> onEnter(NamedState state, Processor handler) {
        enterHandlers.put(state, handler);
        return this;
    }

    public StateMachine<C> onLeave(NamedState state, Processor handler) {
        leaveHandlers.put(state, handler);
        return this;
    }

    public StateMachine<C> onEvent(NamedValue event, Processor handler) {
        eventHandlers.put(event, handler);
        return this;
    }

    /** A handler on entering a state, or on an event. */
    public StateMachine<C> addHandler(Object stateOrEvent, Processor handler) {
        if (stateOrEvent instanceof NamedState) {
            return onEnter((NamedState) stateOrEvent, handler);
        }
        return onEvent((NamedValue) stateOrEvent, handler);
    }

    /** Binds the context to this machine, from the initial state if asked. */
    public void start(boolean fromInitialState, C context) {
        context.setTransitionTable(this);
        if (fromInitialState || !context.hasState()) {
            context.setState(initialState);
        }
    }

    public List<Transition> getTransitions(NamedState state) {
        List<Transition> from = new ArrayList<>();
        for (Transition transition : transitions) {
            if (transition.getStateFrom() == state) {
                from.add(transition);
            }
        }
        return from;
    }

    public Transition find(NamedState state, NamedValue event) {
        for (Transition transition : getTransitions(state)) {
            if (transition.getEvent() == event) {
                return transition;
            }
        }
        return null;
    }

    /** Moves the context along the event's transition; false when it has none from its state. */
    public boolean apply(NamedValue event, C context) {
        Transition transition = find(context.getState(), event);
        if (transition == null) {
            if (strict) {
                throw new IllegalStateException("No transition on " + event + " from " + context.getState());
            }
            return false;
        }
        context.trigger = event;
        context.setState(transition.getStateTo());
        executor.execute(() -> {
            run(leaveHandlers.get(transition.getStateFrom()), context);
            run(eventHandlers.get(event), context);
            run(enterHandlers.get(transition.getStateTo()), context);
        });
        return true;
    }

    public void applyTrigger(NamedValue event, C context) throws ProtocolException {
        if (!apply(event, context)) {
            throw new ProtocolException("No transition on " + event + " from " + context.getState());
        }
    }

    @SuppressWarnings("unchecked")
    public final void run(Processor handler, C context) {
        if (handler == null) {
            return;
        }
        try {
            handler.process(context);
        } catch (Exception e) {
            errorHandler.onError(e, context);
        }
    }
}
