/*
 * Operation that carries one arbitrary payload object, set once at construction.
 */
package justin.session;

import com.oblevex.justinmobile.obscured.AbstractOperation;

public final class ObjectEvent extends AbstractOperation {
    public final Object payload;

    public ObjectEvent(Object payload) {
        super();
        this.payload = payload;
    }
}
