/*
 * Completion callback carrying an error and a result of any type.
 */
package com.brivono.fs.trframework;

    public interface TRServer$TRObjectDelegate {

        void onComplete(TRError error, Object object);

    }
