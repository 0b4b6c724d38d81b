/*
 * Receives a finished task, or notice that the hosting activity stopped.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

public interface TaskListener {
   void onComplete(Task task);

   void onStop();
}
