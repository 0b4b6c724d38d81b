/*
 * Static helpers that build ArrayLists and compare two lists by their distinct elements; each call
 * creates new collections.
 */
package com.oblevex.justinmobile.obscured;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class CollectionUtils2 {
    
    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }
    
    public static <E> ArrayList<E> listOf( E ... elems ) {

        // Reserve roughly 10% spare capacity plus a few slots.
        final int capacity = ( elems.length * 110 / 100 ) + 5;
        
        // Capacity is worked out in integer arithmetic, so 20 elements give 20*110/100+5 = 27
        // slots; it only presizes the backing array, and the list holds exactly the given
        // elements.
        final ArrayList<E> result = new ArrayList<>(capacity);
        
        Collections.addAll(result, elems);
        
        return result;
    }

    /**
     * Compares both lists as sets, ignoring order and duplicates.
     */
    public static <E> boolean haveSameElements( 
              List<E> a
            , List<E> b ) {

        final HashSet<E> setA = new HashSet<E>( a );
        
        final HashSet<E> setB = new HashSet<E>( b );
        
        return setA.equals( setB );
    }

}
