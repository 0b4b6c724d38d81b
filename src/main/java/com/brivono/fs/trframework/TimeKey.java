/*
 * Its constant names serve as TimeMetric's JSON keys for the two timestamps.
 */
package com.brivono.fs.trframework;

public enum TimeKey {
	startTime,
	endTime
}
