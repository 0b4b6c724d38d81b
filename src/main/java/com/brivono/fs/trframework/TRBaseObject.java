/*
 * Empty abstract base type with no state or behaviour of its own.
 */
package com.brivono.fs.trframework;

public abstract class TRBaseObject {
}
