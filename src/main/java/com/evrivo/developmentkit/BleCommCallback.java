package com.evrivo.developmentkit;

/**
 * This interface receives the BLE communication notifications
 */
public interface BleCommCallback {
    /**
     * This callback indicates that communication has started
     *
     * @param audioDeviceType The type of reader
     */
    void onBleCommStart(byte audioDeviceType);

    /**
     * This callback indicates that communication has ended
     *
     * @param opCode The last op code
     */
    void onBleCommEnd(int opCode);

    /**
     * This callback indicates that an op code is received
     *
     * @param opCode    The op code received
     * @param opCodeKey The op code key
     */
    void onBleCommOpCode(byte opCode, byte opCodeKey);

    /**
     * This callback indicates that data is received
     *
     * @param opCode The op code
     * @param data   The data
     */
    void onBleCommDataIn(byte opCode, byte[] data);

    /**
     * This callback indicates that data is sent
     *
     * @param opCode     The op code
     * @param data       The data
     * @param dataLength The data length
     */
    void onBleCommDataOut(byte opCode, byte[] data, int dataLength);

    /**
     * This callback indicates that BLE communications are connected
     */
    void onBleCommConnect();

    /**
     * This callback indicates that BLE communications are disconnected
     *
     * @param lost A flag that indicates if we lost communications
     */
    void onBleCommDisconnected(boolean lost);
}
