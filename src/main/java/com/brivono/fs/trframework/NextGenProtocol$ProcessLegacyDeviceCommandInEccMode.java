package com.brivono.fs.trframework;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

    public final class NextGenProtocol$ProcessLegacyDeviceCommandInEccMode extends
            GeneratedMessageLite<
                    NextGenProtocol$ProcessLegacyDeviceCommandInEccMode, NextGenProtocol$ProcessLegacyDeviceCommandInEccMode.Builder> implements
            NextGenProtocol$ProcessLegacyDeviceCommandInEccModeOrBuilder {
        private NextGenProtocol$ProcessLegacyDeviceCommandInEccMode() {
            legacyCommand_ = ByteString.EMPTY;
        }
        public static final int LEGACYCOMMAND_FIELD_NUMBER = 1;
        private ByteString legacyCommand_;
        /**
         * <code>bytes LegacyCommand = 1;</code>
         */
        @Override
        public ByteString getLegacyCommand() {
            return legacyCommand_;
        }
        private void setLegacyCommand(ByteString value) {
            Objects.requireNonNull(value);

            legacyCommand_ = value;
        }
        private void clearLegacyCommand() {

            legacyCommand_ = getDefaultInstance().getLegacyCommand();
        }

        public static NextGenProtocol$ProcessLegacyDeviceCommandInEccMode parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static NextGenProtocol$ProcessLegacyDeviceCommandInEccMode parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static NextGenProtocol$ProcessLegacyDeviceCommandInEccMode parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static NextGenProtocol$ProcessLegacyDeviceCommandInEccMode parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static NextGenProtocol$ProcessLegacyDeviceCommandInEccMode parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static NextGenProtocol$ProcessLegacyDeviceCommandInEccMode parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static NextGenProtocol$ProcessLegacyDeviceCommandInEccMode parseFrom(InputStream input)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static NextGenProtocol$ProcessLegacyDeviceCommandInEccMode parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static NextGenProtocol$ProcessLegacyDeviceCommandInEccMode parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static NextGenProtocol$ProcessLegacyDeviceCommandInEccMode parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static NextGenProtocol$ProcessLegacyDeviceCommandInEccMode parseFrom(
                CodedInputStream input)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static NextGenProtocol$ProcessLegacyDeviceCommandInEccMode parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(NextGenProtocol$ProcessLegacyDeviceCommandInEccMode prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        NextGenProtocol$ProcessLegacyDeviceCommandInEccMode, Builder> implements
                NextGenProtocol$ProcessLegacyDeviceCommandInEccModeOrBuilder {
            public Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public ByteString getLegacyCommand() {
                return instance.getLegacyCommand();
            }
            public Builder setLegacyCommand(ByteString value) {
                copyOnWrite();
                instance.setLegacyCommand(value);
                return this;
            }
            public Builder clearLegacyCommand() {
                copyOnWrite();
                instance.clearLegacyCommand();
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new NextGenProtocol$ProcessLegacyDeviceCommandInEccMode();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "legacyCommand_",
                    };
                    String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<NextGenProtocol$ProcessLegacyDeviceCommandInEccMode> parser = PARSER;
                    if (parser == null) {
                        synchronized (NextGenProtocol$ProcessLegacyDeviceCommandInEccMode.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<NextGenProtocol$ProcessLegacyDeviceCommandInEccMode>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final NextGenProtocol$ProcessLegacyDeviceCommandInEccMode DEFAULT_INSTANCE;
        static {
            NextGenProtocol$ProcessLegacyDeviceCommandInEccMode defaultInstance = new NextGenProtocol$ProcessLegacyDeviceCommandInEccMode();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    NextGenProtocol$ProcessLegacyDeviceCommandInEccMode.class, defaultInstance);
        }

        public static NextGenProtocol$ProcessLegacyDeviceCommandInEccMode getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<NextGenProtocol$ProcessLegacyDeviceCommandInEccMode> PARSER;

        public static com.google.protobuf.Parser<NextGenProtocol$ProcessLegacyDeviceCommandInEccMode> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
