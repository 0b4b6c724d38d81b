/*
 * Callback that receives one integer result when the thread completes.
 */
package com.evrivo.developmentkit;

public interface GenThreadListener {
  void onGenThreadCompleted(int result);
}
