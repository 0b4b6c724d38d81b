package com.oblevex.justinmobile.obscured;

public class ValidatedData {

    /**
     * Hexadecimal data text
     */
    public String hexData;

    /**
     * Message validator
     */
    public MessageValidator validator = new MessageValidator();

    /**
     * Message response code
     */
    public int resultCode = -1;

    /**
     * Message sequence
     */
    public int sequence;

    /**
     * Get message validator function
     * @return Message validator
     */
    public MessageValidator getValidator() {
        return this.validator;
    }

    /**
     * Get response code from validation
     * @return Response code
     */
    public int getResultCode() {
        // Stays -1 until setResultCode is called.
        return this.resultCode;
    }

    public void setValidator(MessageValidator validator){
        this.validator = validator;
    }

    public void setResultCode(int resultCode){
        this.resultCode = resultCode;
    }

    /**
     * Validate raw data
     *
     * @param message Raw data array
     * @return True if raw data is valid, False otherwise
     */
    public boolean validate(ByteData message) {

        if (validator != null) {
            // The cast means only ByteArrayHolder messages are accepted; other ByteData types
            // throw ClassCastException.
            return this.validator.matches(((ByteArrayHolder)message).toHexString());
        } else {
            // The field starts with an instance, so this is reached only after setValidator(null).
            throw new UnsupportedOperationException("validate");
        }
    }
    /**
     * Return the hexadecimal representation of the data.
     *
     * @return Message data in hexadecimal string format.
     */
    public String getHexData() {
        return hexData;
    }

    public void setHexData(String hexData) {
        this.hexData = hexData;
    }


    public byte[] getData() {
        // Decodes hexData on every call, two hex characters per byte.
        return HexUtils.hexToBytes(this.hexData);
    }

    /**
     * Get message sequence
     * @return Message sequence
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * Set the sequence for the message
     * @param sequence Message sequence
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
