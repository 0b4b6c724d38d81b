/*
 * Packs many orderings into one Comparator, with the kind chosen at construction picking which
 * branch of compare runs and how it casts its arguments. Any kind outside 0 to 18 falls back to
 * ordering timestamped entries. Helper methods hold the shared logic for byte arrays, natural
 * order and Groovy method nodes. Passing objects that don't match the kind fails with a
 * ClassCastException.
 */
package app.ui;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffStepStart;
import androidx.recyclerview.widget.PrefetchTask;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestTask;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.producers.ThrottledRequest;
import com.facebook.react.uimanager.ViewAtIndex;
import com.facebook.react.uimanager.events.Event;
import com.google.android.gms.common.api.Scope;

import groovyjarjarantlr4.v4.runtime.atn.ATNConfig;

import java.lang.reflect.Method;
import java.util.Comparator;

import org.codehaus.groovy.ast.MethodNode;
import org.codehaus.groovy.ast.Parameter;
import org.codehaus.groovy.transform.stc.ExtensionMethodNode;

import ranking.RankedItem;

public final class ElementComparator implements Comparator {
    public final int kind;

    /**
     * Kind 12 and every other kind give the same result, the arguments' own compareTo.
     */
    public final int compareNatural(Comparable lhs, Comparable rhs) {
        switch (kind) {
            case 12: {
                return lhs.compareTo(rhs);
            }
            default: {
                return lhs.compareTo(rhs);
            }
        }
    }

    /**
     * Returns 0 only for same-named methods with equal parameter types, and for two extension
     * nodes only if their wrapped nodes match too. The same name with different parameter counts
     * orders by count, and anything else returns 1 whichever argument comes first.
     */
    public final int compareMethods(MethodNode lhs, MethodNode rhs) {
        if (lhs.getName().equals(rhs.getName())) {
            Parameter[] params1 = lhs.getParameters();
            Parameter[] params2 = rhs.getParameters();
            if (params1.length != params2.length) {
                // Example: 2 parameters against 3 gives -1.
                return params1.length - params2.length;
            }
            boolean allSame = true;
            // params1.length and params2.length are the same
            for (int i = 0; i < params1.length && allSame; i++) {
                allSame = params1[i].getType().equals(params2[i].getType());
            }
            if (allSame) {
                // Compare Extension Method Nodes
                if (lhs instanceof ExtensionMethodNode && rhs instanceof ExtensionMethodNode) {
                    // Recurses on the wrapped nodes, which go through the same name and type
                    // checks.
                    return compareMethods(((ExtensionMethodNode) lhs).getExtensionMethodNode(), ((ExtensionMethodNode) rhs).getExtensionMethodNode());
                }
                return 0;
            }
        }
        return 1;
    }

