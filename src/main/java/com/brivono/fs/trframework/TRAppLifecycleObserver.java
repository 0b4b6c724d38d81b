package com.brivono.fs.trframework;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

/**
 * Used to receive application state changes for foreground/background state.
 *
 */
class TRAppLifecycleObserver implements LifecycleObserver 
{
    /** The current application state (foreground or background). */
    public AppState appState;

    /** The application context. */
    public Context context;

    /** List of listeners to receive application state changes. */
    public ArrayList<Listener> listeners;

    /** Listener interface for receiving events from this class. */
    public interface Listener
    {
        /**
         * Called when the application state has changed (either foreground or background).
         *
         * @param state The new application state.
         */
        void onAppStateChanged(@NonNull AppState state);

        /**
         * Called when the idle mode has changed.
         *
         * @param deviceIdleModeEnabled True if idle mode is enabled, false otherwise.
         */
        void onIdleModeChanged(boolean deviceIdleModeEnabled);
    }

    /**
     * Set the application state. The state is saved and a notify is sent for change.
     * <br>
     * Note: If the application state has not changed, no notifications are sent.
     *
     * @param state The new application state.
     */
    public final void setAppState(AppState state)
    {
        // Repeated events with the same state are ignored, so listeners hear only real
        // transitions.
        if (state != appState)
        {
            log("changeAppState", "Phone state changed from " + this.appState + " to " + state);
            this.appState = state;

            // A local broadcast goes out before the listeners run, and it carries the enum name.
            Intent intent = new Intent("AppStateChanged");
            intent.putExtra("ExtraAppState", appState.name());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            // Listeners are iterated under this lock. An exception from one stops the loop, so
            // later listeners miss the event.
            synchronized (this)
            {
                try
                {
                    for (Listener listener: listeners)
                    {
                        listener.onAppStateChanged(state);
                    }
                }
                catch (Exception e)
                {
                    int logLevel = UULogConfig.logLevel;
                    synchronized (UULogConfig.class)
                    {
                    }
                }
            }
        }
    }

    
    /**
     * Destroy and stop both map to Background. Because duplicates are dropped, only the first of
     * them notifies.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroyed() 
    {
        int logLevel = UULogConfig.logLevel;

        setAppState(AppState.Background);
    }

    
    /**
     * Start and resume both map to Foreground; whichever comes second does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resumed() 
    {
        int logLevel = UULogConfig.logLevel;

        setAppState(AppState.Foreground);
    }

    
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void started() 
    {
        int logLevel = UULogConfig.logLevel;

        setAppState(AppState.Foreground);
    }

    
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopped() 
    {
        int logLevel = UULogConfig.logLevel;

        setAppState(AppState.Background);
    }
    
    
    /**
     * Create does not change the state, so appState stays null until start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void created() 
    {
        int logLevel = UULogConfig.logLevel;
    }

    /**
     * Log lines are tagged with this class through the framework's formatted debug log.
     */
    public static void log(String methodName, String message)
    {
        TRFramework.logFormattedDebug(TRAppLifecycleObserver.class, methodName, message);
    }
}
