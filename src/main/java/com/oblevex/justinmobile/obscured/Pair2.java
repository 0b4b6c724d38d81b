/*
 * Holds two values in plain Object fields, which the getters cast back to T1 and T2 without any
 * check.
 */
package com.oblevex.justinmobile.obscured;

public class Pair2<T1 , T2 > {

    public Object first;
    public Object second;

    public Pair2( T1 first, T2 second ) {
        this.first =   first;
        this.second = second;
    }

    public T1 getFirst() { return (T1) first; }

    public T2 getSecond() { return (T2) second; }
    
}
