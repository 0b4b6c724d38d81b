/*
 * Single-method interface that receives one Response to handle.
 */
package com.brivono.fs.trframework;

public interface ResponseHandler {
    void handle(Response response);
}