    /**
     * Kind 1 orders by length and then by the first differing byte, as signed values, so bytes -1
     * and 1 give -2. Every other kind, including 7, compares length alone, so arrays of equal
     * length tie.
     */
    public final int compareBytes(byte[] lhs, byte[] rhs) {
        switch (kind) {
            default: {
                return lhs.length - rhs.length;
            }
            case 1: {
                // Shorter arrays first, then by the first differing byte.
                if (lhs.length != rhs.length) {
                    return lhs.length - rhs.length;
                }
                for (int i = 0; i < lhs.length; i++) {
                    if (lhs[i] != rhs[i]) {
                        return lhs[i] - rhs[i];
                    }
                }
                return 0;
            }
        }
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (kind) {
            case 0: {
                // Higher elevation sorts first: z 4 against z 2 returns -1.
                View lhs = (View) o1;
                View rhs = (View) o2;
                float lz = ViewCompat.getZ(lhs);
                float rz = ViewCompat.getZ(rhs);
                if (lz > rz) {
                    return -1;
                } else if (lz < rz) {
                    return 1;
                }
                return 0;
            }
            case 1: {
                return compareBytes((byte[]) o1, (byte[]) o2);
            }
            case 2: {
                // Ascending by major, then descending by minor: (1,5) against (1,3) returns -1, so
                // (1,5) comes first.
                sorting.SortableEntry lhs = (sorting.SortableEntry) o1;
                sorting.SortableEntry rhs = (sorting.SortableEntry) o2;
                if (lhs.major >= rhs.major) {
                    if (lhs.major > rhs.major) {
                        return 1;
                    }
                    if (lhs.minor <= rhs.minor) {
                        if (lhs.minor < rhs.minor) {
                            return 1;
                        }
                        return 0;
                    }
                }
                return -1;
            }
            case 3: {
                DiffStepStart lhs = (DiffStepStart) o1;
                DiffStepStart rhs = (DiffStepStart) o2;

                // Ascending by oldStart, with ties broken by newStart.
                int firstDelta = lhs.oldStart - rhs.oldStart;
                if (firstDelta == 0) {
                    return lhs.newStart - rhs.newStart;
                }
                return firstDelta;
            }
            case 4: {
                PrefetchTask lhs = (PrefetchTask) o1;
                PrefetchTask rhs = (PrefetchTask) o2;
                // Tasks with a view come first, then immediate ones, then higher viewVelocity, then
                // lower distanceToItem.
                if ((lhs.view == null) != (rhs.view == null)) {
                    return lhs.view == null ? 1 : -1;
                } else if (lhs.immediate != rhs.immediate) {
                    return lhs.immediate ? -1 : 1;
                }

                int result = rhs.viewVelocity - lhs.viewVelocity;
                if (result != 0) return result;
                result = lhs.distanceToItem - rhs.distanceToItem;
                if (result != 0) return result;
                return 0;
            }
            case 5: {
                keys.OrderedKey lhs = (keys.OrderedKey)o1;
                keys.OrderedKey rhs = (keys.OrderedKey)o2;
                return lhs.order - rhs.order;
            }
            case 6: {
                Runnable one = (Runnable)o1;
                Runnable two = (Runnable)o2;
                // Runnables that are not RequestTasks sort before RequestTasks and tie among
                // themselves. Two RequestTasks use their own compareTo.
                if (one instanceof RequestTask) {
                    if (two instanceof RequestTask) {
                        RequestTask<?> lhs = (RequestTask<?>) one;
                        RequestTask<?> rhs = (RequestTask<?>) two;
                        return lhs.compareTo((RequestTask) rhs);
                    } else {
                        return 1;
                    }
                } else {
                    if (two instanceof RequestTask) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
            case 7: {
                return compareBytes((byte[]) o1, (byte[]) o2);
            }
            case 8: {
                ThrottledRequest lhs = (ThrottledRequest) o1;
                ThrottledRequest rhs = (ThrottledRequest) o2;
                // Equal priorities fall back to Double.compare on enqueueTime, so the earlier
                // entry comes first.
                Priority lPriority = lhs.context.getPriority();
                Priority rPriority = rhs.context.getPriority();

                // Priorities with a higher ordinal come first
                return (lPriority == rPriority) ? Double.compare(lhs.enqueueTime, rhs.enqueueTime) : (lPriority.ordinal() > rPriority.ordinal()) ? -1 : 1;
            }
            case 9: {
                ViewAtIndex lhs = (ViewAtIndex) o1;
                ViewAtIndex rhs = (ViewAtIndex) o2;
                return lhs.mIndex - rhs.mIndex;
            }
            case 10: {
                Event lhs = (Event) o1;
                Event rhs = (Event) o2;
                // A null event sorts before any non-null one, and two nulls tie.
                if (lhs == null && rhs == null) return 0;
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }
                // The long difference is reduced to its sign, because casting it to int could flip
                // the sign for gaps beyond the int range.
                long result = lhs.getTimestampMs() - rhs.getTimestampMs();
                if (result == 0) {
                    return 0;
                } else if (result < 0) {
                    return -1;
                } else {
                    return 1;
                }
            }
            case 11: {
                Scope lhs = (Scope)o1;
                Scope rhs = (Scope)o2;
                return lhs.getScopeUri().compareTo(rhs.getScopeUri());
            }
            case 12: {
                // Kinds 12 and 13 both reach compareNatural. Kind 18 calls compareTo directly and
                // gets the same result.
                Comparable lhs = (Comparable)o1;
                Comparable rhs = (Comparable)o2;
                return compareNatural(lhs, rhs);
            }
            case 13: {
                Comparable lhs = (Comparable)o1;
                Comparable rhs = (Comparable)o2;
                return compareNatural(lhs, rhs);
            }
            case 14: {
                ATNConfig lhs = (ATNConfig) o1;
                ATNConfig rhs = (ATNConfig) o2;
                // Ascending by the state's non-stop state number, then by alt.
                int result = lhs.getState().getNonStopStateNumber() - rhs.getState().getNonStopStateNumber();
                if (result == 0) {
                    result = lhs.getAlt() - rhs.getAlt();
                    if (result == 0) {
                        return 0;
                    }
                }
                return result;
            }
            case 15: {
                Method lhs = (Method) o1;
                Method rhs = (Method) o2;
                // Overloads share a name and so tie.
                return lhs.getName().compareTo(rhs.getName());
            }
            case 16: {
                RankedItem one = (RankedItem)o1;
                RankedItem two = (RankedItem)o2;
                // Reversed subtraction puts the higher score first: scores 4 and 9 give 5, placing
                // the 9 ahead.
                return two.score() - one.score();
            }
            case 17: {
                MethodNode lhs = (MethodNode) o1;
                MethodNode rhs = (MethodNode) o2;
                return compareMethods(lhs, rhs);
            }
            case 18: {
                Comparable one = (Comparable)o1;
                Comparable two = (Comparable)o2;
                return one.compareTo(two);
            }
            default: {
                // Reached for any kind below 0 or above 18.
                timeline.TimestampedEntry lhs = (timeline.TimestampedEntry) o1;
                timeline.TimestampedEntry rhs = (timeline.TimestampedEntry) o2;
                if (lhs.timestamp != rhs.timestamp) {
                    // Ascending by timestamp.
                    if (lhs.timestamp < rhs.timestamp) {
                        return -1;
                    }
                    return 1;
                } else {
                    // Then ascending by sequence.
                    if (lhs.sequence >= rhs.sequence) {
                        if (lhs.sequence > rhs.sequence) {
                            return 1;
                        }
                        return 0;
                    }
                    return -1;
                }
            }
        }
    }

    /**
     * The kind fixed here decides every later compare call.
     */
    public ElementComparator(int kind) {
        this.kind = kind;
    }
}
