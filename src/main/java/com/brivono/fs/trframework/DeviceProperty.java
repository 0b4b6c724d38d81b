/*
 * Declares eleven device property constants with no fields or behaviour.
 */
package com.brivono.fs.trframework;

public enum DeviceProperty {
    id,
    name,
    systemCode,
    address,
    webUrl,
    email,
    phone,
    IsInventoryOwner,
    MeteringRequired,
    logoPath,
    images;
  }
