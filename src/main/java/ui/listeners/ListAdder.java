/*
 * Collection callback that appends each item to the wrapped list, skipping null items so this
 * callback never adds a null.
 */
package ui.listeners;

import com.reactnativenavigation.utils.CollectionUtils;

import java.util.ArrayList;

public final class ListAdder implements CollectionUtils.Apply {
    public final int index;
    public final ArrayList list;

    public ListAdder(ArrayList list, int index) {
        this.index = index;
        this.list = list;
    }

    @Override
    public void on(Object item) {
        if (item != null) list.add(item);
    }
}
