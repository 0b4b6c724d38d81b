package com.oblevex.justinmobile.obscured;

public class ValidatedMessage {
    /**
     * Message data
     */
    public ByteData message;

    /**
     * Message validator
     */
    public MessageValidator validator;

    /**
     * Constructor
     *
     * @param message Message data
     */
    public ValidatedMessage(ByteData message) {
        this.message = message;
    }

    /**
     * Set message validator
     *
     * @param validator Message validator
     */
    public void setValidator(MessageValidator validator) {
        this.validator = validator;
    }

    /**
     * Get the message data
     *
     * @return Message data
     */
    public ByteData getMessage() {
        return this.message;
    }

    /**
     * Get the hex representation of the message data
     *
     * @return Message hex representation
     */
    public String getMessageText() {
        return ByteUtils.bytesToHex(message.getBytes());
    }

    /**
     * Validate the message
     *
     * @return A validation node
     */
    public Node validate() {
        // An active node means validation failed. A valid message returns an inactive node with no
        // name.
        Node node = new Node();
        if (validator != null) {
            // Only ByteArrayHolder messages survive this cast.
            if (this.validator.matches(((ByteArrayHolder)message).toHexString())) {
                node.setActive(false);
            } else {
                node.setActive(true);
                node.setName("Error de validaci\u00f3n del mensaje");
            }
        } else {
            // With no validator set, validation throws instead of counting as a pass.
            throw new UnsupportedOperationException("validate");
        }
        return node;
    }
}
