/*
 * Four no-argument notifications, one for the end of each update or check stage.
 */
package com.evrivo.developmentkit;

public interface UpdateCallbacks {
   void onCompleteUpdationEnded();

   void onRevokeCheckEnded();

   void onTransferableCheckEnded();

   void onPartUpdationEnded();
}
