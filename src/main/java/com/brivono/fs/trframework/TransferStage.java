/*
 * Declares seven transfer stage constants, from image and state through timing metrics to
 * progress, with no behaviour.
 */
package com.brivono.fs.trframework;

public enum TransferStage {
    image,
    state,
    transmitTimeMetric,
    rebootTimeMetric,
    verifyTimeMetric,
    totalTimeMetric,
    transmitProgress;
  }
