/*
 * Drives reading and writing of broker configuration as a chain of single-step callbacks over one
 * TRBrokerSession and one shared TRBrokerConfig. Each ConfigStepper runs the code of its stage
 * when invoked, and on success starts the session request for its step with a callback that
 * resumes the chain. It skips the request when the config marks the feature unsupported. Any
 * non-zero result goes straight to next, so the first failure ends the whole chain.
 * onVersionReceived loops over readComponentVersions, adding one version per round to
 * config.versions.
 */
package com.brivono.fs.trframework;

import com.evrivo.developmentkit.CommandBuilder;

import encoding.RequestBuilder;

import java.util.Objects;

public final class ConfigStepper implements SafeIntAction, VersionCallback {

    public final TRBrokerConfig config;
    public final SafeIntAction next;
    public final TRBrokerSession broker;
    public final int stage;

    public ConfigStepper(TRBrokerSession broker, TRBrokerConfig config, SafeIntAction next) {
        // This constructor builds stage 2, which the default branch serves.
        this.stage = 2;
        this.broker = broker;
        this.config = config;
        this.next = next;
    }

    public ConfigStepper(TRBrokerSession broker, SafeIntAction next, TRBrokerConfig config, int stage) {
        this.stage = stage;
        this.broker = broker;
        this.next = next;
        this.config = config;
    }

