package com.mellarel.app.sharies.JavaBridgeCustoms;

import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;

/**
 * FIFO list of WritableMap items served from the front. peekIndex is -1 while no item is
 * outstanding; peek sets it and remove and clear reset it.
 */
public class Queue {
    public int peekIndex = -1;
    public ArrayList<WritableMap> items = new ArrayList<>();


    public void clear(){
        items.clear();
        this.peekIndex = -1;
    }


    public boolean contains(String event){
        for (WritableMap e : items){
            if(e.getString("status") != null && e.getString("status").equals(event)){
                return true;
            }
        }
        return false;
    }

    public WritableMap peek(int offset){
        // items.get throws IndexOutOfBoundsException for an offset outside the list instead of
        // returning null.
        if(items.get(offset) != null){
            this.peekIndex = offset;
            return items.get(offset);
        }
        return null;
    }

    /**
     * Remove the item at the front of the queue
     * @return the removed item, or null if the queue is empty
     */
    public WritableMap remove()
    {

        if(!items.isEmpty()) {
            this.peekIndex = -1;
            // Removing index 0 shifts every remaining item down, so the cost grows with the queue
            // length.
            return items.remove(0);

        }
        return null;
    }

    /**
     * Get the item at the front of the queue and mark it as peeked
     * @return the first item, or null if the queue is empty
     */
    public WritableMap peek()
    {

        if(!items.isEmpty()) {
            this.peekIndex = 0;
            return items.get(0);

        }
        return null;
    }

    public WritableMap remove(int i){
        if(items.get(i)!= null){
            this.peekIndex = -1;
            return items.remove(i);
        }
        return null;
    }

    public boolean add(WritableMap item){
        return items.add(item);
    }

    public boolean isBeingPeeked(){
        // Set by any peek, including ones whose result was only copied or logged.
        return this.peekIndex != -1;
    }

    /**
     * Check to see if the queue is empty
     * @return true if the queue is empty, false otherwise
     */
    public boolean isEmpty()
    {
        return items.size() == 0;
    }

    /**
     * Get the size of the queue
     * @return size of the queue
     */
    public int size()
    {
        return items.size();
    }
}
