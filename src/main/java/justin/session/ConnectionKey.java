/*
 * Composite key of event type, event and state that compares by value, so two keys built from the
 * same three parts match in hash-based collections.
 */
package justin.session;

import com.oblevex.justinmobile.obscured.EventType;
import com.oblevex.justinmobile.obscured.NamedState;
import com.oblevex.justinmobile.obscured.NamedValue;

public final class ConnectionKey {
    /**
     * Fields are public and mutable; changing one after the key is put into a hash map changes its
     * hash, and the key can no longer be found.
     */
    public EventType type;
    public NamedValue event;
    public NamedState state;

    public ConnectionKey(final EventType type, final NamedValue event, final NamedState state) {
        this.type = type;
        this.event = event;
        this.state = state;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ConnectionKey that = (ConnectionKey) o;

        if (event != null ? !event.equals(that.event) : that.event != null) return false;
        if (type != that.type) return false;
        return state != null ? state.equals(that.state) : that.state == null;

    }

    @Override
    public int hashCode() {
        // type must be non-null or hashing throws. A null event or state hashes as 0, which agrees
        // with equals treating two nulls as equal.
        int result = type.hashCode();
        result = 31 * result + (event != null ? event.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        return result;
    }
}
