/*
 * Holds the inputs and running state of a firmware flash on one device: the firmware set, which of
 * its images are selected, timeouts, progress and a cancel flag. Construction fills imagesToFlash
 * with one false entry per image of the set. Callers then select images by index with
 * toggleImageSelection before validateInputs, which rejects a request with nothing selected.
 * Parceling goes through the shared parcelWriter5 adapter, and CREATOR builds instances back.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

@SuppressWarnings("unused")
public final class TRDeviceFlashRequest extends DKOperationRequest {

  // region Nested types
  public enum State {
    NotStarted,
    Prepare,
    FlashImages,
    Finish,
    Complete
  }
  // endregion

  // region Members
  public long flashTimeoutMs, progressTimeoutMs;
  public boolean cancelled;
  public State state;
  public TRFirmwareSet firmwareSet;

  /**
   * Runs parallel to firmwareSet.getImages(): entry i says whether image i is selected. Only
   * initState changes its size.
   */
  public final ArrayList<Boolean> imagesToFlash = new ArrayList<>();
  public final ArrayList<TRFlashImageProgress> imageProgress = new ArrayList<>();
  public int progressIndex = 0;
  public final ArrayList progressList = new ArrayList<>();
  // endregion

  // region Constructors
  public TRDeviceFlashRequest(TRDevice device, TRFirmwareSet firmwareSet, DKOperationAuthentication eventAuthenticator) {
    super(device, eventAuthenticator);

    this.firmwareSet = firmwareSet;
    // Must run after firmwareSet is assigned, since initState sizes imagesToFlash from it. In the
    // other order the list would stay empty and validateInputs would reject the request.
    initState();
  }

  public TRDeviceFlashRequest() {
    // With no firmware set, initState leaves imagesToFlash empty, so validateInputs fails until
    // firmwareSet is set and initState runs again.
    super(null, null);

    initState();
  }
  // endregion

  // region Public/internal
  @Deprecated
  public static @NonNull TRDeviceFlashRequest requestWithFirmwareSet(@NonNull TRFirmwareSet firmwareSet, @NonNull TRDevice device) {
    // The no-arg constructor already ran initState with no firmware set. The second initState
    // call, after firmwareSet is assigned, is what sizes the selection list. The authenticator
    // stays null.
    TRDeviceFlashRequest request = new TRDeviceFlashRequest();
    request.device = device;
    request.firmwareSet = firmwareSet;
    request.initState();
    return request;
  }

  public static @NonNull TRDeviceFlashRequest requestWithFirmwareSet(@NonNull TRFirmwareSet firmwareSet, @NonNull TRDevice device, @NonNull DKOperationAuthentication eventAuthenticator) {
    return new TRDeviceFlashRequest(device, firmwareSet, eventAuthenticator);
  }

  public TRFirmwareSet getFirmwareSet() {
    return this.firmwareSet;
  }

  public ArrayList<TRFlashImageProgress> getImageProgress() {
    return imageProgress;
  }

  public @NonNull ArrayList<Boolean> getImagesToFlash() {
    // Returns a copy, so changing the result does not alter the selection; toggleImageSelection is
    // the way to change it.
    return new ArrayList<>(imagesToFlash);
  }

  public void toggleImageSelection(int index, boolean isSelected) {
    // An index outside 0..size-1 is ignored without error; for example, index 3 on a three-image
    // set changes nothing.
    if (index < 0 || index >= imagesToFlash.size()) return;

    imagesToFlash.set(index, isSelected);
  }

  // trframework.DKOperationRequest:
  @Override
  public @Nullable TRError validateInputs() {
    // Becomes true once any entry is TRUE. Null entries count as unselected, and an empty list
    // leaves it false.
    boolean somethingChecked = false;
    for (Boolean isChecked : this.imagesToFlash) {
      if (isChecked != null && isChecked) {
        somethingChecked = true;
        break;
      }
    }

    if (!somethingChecked) {
      return TRError.invalidParam("request", "No firmware images selected");
    }

    // The base class checks run only once at least one image is selected.
    return super.validateInputs();
  }

  public State getState() {
    return this.state;
  }
  // endregion

  // region State
  public final void initState() {
    flashTimeoutMs = 300000;
    progressTimeoutMs = 20000;

    // Clearing first keeps repeated calls from appending a second set of entries. For example, a
    // set of 3 images always ends with exactly three false entries, even after earlier toggles.
    imagesToFlash.clear();

    // One unselected entry per firmware image
    if (this.firmwareSet != null) {
      ArrayList<TRFirmwareImage> images = this.firmwareSet.getImages();

      if (images != null) {
        for (int index = 0; index < images.size(); ++index) {
          imagesToFlash.add(false);
        }
      }
    }
  }

  /**
   * Reads cancelled while holding this request's monitor.
   */
  public final synchronized boolean isCancelled() {
    return cancelled;
  }
  // endregion

  // region Parceling
  public static final DeviceFlashRequestAdapter parcelWriter5 = new DeviceFlashRequestAdapter();

  public static final Parcelable.Creator<TRDeviceFlashRequest> CREATOR = new TRParcelCreator(6);

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Hands the whole request to the shared adapter; flags are not used.
    parcelWriter5.writeParcel(this, dest);
  }
  // endregion
}
