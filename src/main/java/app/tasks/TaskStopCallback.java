/*
 * Keeps weakly held task listeners for an activity and calls their onStop when that activity
 * stops, with one callback per lifecycle fragment.
 */
package app.tasks;

import android.app.Activity;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class TaskStopCallback extends LifecycleCallback {
   public final ArrayList<WeakReference<TaskListener>> listeners = new ArrayList<>();

   public TaskStopCallback(LifecycleFragment fragment) {
      super(fragment);
      // Registering under the same key that getInstance looks up means later calls reuse this
      // instance instead of adding another.
      mLifecycleFragment.addCallback("TaskOnStopCallback", this);
   }

   public static TaskStopCallback getInstance(Activity activity) {
      LifecycleFragment lifecycleFragment = getFragment(activity);
      TaskStopCallback callback = lifecycleFragment.getCallbackOrNull("TaskOnStopCallback", TaskStopCallback.class);
      return callback == null ? new TaskStopCallback(lifecycleFragment) : callback;
   }

   public final void addListener(TaskListener altCb) {
      synchronized(listeners) {
         // Weak references let a listener be collected without being removed first; collected ones
         // are skipped in onStop.
         listeners.add(new WeakReference(altCb));
      }
   }

   @Override
   public final void onStop() {
      synchronized(listeners) {
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            TaskListener listener = (TaskListener)((WeakReference)iterator.next()).get();
            if (listener != null) {
               listener.onStop();
            }
         }

         // Clearing after the pass means each registration fires at most once; listeners must
         // register again to hear a later stop.
         listeners.clear();
      }
   }
}
