package com.evrivo.developmentkit;

/**
 * Implementors hand the current session over through getSession.
 */
public interface SessionProvider {

    /**
     * This method is used by the implementor to supply the session.
     **/
    public TaggedData getSession();

}
