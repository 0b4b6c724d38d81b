/*
 * Thread with its own Looper; handler stays null until run creates it.
 */
package com.evrivo.developmentkit;

import android.os.Handler;
import android.os.Looper;

public final class LooperThread extends Thread {

  public Handler handler;

  @Override
  public final void run() {
    Looper.prepare();
    this.handler = new Handler();
    Looper.loop();
  }
}
