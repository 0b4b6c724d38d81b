/*
 * Coordinates callbacks in one of three modes set by the constructor. Listener mode queues
 * listeners through enqueue and lets one thread at a time hand a finished task to them in drain.
 * Action1 mode makes call forward items to the target in lock one at a time, buffering items that
 * arrive mid-emission. Precomputation mode turns a WNAF table into one for mapped points, reusing
 * a supplied table when it is big enough.
 */
package app.tasks;

import collections.PendingBuffer;

import com.google.android.gms.tasks.Task;

import java.util.ArrayDeque;
import java.util.Queue;

import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.ECPointMap;
import org.bouncycastle.math.ec.PreCompCallback;
import org.bouncycastle.math.ec.PreCompInfo;
import org.bouncycastle.math.ec.WNafPreCompInfo;

import rx.functions.Action1;

// The fields are shared by three uses chosen by the constructor: a task listener queue,
// a serialized Action1 target with its pending items, or WNAF precomputation state.
public final class SerializedTaskCallback implements Action1<Object>, PreCompCallback {
   /**
    * In precomputation mode this is the flag saying negated points are also required.
    */
   public boolean draining;
   public Object lock;
   public Object pending;

   public SerializedTaskCallback() {
      this.lock = new Object();
   }

   public SerializedTaskCallback(Object lock) {
      this.lock = lock;
   }

   public SerializedTaskCallback(WNafPreCompInfo info, boolean includeNegated, ECPointMap map) {
      this.lock = info;
      this.draining = includeNegated;
      this.pending = map;
   }

   /**
    * A listener added while a drain runs is delivered by that drain; otherwise it waits for the
    * next drain call.
    */
   public final void enqueue(TaskListener callback) {
      synchronized(this.lock) {
         if (this.pending == null) {
            this.pending = new ArrayDeque();
         }

         ((Queue)this.pending).add(callback);
      }
   }

   public final void drain(Task task) {
      synchronized(this.lock) {
         if (this.pending == null || this.draining) {
            return;
         }

         this.draining = true;
      }

      while(true) {
         TaskListener listener;
         synchronized(this.lock) {
            // Listeners run outside the lock, so they may enqueue more; draining is cleared in the
            // same critical section that finds the queue empty.
            listener = (TaskListener)((Queue)this.pending).poll();
            if (listener == null) {
               this.draining = false;
               return;
            }
         }

         listener.onComplete(task);
      }
   }

   @Override
	public final void call(Object obj) {
      synchronized(this) {
         if (this.draining) {
            // Another thread is emitting; buffer the item for it
            PendingBuffer buffer = (PendingBuffer)this.pending;
            if (buffer == null) {
               buffer = new PendingBuffer(1, null);
               this.pending = buffer;
            }

            buffer.add(obj);
            return;
         }

         this.draining = true;
      }

      ((Action1)this.lock).call(obj);

      while(true) {
         // The round counter does not bound the loop: it ends only when a pass finds no buffer,
         // and that check clears draining under the monitor so no buffered item is stranded.
         for(int round = 0; round < 1024; ++round) {
            PendingBuffer buffer;
            synchronized(this) {
               buffer = (PendingBuffer)this.pending;
               if (buffer == null) {
                  this.draining = false;
                  return;
               }

               // Detaching the buffer lets concurrent calls fill a fresh one while this batch is
               // replayed unlocked.
               this.pending = null;
            }

            // Replay stops at the first null slot.
            for(Object item : buffer.items) {
               if (item == null) {
                  break;
               }

               ((Action1)this.lock).call(item);
            }
         }
      }
   }

   @Override
	public final PreCompInfo precompute(PreCompInfo info) {
      WNafPreCompInfo wnaf;
      if (info instanceof WNafPreCompInfo) {
         wnaf = (WNafPreCompInfo)info;
      } else {
         wnaf = null;
      }

      int width = ((WNafPreCompInfo) this.lock).getWidth();
      int length = ((WNafPreCompInfo) this.lock).getPreComp().length;
      boolean includeNegated = this.draining;
			boolean reuseExisting = false;
      boolean preCompValid;

      // Reuse the existing info if it already covers the width and all needed points
      if (wnaf != null && wnaf.getWidth() >= width) {
         ECPoint points[] = wnaf.getPreComp();
         preCompValid = true;
         // For example, with a source width of 4 and 8 points, a supplied table of width 5 holding
         // 8 points is reused when negated points are not needed, but one of width 5 holding 6
         // points is rebuilt.
         if (points == null || points.length < length) {
            preCompValid = false;
         }

         if (!preCompValid) {
					reuseExisting = preCompValid;
         } else if (!includeNegated) {
					reuseExisting = preCompValid;
         } else {
            points = wnaf.getPreCompNeg();
            reuseExisting = false;
            if (points != null) {
               if (points.length >= length) {
                  reuseExisting = true;
               }
            }
         }
      }

      if (reuseExisting) {
         wnaf.a();
         return wnaf;
      } else {
         // Maps twice and every source point through the map in pending; the negated table covers
         // all length points, the full source size.
         WNafPreCompInfo result = new WNafPreCompInfo();
         result.a = ((WNafPreCompInfo) this.lock).a;
         ECPoint twice = ((WNafPreCompInfo) this.lock).getTwice();
         if (twice != null) {
            result.setTwice(((ECPointMap) this.pending).map(twice));
         }

         ECPoint[] preComp = ((WNafPreCompInfo) this.lock).getPreComp();
         ECPoint[] preCompResult = new ECPoint[preComp.length];

         int k;
         for(k = 0; k < preComp.length; ++k) {
            preCompResult[k] = ((ECPointMap) this.pending).map(preComp[k]);
         }

         result.setPreComp(preCompResult);
         result.setWidth(width);
         if (this.draining) {
            ECPoint[] preCompNeg = new ECPoint[length];

            for(k = 0; k < length; ++k) {
               preCompNeg[k] = preCompResult[k].negate();
            }

            result.setPreCompNeg(preCompNeg);
         }

         return result;
      }
   }
}
