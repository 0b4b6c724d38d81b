/*
 * An empty class that implements JsonModel and adds no state or behaviour of its own.
 */
package com.brivono.fs.trframework;

public final class PlaceholderSession implements JsonModel {
}
