/*
 * Declares an abstract class with no fields or methods; subclasses supply all behaviour.
 */
package com.brivono.fs.trframework;

public abstract class BaseTask {
}