    // each stage handles one part of the broker configuration and then chains to the next one
    @Override
    public final void invoke(int i) {
        switch (this.stage) {
            // Stage 0 hands off to stage 1, either at once when RMS is unsupported or after
            // command 20 is answered through an OpenCallback in mode 3.
            case 0: {
                TRBrokerSession connection = this.broker;
                SafeIntAction callback = this.next;
                TRBrokerConfig brokerConfig = this.config;
                Objects.requireNonNull(connection);
                if (i != 0) {
                    callback.invoke(i);
                    return;
                }
                ConfigStepper nextStep = new ConfigStepper(connection, callback, brokerConfig, 1);
                if (!brokerConfig.rmsSupported) {
                    nextStep.invoke(0);
                    return;
                } else {
                    connection.send(new CommandBuffer(20, 20), new OpenCallback(brokerConfig, nextStep, 3));
                    return;
                }
            }
            // Stage 1 reads the BluetoothMac region, and the reader is given the outer callback
            // rather than another stepper.
            case 1: {
                TRBrokerSession connection = this.broker;
                SafeIntAction callback = this.next;
                TRBrokerConfig brokerConfig = this.config;
                Objects.requireNonNull(connection);
                if (i != 0) {
                    callback.invoke(i);
                    return;
                } else {
                    TRMemoryRegion region = TRMemoryRegion.BluetoothMac;
                    connection.readRegion(region, new BrokerConfigReader(region, brokerConfig, callback, 1));
                    return;
                }
            }
            // Stage 3 continues with a ConfigWriteStep in stage 3, reading IBeaconProperties first
            // only when iBeacon is supported.
            case 3: {
                TRBrokerSession connection = this.broker;
                SafeIntAction callback = this.next;
                TRBrokerConfig brokerConfig = this.config;
                Objects.requireNonNull(connection);
                if (i != 0) {
                    callback.invoke(i);
                    return;
                }
                ConfigWriteStep nextStep = new ConfigWriteStep(connection, callback, brokerConfig, 3);
                if (brokerConfig.ibeaconSupported) {
                    TRMemoryRegion region = TRMemoryRegion.IBeaconProperties;
                    connection.readRegion(region, new ExtendedConfigReader(region, brokerConfig, nextStep, 0));
                    return;
                } else {
                    nextStep.invoke(0);
                    return;
                }
            }
            // Stage 4 writes the module info region and then runs a BeaconPayloadTask. The write
            // happens only when timed access, access codes and module codes are all supported;
            // otherwise the task runs at once with 0.
            case 4: {
                TRBrokerSession connection = this.broker;
                SafeIntAction callback = this.next;
                TRBrokerConfig brokerConfig = this.config;
                Objects.requireNonNull(connection);
                if (!(i != 0)) {
                    BeaconPayloadTask beaconTask = new BeaconPayloadTask(connection, callback, i, brokerConfig);
                    boolean hasExtendedPayload = true;
                    if (!brokerConfig.timedAccessSupported || !brokerConfig.accessCodeSupported || !brokerConfig.moduleCodeSupported) {
                        hasExtendedPayload = false;
                    }
                    if (!hasExtendedPayload) {
                        beaconTask.invoke(0);
                        return;
                    } else {
                        long timestamp = connection.session.timestamp;
                        TRMemoryRegion memoryRegion = TRMemoryRegion.ModuleInfo;
                        // An absent or empty module code selects ModuleInfoWithoutModuleCode and
                        // moves every later field 4 bytes toward the start.
                        boolean withoutModuleCode = brokerConfig.moduleCode == null || brokerConfig.moduleCode.length() <= 0;
                        if (withoutModuleCode)
                            memoryRegion = TRMemoryRegion.ModuleInfoWithoutModuleCode;
                        byte[] bArr = new byte[memoryRegion.size];
                        int offset = 0;
                        if (!withoutModuleCode) {
                            CommandBuilder.writeString(bArr, 0, brokerConfig.moduleCode, 4);
                            offset = 4;
                        }
                        // With a module code, the code sits at bytes 0-3, flags at 4-5, the access
                        // code at 6-9 and entries from 10. Without one, the same fields start at
                        // 0, 2 and 6.
                        CommandBuilder.writeUInt16(0, bArr, offset, brokerConfig.operationalFlags);
                        int accessCodeOffset = offset + 2;
                        byte[] emptyAccessCode = new byte[4];
                        // An access code that is missing or not exactly 7 characters is written as
                        // four 0xFF bytes; a valid one is encoded and its first 4 bytes are
                        // copied.
                        CommandBuilder.fill(emptyAccessCode, 0, 4, (byte) -1);
                        System.arraycopy((brokerConfig.accessCode == null || brokerConfig.accessCode.length() != 7) ? emptyAccessCode : RequestBuilder.encode(brokerConfig.accessCode), 0, bArr, accessCodeOffset, 4);
                        int entryOffset = accessCodeOffset + 4;
                        // three bytes per timed access entry: start, end and day flags
                        for (DKTimedAccess dKTimedAccess : brokerConfig.timedAccessList) {
                            // Day masks are Saturday 1, Sunday 2, Monday 4, Tuesday 8, Wednesday
                            // 16, Thursday 32 and Friday 64.
                            int timedAccessBitmap = CommandBuilder.setFlag(0, 2, dKTimedAccess.sundayEnabled);
                            int timedAccessBitmap2 = CommandBuilder.setFlag(timedAccessBitmap, 4, dKTimedAccess.mondayEnabled);
                            int timedAccessBitmap3 = CommandBuilder.setFlag(timedAccessBitmap2, 8, dKTimedAccess.tuesdayEnabled);
                            int timedAccessBitmap4 = CommandBuilder.setFlag(timedAccessBitmap3, 16, dKTimedAccess.wednesdayEnabled);
                            int timedAccessBitmap5 = CommandBuilder.setFlag(timedAccessBitmap4, 32, dKTimedAccess.thursdayEnabled);
                            int timedAccessBitmap6 = CommandBuilder.setFlag(timedAccessBitmap5, 64, dKTimedAccess.fridayEnabled);
                            timedAccessBitmap = CommandBuilder.setFlag(timedAccessBitmap6, 1, dKTimedAccess.saturdayEnabled);
                            // Times are stored divided by 15 with integer division, so both 540
                            // and 545 are written as 36.
                            int startTime = dKTimedAccess.startTime / 15;
                            int endTime = dKTimedAccess.endTime / 15;
                            // A disabled entry still takes its three bytes, all written as zero,
                            // so later entries keep their positions.
                            if (!dKTimedAccess.enabled) {
                                timedAccessBitmap = 0;
                                startTime = 0;
                                endTime = 0;
                            }
                            CommandBuilder.writeByte(bArr, entryOffset + 0, startTime);
                            CommandBuilder.writeByte(bArr, entryOffset + 1, endTime);
                            CommandBuilder.writeByte(bArr, entryOffset + 2, timedAccessBitmap);
                            entryOffset += 3;
                        }
                        // RequestBuilder.format runs on the buffer after every field is filled and
                        // before the write.
                        RequestBuilder.format(bArr);
                        connection.writeRegion(memoryRegion.id, bArr, beaconTask);
                        return;
                    }
                }
                // Reached only for a non-zero code, which is passed on unchanged.
                callback.invoke(i);
                return;
            }
            // Stage 2 and any other unlisted stage read the IBeaconMac region when iBeacon is
            // supported, with the reader given a stage 0 stepper to continue.
            default: {
                TRBrokerSession connection = this.broker;
                SafeIntAction callback = this.next;
                TRBrokerConfig brokerConfig = this.config;
                Objects.requireNonNull(connection);
                if (i != 0) {
                    callback.invoke(i);
                    return;
                }
                ConfigStepper nextStep = new ConfigStepper(connection, callback, brokerConfig, 0);
                if (!brokerConfig.ibeaconSupported) {
                    nextStep.invoke(0);
                    return;
                } else {
                    TRMemoryRegion region = TRMemoryRegion.IBeaconMac;
                    connection.readRegion(region, new BrokerConfigReader(region, brokerConfig, nextStep, 0));
                    return;
                }
            }
        }
    }

    @Override
    public final void onComponentVersion(TRComponentVersion version, int code) {
        // Handled exactly like onVersionReceived.
        onVersionReceived(version, code);
    }

    public final void onVersionReceived(TRComponentVersion version, int i) {
        TRBrokerSession connection = this.broker;
        TRBrokerConfig brokerConfig = this.config;
        SafeIntAction callback = this.next;

        Objects.requireNonNull(connection);
        // A null version or a non-zero code ends the loop, and code 36990 is reported as 0, so
        // that code finishes the reading as success.
        if (i != 0 || version == null) {
            if (i == 36990)
                i = 0;
            callback.invoke(i);
            return;
        }
        // Each round adds one version to the shared config and asks the session again with the
        // same config and callback.
        brokerConfig.versions.add(version);
        connection.readComponentVersions(brokerConfig, callback);
    }

}
