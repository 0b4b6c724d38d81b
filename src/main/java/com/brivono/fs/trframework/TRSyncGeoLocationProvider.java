package com.brivono.fs.trframework;

/**
 * Supplied by the app to opt a sync request into geolocation sync (see
 * {@link TRFeature#GeolocationSync}). The framework only stores the provider on the framework and
 * on a {@link TRSyncRequest}; no member of it is called by the framework itself.
 */
public interface TRSyncGeoLocationProvider {
}
