package com.brivono.fs.trframework;

/**
 * One timed-access slot in the beacon configuration sent to the server
 * ({@link BeaconConfigJson#timedAccesses}). It carries no data of its own: the server only needs
 * one entry per slot configured on the module.
 */
public final class TimedAccessEntry implements JsonModel {
}
