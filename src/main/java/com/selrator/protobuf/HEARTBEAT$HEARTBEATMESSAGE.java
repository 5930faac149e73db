package com.selrator.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class HEARTBEAT$HEARTBEATMESSAGE extends
        GeneratedMessageLite<HEARTBEAT$HEARTBEATMESSAGE, HEARTBEAT$HEARTBEATMESSAGE.HeartbeatMessageBuilder> implements
        MessageLiteOrBuilder {
    public static final int EVENTSUMMARY_FIELD_NUMBER = 2;
    public static final int PACKETMETADATA_FIELD_NUMBER = 1;
    private static final HEARTBEAT$HEARTBEATMESSAGE DEFAULT_INSTANCE = new HEARTBEAT$HEARTBEATMESSAGE();
    private static volatile Parser<HEARTBEAT$HEARTBEATMESSAGE> PARSER;
    private EVENTSUMMARY eventSummary_;
    private HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA packetMetaData_;

    static {
        GeneratedMessageLite.registerDefaultInstance(HEARTBEAT$HEARTBEATMESSAGE.class, DEFAULT_INSTANCE);
    }

    private HEARTBEAT$HEARTBEATMESSAGE() {
    }

    private void clearEventSummary() {
        this.eventSummary_ = null;
    }

    private void clearPacketMetaData() {
        this.packetMetaData_ = null;
    }

    public static HEARTBEAT$HEARTBEATMESSAGE getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeEventSummary(EVENTSUMMARY eventsummary) {
        eventsummary.getClass();
        EVENTSUMMARY current = this.eventSummary_;
        if (current == null || current == EVENTSUMMARY.getDefaultInstance()) {
            this.eventSummary_ = eventsummary;
        } else {
            this.eventSummary_ = EVENTSUMMARY.newBuilder(this.eventSummary_).mergeFrom(eventsummary).buildPartial();
        }
    }

    private void mergePacketMetaData(HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA packetmetadata) {
        packetmetadata.getClass();
        HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA current = this.packetMetaData_;
        if (current == null || current == HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA.getDefaultInstance()) {
            this.packetMetaData_ = packetmetadata;
        } else {
            this.packetMetaData_ = HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA.newBuilder(this.packetMetaData_).mergeFrom(packetmetadata).buildPartial();
        }
    }

    public static HeartbeatMessageBuilder newBuilder() {
        return (HeartbeatMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static HeartbeatMessageBuilder newBuilder(HEARTBEAT$HEARTBEATMESSAGE heartbeat_heartbeatmessage) {
        return (HeartbeatMessageBuilder) DEFAULT_INSTANCE.createBuilder(heartbeat_heartbeatmessage);
    }

    public static HEARTBEAT$HEARTBEATMESSAGE parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static HEARTBEAT$HEARTBEATMESSAGE parseDelimitedFrom(InputStream inputStream,
                                                                ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream,
                extensionRegistryLite);
    }

    public static HEARTBEAT$HEARTBEATMESSAGE parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static HEARTBEAT$HEARTBEATMESSAGE parseFrom(ByteString byteString,
                                                       ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString,
                extensionRegistryLite);
    }

    public static HEARTBEAT$HEARTBEATMESSAGE parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static HEARTBEAT$HEARTBEATMESSAGE parseFrom(CodedInputStream codedInputStream,
                                                       ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream,
                extensionRegistryLite);
    }

    public static HEARTBEAT$HEARTBEATMESSAGE parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static HEARTBEAT$HEARTBEATMESSAGE parseFrom(InputStream inputStream,
                                                       ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream,
                extensionRegistryLite);
    }

    public static HEARTBEAT$HEARTBEATMESSAGE parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static HEARTBEAT$HEARTBEATMESSAGE parseFrom(ByteBuffer byteBuffer,
                                                       ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer,
                extensionRegistryLite);
    }

    public static HEARTBEAT$HEARTBEATMESSAGE parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static HEARTBEAT$HEARTBEATMESSAGE parseFrom(byte[] data,
                                                       ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data,
                extensionRegistryLite);
    }

    public static Parser<HEARTBEAT$HEARTBEATMESSAGE> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setEventSummary(EVENTSUMMARY eventsummary) {
        eventsummary.getClass();
        this.eventSummary_ = eventsummary;
    }

    private void setPacketMetaData(HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA packetmetadata) {
        packetmetadata.getClass();
        this.packetMetaData_ = packetmetadata;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new HEARTBEAT$HEARTBEATMESSAGE();
            case NEW_BUILDER:
                return new HeartbeatMessageBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\t",
                        new Object[]{"packetMetaData_", "eventSummary_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<HEARTBEAT$HEARTBEATMESSAGE> parser = PARSER;
                if (parser == null) {
                    synchronized (HEARTBEAT$HEARTBEATMESSAGE.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public EVENTSUMMARY getEventSummary() {
        EVENTSUMMARY eventsummary = this.eventSummary_;
        return eventsummary == null ? EVENTSUMMARY.getDefaultInstance() : eventsummary;
    }

    public HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA getPacketMetaData() {
        HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA packetmetadata = this.packetMetaData_;
        return packetmetadata == null ? HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA.getDefaultInstance() : packetmetadata;
    }

    public boolean hasEventSummary() {
        return this.eventSummary_ != null;
    }

    public boolean hasPacketMetaData() {
        return this.packetMetaData_ != null;
    }

    public static final class HeartbeatMessageBuilder extends Builder<HEARTBEAT$HEARTBEATMESSAGE, HeartbeatMessageBuilder> implements
            MessageLiteOrBuilder {
        private HeartbeatMessageBuilder() {
            super(HEARTBEAT$HEARTBEATMESSAGE.DEFAULT_INSTANCE);
        }

        public HeartbeatMessageBuilder setEventSummary(EVENTSUMMARY eventsummary) {
            copyOnWrite();
            ((HEARTBEAT$HEARTBEATMESSAGE) this.instance).setEventSummary(eventsummary);
            return this;
        }

        public HeartbeatMessageBuilder setPacketMetaData(HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA packetmetadata) {
            copyOnWrite();
            ((HEARTBEAT$HEARTBEATMESSAGE) this.instance).setPacketMetaData(packetmetadata);
            return this;
        }
    }

    public static final class EVENTSUMMARY extends
            GeneratedMessageLite<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY, EVENTSUMMARY.EventSummaryBuilder> implements
            MessageLiteOrBuilder {
        public static final int APP_FIELD_NUMBER = 2;
        public static final int COREENGINEEXCEPTIONS_FIELD_NUMBER = 7;
        public static final int DEVICE_FIELD_NUMBER = 1;
        public static final int EVENTTS_FIELD_NUMBER = 4;
        public static final int LASTEVENTTS_FIELD_NUMBER = 5;
        public static final int SDK_FIELD_NUMBER = 3;
        public static final int STATUS_FIELD_NUMBER = 6;
        private static final HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY DEFAULT_INSTANCE = new HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY();
        private static volatile Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY> PARSER;
        private HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP app_;
        private HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE device_;
        private long eventTs_;
        private Internal.ProtobufList<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS> coreEngineExceptions_ = GeneratedMessageLite.emptyProtobufList();
        private long lastEventTs_;
        private HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK sdk_;
        private HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS status_;

        public static final class COREENGINEEXCEPTIONS extends GeneratedMessageLite<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS, COREENGINEEXCEPTIONS.CoreEngineExceptionsBuilder> implements
                CoreEngineExceptionsOrBuilder {
            public static final int COUNT_FIELD_NUMBER = 3;
            public static final int MESSAGE_FIELD_NUMBER = 2;
            public static final int NAME_FIELD_NUMBER = 1;
            private static final HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS DEFAULT_INSTANCE = new HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS();
            private static volatile Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS> PARSER;
            private int count_;
            private String name_ = "";
            private String message_ = "";

            static {
                GeneratedMessageLite.registerDefaultInstance(COREENGINEEXCEPTIONS.class, DEFAULT_INSTANCE);
            }

            private COREENGINEEXCEPTIONS() {
            }

            private void clearCount() {
                this.count_ = 0;
            }

            private void clearMessage() {
                this.message_ = getDefaultInstance().getMessage();
            }

            private void clearName() {
                this.name_ = getDefaultInstance().getName();
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static CoreEngineExceptionsBuilder newBuilder() {
                return (CoreEngineExceptionsBuilder) DEFAULT_INSTANCE.createBuilder();
            }

            public static CoreEngineExceptionsBuilder newBuilder(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS coreengineexceptions) {
                return (CoreEngineExceptionsBuilder) DEFAULT_INSTANCE.createBuilder(coreengineexceptions);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,
                        inputStream);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS parseDelimitedFrom(InputStream inputStream,
                                                                                                               ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,
                        inputStream, extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                        byteString);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS parseFrom(ByteString byteString,
                                                                                                      ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                        byteString, extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                        codedInputStream);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS parseFrom(CodedInputStream codedInputStream,
                                                                                                      ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                        codedInputStream, extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                        inputStream);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS parseFrom(InputStream inputStream,
                                                                                                      ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                        inputStream, extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                        byteBuffer);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS parseFrom(ByteBuffer byteBuffer,
                                                                                                      ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                        byteBuffer, extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                        data);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS parseFrom(byte[] data,
                                                                                                      ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                        data, extensionRegistryLite);
            }

            public static Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            private void setCount(int value) {
                this.count_ = value;
            }

            private void setMessage(String str) {
                str.getClass();
                this.message_ = str;
            }

            private void setMessageBytes(ByteString byteString) {
                checkByteStringIsUtf8(byteString);
                this.message_ = byteString.toStringUtf8();
            }

            private void setName(String str) {
                str.getClass();
                this.name_ = str;
            }

            private void setNameBytes(ByteString byteString) {
                checkByteStringIsUtf8(byteString);
                this.name_ = byteString.toStringUtf8();
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
                switch (methodToInvoke) {
                    case NEW_MUTABLE_INSTANCE:
                        return new HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS();
                    case NEW_BUILDER:
                        return new CoreEngineExceptionsBuilder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0004", new Object[]{"name_", "message_", "count_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS> parser = PARSER;
                        if (parser == null) {
                            synchronized (HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return (byte) 1;
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            public int getCount() {
                return this.count_;
            }

            public String getMessage() {
                return this.message_;
            }

            public ByteString getMessageBytes() {
                return ByteString.copyFromUtf8(this.message_);
            }

            public String getName() {
                return this.name_;
            }

            public ByteString getNameBytes() {
                return ByteString.copyFromUtf8(this.name_);
            }

            public static final class CoreEngineExceptionsBuilder extends
                    Builder<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS, CoreEngineExceptionsBuilder> implements CoreEngineExceptionsOrBuilder {

                private CoreEngineExceptionsBuilder() {
                    super(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS.DEFAULT_INSTANCE);
                }

                public CoreEngineExceptionsBuilder setCount(int value) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS) this.instance).setCount(value);
                    return this;
                }

                public CoreEngineExceptionsBuilder setMessage(String str) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS) this.instance).setMessage(str);
                    return this;
                }

                public CoreEngineExceptionsBuilder setName(String str) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS) this.instance).setName(str);
                    return this;
                }
            }
        }

        public interface CoreEngineExceptionsOrBuilder extends MessageLiteOrBuilder {
        }

        public static final class STATUS extends GeneratedMessageLite<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS, STATUS.StatusBuilder> implements
                MessageLiteOrBuilder {
            public static final int MESSAGE_FIELD_NUMBER = 2;
            public static final int SUCCESS_FIELD_NUMBER = 1;
            private static final HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS DEFAULT_INSTANCE = new HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS();
            private static volatile Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS> PARSER;
            private String message_ = "";
            private boolean success_;

            static {
                GeneratedMessageLite.registerDefaultInstance(STATUS.class, DEFAULT_INSTANCE);
            }

            private STATUS() {
            }

            private void clearMessage() {
                this.message_ = getDefaultInstance().getMessage();
            }

            private void clearSuccess() {
                this.success_ = false;
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static StatusBuilder newBuilder() {
                return (StatusBuilder) DEFAULT_INSTANCE.createBuilder();
            }

            public static StatusBuilder newBuilder(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS status) {
                return (StatusBuilder) DEFAULT_INSTANCE.createBuilder(status);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS parseDelimitedFrom(InputStream inputStream,
                                                                                                 ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS parseFrom(ByteString byteString,
                                                                                    ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS parseFrom(CodedInputStream codedInputStream,
                                                                                    ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS parseFrom(InputStream inputStream,
                                                                                    ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS parseFrom(ByteBuffer byteBuffer,
                                                                                    ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS parseFrom(byte[] data,
                                                                                    ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data,
                        extensionRegistryLite);
            }

            public static Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            private void setMessage(String str) {
                str.getClass();
                this.message_ = str;
            }

            private void setMessageBytes(ByteString byteString) {
                checkByteStringIsUtf8(byteString);
                this.message_ = byteString.toStringUtf8();
            }

            private void setSuccess(boolean value) {
                this.success_ = value;
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
                switch (methodToInvoke) {
                    case NEW_MUTABLE_INSTANCE:
                        return new HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS();
                    case NEW_BUILDER:
                        return new StatusBuilder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0007\u0002\u0208", new Object[]{"success_", "message_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS> parser = PARSER;
                        if (parser == null) {
                            synchronized (HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return (byte) 1;
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            public String getMessage() {
                return this.message_;
            }

            public ByteString getMessageBytes() {
                return ByteString.copyFromUtf8(this.message_);
            }

            public boolean getSuccess() {
                return this.success_;
            }

            public static final class StatusBuilder extends Builder<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS, StatusBuilder> implements
                    MessageLiteOrBuilder {
                private StatusBuilder() {
                    super(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS.DEFAULT_INSTANCE);
                }

                public StatusBuilder setMessage(String str) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS) this.instance).setMessage(str);
                    return this;
                }

                public StatusBuilder setSuccess(boolean value) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS) this.instance).setSuccess(value);
                    return this;
                }
            }
        }

        public static final class SDK extends GeneratedMessageLite<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK, SDK.SdkBuilder> implements
                MessageLiteOrBuilder {
            public static final int CACHEDTRIPCOUNT_FIELD_NUMBER = 3;
            public static final int ENGINEMODE_FIELD_NUMBER = 2;
            public static final int INVALIDTRIPCOUNT_FIELD_NUMBER = 5;
            public static final int PERMISSIONS_FIELD_NUMBER = 8;
            public static final int RECORDEDTRIPCOUNT_FIELD_NUMBER = 6;
            public static final int REMOTECONFIG_FIELD_NUMBER = 7;
            public static final int UPLOADEDTRIPCOUNT_FIELD_NUMBER = 4;
            public static final int VERSION_FIELD_NUMBER = 1;
            private static final HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK DEFAULT_INSTANCE = new HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK();
            private static volatile Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK> PARSER;
            private int cachedTripCount_;
            private int engineMode_;
            private int invalidTripCount_;
            private HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS permissions_;
            private int recordedTripCount_;
            private HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG remoteConfig_;
            private int uploadedTripCount_;
            private String version_ = "";

            static {
                GeneratedMessageLite.registerDefaultInstance(SDK.class, DEFAULT_INSTANCE);
            }

            public static final class REMOTECONFIG extends GeneratedMessageLite<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG, REMOTECONFIG.RemoteConfigBuilder> implements
                    MessageLiteOrBuilder {
                public static final int LASTCONFIGTS_FIELD_NUMBER = 1;
                private static final HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG DEFAULT_INSTANCE = new HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG();
                private static volatile Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG> PARSER;
                private long lastConfigTs_;

                static {
                    GeneratedMessageLite.registerDefaultInstance(REMOTECONFIG.class, DEFAULT_INSTANCE);
                }

                private REMOTECONFIG() {
                }

                private void clearLastConfigTs() {
                    this.lastConfigTs_ = 0;
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }

                public static RemoteConfigBuilder newBuilder() {
                    return (RemoteConfigBuilder) DEFAULT_INSTANCE.createBuilder();
                }

                public static RemoteConfigBuilder newBuilder(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG remoteconfig) {
                    return (RemoteConfigBuilder) DEFAULT_INSTANCE.createBuilder(remoteconfig);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG parseDelimitedFrom(InputStream inputStream,
                                                                                                           ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream,
                            extensionRegistryLite);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG parseFrom(ByteString byteString,
                                                                                                  ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString,
                            extensionRegistryLite);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG parseFrom(CodedInputStream codedInputStream,
                                                                                                  ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream,
                            extensionRegistryLite);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG parseFrom(InputStream inputStream,
                                                                                                  ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream,
                            extensionRegistryLite);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG parseFrom(ByteBuffer byteBuffer,
                                                                                                  ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer,
                            extensionRegistryLite);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG parseFrom(byte[] data,
                                                                                                  ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data,
                            extensionRegistryLite);
                }

                public static Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG> parser() {
                    return DEFAULT_INSTANCE.getParserForType();
                }

                private void setLastConfigTs(long value) {
                    this.lastConfigTs_ = value;
                }

                @Override
                protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
                    switch (methodToInvoke) {
                        case NEW_MUTABLE_INSTANCE:
                            return new HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG();
                        case NEW_BUILDER:
                            return new RemoteConfigBuilder();
                        case BUILD_MESSAGE_INFO:
                            return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0002", new Object[]{"lastConfigTs_"});
                        case GET_DEFAULT_INSTANCE:
                            return DEFAULT_INSTANCE;
                        case GET_PARSER:
                            Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG> parser = PARSER;
                            if (parser == null) {
                                synchronized (HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                        PARSER = parser;
                                    }
                                }
                            }
                            return parser;
                        case GET_MEMOIZED_IS_INITIALIZED:
                            return (byte) 1;
                        case SET_MEMOIZED_IS_INITIALIZED:
                            return null;
                        default:
                            throw new UnsupportedOperationException();
                    }
                }

                public long getLastConfigTs() {
                    return this.lastConfigTs_;
                }

                public static final class RemoteConfigBuilder extends Builder<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG, RemoteConfigBuilder> implements
                        MessageLiteOrBuilder {
                    private RemoteConfigBuilder() {
                        super(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG.DEFAULT_INSTANCE);
                    }

                    public RemoteConfigBuilder setLastConfigTs(long value) {
                        copyOnWrite();
                        ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG) this.instance).setLastConfigTs(value);
                        return this;
                    }
                }
            }

            public static final class PERMISSIONS extends GeneratedMessageLite<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS, PERMISSIONS.PermissionsBuilder> implements
                    MessageLiteOrBuilder {
                public static final int LOCATIONACCURACYLEVEL_FIELD_NUMBER = 4;
                public static final int LOCATION_FIELD_NUMBER = 1;
                public static final int MOTION_FIELD_NUMBER = 2;
                public static final int PRECISELOCATION_FIELD_NUMBER = 3;
                private static final HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS DEFAULT_INSTANCE = new HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS();
                private static volatile Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS> PARSER;
                private int locationAccuracyLevel_;
                private boolean preciseLocation_;
                private String location_ = "";
                private String motion_ = "";

                static {
                    GeneratedMessageLite.registerDefaultInstance(PERMISSIONS.class, DEFAULT_INSTANCE);
                }

                private PERMISSIONS() {
                }

                private void clearLocation() {
                    this.location_ = getDefaultInstance().getLocation();
                }

                private void clearLocationAccuracyLevel() {
                    this.locationAccuracyLevel_ = 0;
                }

                private void clearMotion() {
                    this.motion_ = getDefaultInstance().getMotion();
                }

                private void clearPreciseLocation() {
                    this.preciseLocation_ = false;
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }

                public static PermissionsBuilder newBuilder() {
                    return (PermissionsBuilder) DEFAULT_INSTANCE.createBuilder();
                }

                public static PermissionsBuilder newBuilder(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS permissions) {
                    return (PermissionsBuilder) DEFAULT_INSTANCE.createBuilder(permissions);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS parseDelimitedFrom(InputStream inputStream,
                                                                                                          ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream,
                            extensionRegistryLite);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS parseFrom(ByteString byteString,
                                                                                                 ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString,
                            extensionRegistryLite);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS parseFrom(CodedInputStream codedInputStream,
                                                                                                 ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream,
                            extensionRegistryLite);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS parseFrom(InputStream inputStream,
                                                                                                 ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream,
                            extensionRegistryLite);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS parseFrom(ByteBuffer byteBuffer,
                                                                                                 ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer,
                            extensionRegistryLite);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS parseFrom(byte[] data) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                }

                public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS parseFrom(byte[] data,
                                                                                                 ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data,
                            extensionRegistryLite);
                }

                public static Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS> parser() {
                    return DEFAULT_INSTANCE.getParserForType();
                }

                private void setLocation(String str) {
                    str.getClass();
                    this.location_ = str;
                }

                private void setLocationAccuracyLevel(int value) {
                    this.locationAccuracyLevel_ = value;
                }

                private void setLocationBytes(ByteString byteString) {
                    checkByteStringIsUtf8(byteString);
                    this.location_ = byteString.toStringUtf8();
                }

                private void setMotion(String str) {
                    str.getClass();
                    this.motion_ = str;
                }

                private void setMotionBytes(ByteString byteString) {
                    checkByteStringIsUtf8(byteString);
                    this.motion_ = byteString.toStringUtf8();
                }

                private void setPreciseLocation(boolean value) {
                    this.preciseLocation_ = value;
                }

                @Override
                protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
                    switch (methodToInvoke) {
                        case NEW_MUTABLE_INSTANCE:
                            return new HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS();
                        case NEW_BUILDER:
                            return new PermissionsBuilder();
                        case BUILD_MESSAGE_INFO:
                            return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0007\u0004\u0004", new Object[]{"location_", "motion_", "preciseLocation_", "locationAccuracyLevel_"});
                        case GET_DEFAULT_INSTANCE:
                            return DEFAULT_INSTANCE;
                        case GET_PARSER:
                            Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS> parser = PARSER;
                            if (parser == null) {
                                synchronized (HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                        PARSER = parser;
                                    }
                                }
                            }
                            return parser;
                        case GET_MEMOIZED_IS_INITIALIZED:
                            return (byte) 1;
                        case SET_MEMOIZED_IS_INITIALIZED:
                            return null;
                        default:
                            throw new UnsupportedOperationException();
                    }
                }

                public String getLocation() {
                    return this.location_;
                }

                public int getLocationAccuracyLevel() {
                    return this.locationAccuracyLevel_;
                }

                public ByteString getLocationBytes() {
                    return ByteString.copyFromUtf8(this.location_);
                }

                public String getMotion() {
                    return this.motion_;
                }

                public ByteString getMotionBytes() {
                    return ByteString.copyFromUtf8(this.motion_);
                }

                public boolean getPreciseLocation() {
                    return this.preciseLocation_;
                }

                public static final class PermissionsBuilder extends Builder<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS, PermissionsBuilder> implements
                        MessageLiteOrBuilder {
                    private PermissionsBuilder() {
                        super(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS.DEFAULT_INSTANCE);
                    }

                    public PermissionsBuilder setLocation(String str) {
                        copyOnWrite();
                        ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS) this.instance).setLocation(str);
                        return this;
                    }

                    public PermissionsBuilder setMotion(String str) {
                        copyOnWrite();
                        ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS) this.instance).setMotion(str);
                        return this;
                    }
                }
            }

            private SDK() {
            }

            private void clearCachedTripCount() {
                this.cachedTripCount_ = 0;
            }

            private void clearEngineMode() {
                this.engineMode_ = 0;
            }

            private void clearInvalidTripCount() {
                this.invalidTripCount_ = 0;
            }

            private void clearPermissions() {
                this.permissions_ = null;
            }

            private void clearRecordedTripCount() {
                this.recordedTripCount_ = 0;
            }

            private void clearRemoteConfig() {
                this.remoteConfig_ = null;
            }

            private void clearUploadedTripCount() {
                this.uploadedTripCount_ = 0;
            }

            private void clearVersion() {
                this.version_ = getDefaultInstance().getVersion();
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            private void mergePermissions(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS permissions) {
                permissions.getClass();
                HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS current = this.permissions_;
                if (current == null || current == HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS.getDefaultInstance()) {
                    this.permissions_ = permissions;
                } else {
                    this.permissions_ = HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS.newBuilder(this.permissions_).mergeFrom(permissions).buildPartial();
                }
            }

            private void mergeRemoteConfig(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG remoteconfig) {
                remoteconfig.getClass();
                HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG current = this.remoteConfig_;
                if (current == null || current == HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG.getDefaultInstance()) {
                    this.remoteConfig_ = remoteconfig;
                } else {
                    this.remoteConfig_ = HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG.newBuilder(this.remoteConfig_).mergeFrom(remoteconfig).buildPartial();
                }
            }

            public static SdkBuilder newBuilder() {
                return (SdkBuilder) DEFAULT_INSTANCE.createBuilder();
            }

            public static SdkBuilder newBuilder(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK sdk) {
                return (SdkBuilder) DEFAULT_INSTANCE.createBuilder(sdk);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK parseDelimitedFrom(InputStream inputStream,
                                                                                             ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK parseFrom(ByteString byteString,
                                                                                ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK parseFrom(CodedInputStream codedInputStream,
                                                                                ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK parseFrom(InputStream inputStream,
                                                                                ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK parseFrom(ByteBuffer byteBuffer,
                                                                                ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK parseFrom(byte[] data,
                                                                                ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data,
                        extensionRegistryLite);
            }

            public static Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            private void setCachedTripCount(int value) {
                this.cachedTripCount_ = value;
            }

            private void setEngineMode(int value) {
                this.engineMode_ = value;
            }

            private void setInvalidTripCount(int value) {
                this.invalidTripCount_ = value;
            }

            private void setPermissions(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS permissions) {
                permissions.getClass();
                this.permissions_ = permissions;
            }

            private void setRecordedTripCount(int value) {
                this.recordedTripCount_ = value;
            }

            private void setRemoteConfig(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG remoteconfig) {
                remoteconfig.getClass();
                this.remoteConfig_ = remoteconfig;
            }

            private void setUploadedTripCount(int value) {
                this.uploadedTripCount_ = value;
            }

            private void setVersion(String str) {
                str.getClass();
                this.version_ = str;
            }

            private void setVersionBytes(ByteString byteString) {
                checkByteStringIsUtf8(byteString);
                this.version_ = byteString.toStringUtf8();
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
                switch (methodToInvoke) {
                    case NEW_MUTABLE_INSTANCE:
                        return new HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK();
                    case NEW_BUILDER:
                        return new SdkBuilder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE,
                                "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001\u0208\u0002\u0004\u0003\u0004\u0004\u0004\u0005\u0004\u0006\u0004\u0007\t\b\t",
                                new Object[]{"version_", "engineMode_", "cachedTripCount_", "uploadedTripCount_", "invalidTripCount_", "recordedTripCount_", "remoteConfig_", "permissions_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK> parser = PARSER;
                        if (parser == null) {
                            synchronized (HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return (byte) 1;
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            public int getCachedTripCount() {
                return this.cachedTripCount_;
            }

            public int getEngineMode() {
                return this.engineMode_;
            }

            public int getInvalidTripCount() {
                return this.invalidTripCount_;
            }

            public HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS getPermissions() {
                HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS permissions = this.permissions_;
                return permissions == null ? HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS.getDefaultInstance() : permissions;
            }

            public int getRecordedTripCount() {
                return this.recordedTripCount_;
            }

            public HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG getRemoteConfig() {
                HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG remoteconfig = this.remoteConfig_;
                return remoteconfig == null ? HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG.getDefaultInstance() : remoteconfig;
            }

            public int getUploadedTripCount() {
                return this.uploadedTripCount_;
            }

            public String getVersion() {
                return this.version_;
            }

            public ByteString getVersionBytes() {
                return ByteString.copyFromUtf8(this.version_);
            }

            public boolean hasPermissions() {
                return this.permissions_ != null;
            }

            public boolean hasRemoteConfig() {
                return this.remoteConfig_ != null;
            }

            public static final class SdkBuilder extends Builder<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK, SdkBuilder> implements
                    MessageLiteOrBuilder {
                private SdkBuilder() {
                    super(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.DEFAULT_INSTANCE);
                }

                public SdkBuilder setCachedTripCount(int value) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK) this.instance).setCachedTripCount(value);
                    return this;
                }

                public SdkBuilder setEngineMode(int value) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK) this.instance).setEngineMode(value);
                    return this;
                }

                public SdkBuilder setInvalidTripCount(int value) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK) this.instance).setInvalidTripCount(value);
                    return this;
                }

                public SdkBuilder setPermissions(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS permissions) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK) this.instance).setPermissions(permissions);
                    return this;
                }

                public SdkBuilder setRecordedTripCount(int value) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK) this.instance).setRecordedTripCount(value);
                    return this;
                }

                public SdkBuilder setRemoteConfig(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG remoteconfig) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK) this.instance).setRemoteConfig(remoteconfig);
                    return this;
                }

                public SdkBuilder setUploadedTripCount(int value) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK) this.instance).setUploadedTripCount(value);
                    return this;
                }

                public SdkBuilder setVersion(String str) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK) this.instance).setVersion(str);
                    return this;
                }
            }
        }

        public static final class APP extends GeneratedMessageLite<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP, APP.AppBuilder> implements
                MessageLiteOrBuilder {
            public static final int APPBATTERYOPTIMIZATION_FIELD_NUMBER = 3;
            public static final int APPSTANDBYBUCKET_FIELD_NUMBER = 5;
            public static final int AUTOREVOKE_FIELD_NUMBER = 6;
            public static final int LOCATIONPOWERSAVERMODE_FIELD_NUMBER = 4;
            public static final int NAME_FIELD_NUMBER = 1;
            public static final int VERSION_FIELD_NUMBER = 2;
            private static final HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP DEFAULT_INSTANCE = new HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP();
            private static volatile Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP> PARSER;
            private int appBatteryOptimization_;
            private int appStandByBucket_;
            private boolean autoRevoke_;
            private int locationPowerSaverMode_;
            private String name_ = "";
            private String version_ = "";

            static {
                GeneratedMessageLite.registerDefaultInstance(APP.class, DEFAULT_INSTANCE);
            }

            private APP() {
            }

            private void clearAppBatteryOptimization() {
                this.appBatteryOptimization_ = 0;
            }

            private void clearAppStandByBucket() {
                this.appStandByBucket_ = 0;
            }

            private void clearAutoRevoke() {
                this.autoRevoke_ = false;
            }

            private void clearLocationPowerSaverMode() {
                this.locationPowerSaverMode_ = 0;
            }

            private void clearName() {
                this.name_ = getDefaultInstance().getName();
            }

            private void clearVersion() {
                this.version_ = getDefaultInstance().getVersion();
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static AppBuilder newBuilder() {
                return (AppBuilder) DEFAULT_INSTANCE.createBuilder();
            }

            public static AppBuilder newBuilder(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP app) {
                return (AppBuilder) DEFAULT_INSTANCE.createBuilder(app);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP parseDelimitedFrom(InputStream inputStream,
                                                                                             ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP parseFrom(ByteString byteString,
                                                                                ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP parseFrom(CodedInputStream codedInputStream,
                                                                                ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP parseFrom(InputStream inputStream,
                                                                                ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP parseFrom(ByteBuffer byteBuffer,
                                                                                ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP parseFrom(byte[] data,
                                                                                ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data,
                        extensionRegistryLite);
            }

            public static Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            private void setAppBatteryOptimization(int value) {
                this.appBatteryOptimization_ = value;
            }

            private void setAppStandByBucket(int value) {
                this.appStandByBucket_ = value;
            }

            private void setAutoRevoke(boolean value) {
                this.autoRevoke_ = value;
            }

            private void setLocationPowerSaverMode(int value) {
                this.locationPowerSaverMode_ = value;
            }

            private void setName(String str) {
                str.getClass();
                this.name_ = str;
            }

            private void setNameBytes(ByteString byteString) {
                checkByteStringIsUtf8(byteString);
                this.name_ = byteString.toStringUtf8();
            }

            private void setVersion(String str) {
                str.getClass();
                this.version_ = str;
            }

            private void setVersionBytes(ByteString byteString) {
                checkByteStringIsUtf8(byteString);
                this.version_ = byteString.toStringUtf8();
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
                switch (methodToInvoke) {
                    case NEW_MUTABLE_INSTANCE:
                        return new HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP();
                    case NEW_BUILDER:
                        return new AppBuilder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0004\u0004\u0004\u0005\u0004\u0006\u0007", new Object[]{"name_", "version_", "appBatteryOptimization_", "locationPowerSaverMode_", "appStandByBucket_", "autoRevoke_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP> parser = PARSER;
                        if (parser == null) {
                            synchronized (HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return (byte) 1;
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            public int getAppBatteryOptimization() {
                return this.appBatteryOptimization_;
            }

            public int getAppStandByBucket() {
                return this.appStandByBucket_;
            }

            public boolean getAutoRevoke() {
                return this.autoRevoke_;
            }

            public int getLocationPowerSaverMode() {
                return this.locationPowerSaverMode_;
            }

            public String getName() {
                return this.name_;
            }

            public ByteString getNameBytes() {
                return ByteString.copyFromUtf8(this.name_);
            }

            public String getVersion() {
                return this.version_;
            }

            public ByteString getVersionBytes() {
                return ByteString.copyFromUtf8(this.version_);
            }

            public static final class AppBuilder extends Builder<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP, AppBuilder> implements
                    MessageLiteOrBuilder {
                private AppBuilder() {
                    super(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP.DEFAULT_INSTANCE);
                }

                public AppBuilder setAppBatteryOptimization(int value) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP) this.instance).setAppBatteryOptimization(value);
                    return this;
                }

                public AppBuilder setAppStandByBucket(int value) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP) this.instance).setAppStandByBucket(value);
                    return this;
                }

                public AppBuilder setAutoRevoke(boolean value) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP) this.instance).setAutoRevoke(value);
                    return this;
                }

                public AppBuilder setLocationPowerSaverMode(int value) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP) this.instance).setLocationPowerSaverMode(value);
                    return this;
                }

                public AppBuilder setName(String str) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP) this.instance).setName(str);
                    return this;
                }

                public AppBuilder setVersion(String str) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP) this.instance).setVersion(str);
                    return this;
                }
            }
        }

        public static final class DEVICE extends GeneratedMessageLite<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE, DEVICE.DeviceBuilder> implements
                MessageLiteOrBuilder {
            public static final int CARRIER_FIELD_NUMBER = 4;
            public static final int DEVICEPOWERSAVER_FIELD_NUMBER = 6;
            public static final int NAME_FIELD_NUMBER = 2;
            public static final int OSVERSION_FIELD_NUMBER = 3;
            public static final int OS_FIELD_NUMBER = 1;
            public static final int UPTIMEMS_FIELD_NUMBER = 5;
            private static final HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE DEFAULT_INSTANCE = new HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE();
            private static volatile Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE> PARSER;
            private String carrier_ = "";
            private boolean devicePowerSaver_;
            private String name_ = "";
            private String os_ = "";
            private String osVersion_ = "";
            private long uptimeMs_;

            static {
                GeneratedMessageLite.registerDefaultInstance(DEVICE.class, DEFAULT_INSTANCE);
            }

            private DEVICE() {
            }

            private void clearCarrier() {
                this.carrier_ = getDefaultInstance().getCarrier();
            }

            private void clearDevicePowerSaver() {
                this.devicePowerSaver_ = false;
            }

            private void clearName() {
                this.name_ = getDefaultInstance().getName();
            }

            private void clearOs() {
                this.os_ = getDefaultInstance().getOs();
            }

            private void clearOsVersion() {
                this.osVersion_ = getDefaultInstance().getOsVersion();
            }

            private void clearUptimeMs() {
                this.uptimeMs_ = 0;
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static DeviceBuilder newBuilder() {
                return (DeviceBuilder) DEFAULT_INSTANCE.createBuilder();
            }

            public static DeviceBuilder newBuilder(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE device) {
                return (DeviceBuilder) DEFAULT_INSTANCE.createBuilder(device);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE parseDelimitedFrom(InputStream inputStream,
                                                                                                 ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE parseFrom(ByteString byteString,
                                                                                    ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE parseFrom(CodedInputStream codedInputStream,
                                                                                    ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE parseFrom(InputStream inputStream,
                                                                                    ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE parseFrom(ByteBuffer byteBuffer,
                                                                                    ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer,
                        extensionRegistryLite);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE parseFrom(byte[] data,
                                                                                    ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data,
                        extensionRegistryLite);
            }

            public static Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            private void setCarrier(String str) {
                str.getClass();
                this.carrier_ = str;
            }

            private void setCarrierBytes(ByteString byteString) {
                checkByteStringIsUtf8(byteString);
                this.carrier_ = byteString.toStringUtf8();
            }

            private void setDevicePowerSaver(boolean value) {
                this.devicePowerSaver_ = value;
            }

            private void setName(String str) {
                str.getClass();
                this.name_ = str;
            }

            private void setNameBytes(ByteString byteString) {
                checkByteStringIsUtf8(byteString);
                this.name_ = byteString.toStringUtf8();
            }

            private void setOs(String str) {
                str.getClass();
                this.os_ = str;
            }

            private void setOsBytes(ByteString byteString) {
                checkByteStringIsUtf8(byteString);
                this.os_ = byteString.toStringUtf8();
            }

            private void setOsVersion(String str) {
                str.getClass();
                this.osVersion_ = str;
            }

            private void setOsVersionBytes(ByteString byteString) {
                checkByteStringIsUtf8(byteString);
                this.osVersion_ = byteString.toStringUtf8();
            }

            private void setUptimeMs(long value) {
                this.uptimeMs_ = value;
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
                switch (methodToInvoke) {
                    case NEW_MUTABLE_INSTANCE:
                        return new HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE();
                    case NEW_BUILDER:
                        return new DeviceBuilder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0002\u0006\u0007", new Object[]{"os_", "name_", "osVersion_", "carrier_", "uptimeMs_", "devicePowerSaver_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE> parser = PARSER;
                        if (parser == null) {
                            synchronized (HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return (byte) 1;
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            public String getCarrier() {
                return this.carrier_;
            }

            public ByteString getCarrierBytes() {
                return ByteString.copyFromUtf8(this.carrier_);
            }

            public boolean getDevicePowerSaver() {
                return this.devicePowerSaver_;
            }

            public String getName() {
                return this.name_;
            }

            public ByteString getNameBytes() {
                return ByteString.copyFromUtf8(this.name_);
            }

            public String getOs() {
                return this.os_;
            }

            public ByteString getOsBytes() {
                return ByteString.copyFromUtf8(this.os_);
            }

            public String getOsVersion() {
                return this.osVersion_;
            }

            public ByteString getOsVersionBytes() {
                return ByteString.copyFromUtf8(this.osVersion_);
            }

            public long getUptimeMs() {
                return this.uptimeMs_;
            }

            public static final class DeviceBuilder extends Builder<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE, DeviceBuilder> implements
                    MessageLiteOrBuilder {
                private DeviceBuilder() {
                    super(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE.DEFAULT_INSTANCE);
                }

                public DeviceBuilder setCarrier(String str) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE) this.instance).setCarrier(str);
                    return this;
                }

                public DeviceBuilder setDevicePowerSaver(boolean value) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE) this.instance).setDevicePowerSaver(value);
                    return this;
                }

                public DeviceBuilder setName(String str) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE) this.instance).setName(str);
                    return this;
                }

                public DeviceBuilder setOs(String str) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE) this.instance).setOs(str);
                    return this;
                }

                public DeviceBuilder setOsVersion(String str) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE) this.instance).setOsVersion(str);
                    return this;
                }

                public DeviceBuilder setUptimeMs(long value) {
                    copyOnWrite();
                    ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE) this.instance).setUptimeMs(value);
                    return this;
                }
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(EVENTSUMMARY.class, DEFAULT_INSTANCE);
        }

        private EVENTSUMMARY() {
        }

        private void addAllCoreEngineExceptions(Iterable<? extends HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS> iterable) {
            ensureCoreEngineExceptionsIsMutable();
            AbstractMessageLite.addAll(iterable, this.coreEngineExceptions_);
        }

        private void addCoreEngineExceptions(int i, HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS coreengineexceptions) {
            coreengineexceptions.getClass();
            ensureCoreEngineExceptionsIsMutable();
            this.coreEngineExceptions_.add(i, coreengineexceptions);
        }

        private void addCoreEngineExceptions(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS coreengineexceptions) {
            coreengineexceptions.getClass();
            ensureCoreEngineExceptionsIsMutable();
            this.coreEngineExceptions_.add(coreengineexceptions);
        }

        private void clearApp() {
            this.app_ = null;
        }

        private void clearCoreEngineExceptions() {
            this.coreEngineExceptions_ = emptyProtobufList();
        }

        private void clearDevice() {
            this.device_ = null;
        }

        private void clearEventTs() {
            this.eventTs_ = 0;
        }

        private void clearLastEventTs() {
            this.lastEventTs_ = 0;
        }

        private void clearSdk() {
            this.sdk_ = null;
        }

        private void clearStatus() {
            this.status_ = null;
        }

        private void ensureCoreEngineExceptionsIsMutable() {
            Internal.ProtobufList<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS> protobufList = this.coreEngineExceptions_;
            if (!protobufList.isModifiable()) {
                this.coreEngineExceptions_ = GeneratedMessageLite.mutableCopy(protobufList);
            }
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void mergeApp(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP app) {
            app.getClass();
            HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP current = this.app_;
            if (current == null || current == HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP.getDefaultInstance()) {
                this.app_ = app;
            } else {
                this.app_ = HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP.newBuilder(this.app_).mergeFrom(app).buildPartial();
            }
        }

        private void mergeDevice(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE device) {
            device.getClass();
            HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE current = this.device_;
            if (current == null || current == HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE.getDefaultInstance()) {
                this.device_ = device;
            } else {
                this.device_ = HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE.newBuilder(this.device_).mergeFrom(device).buildPartial();
            }
        }

        private void mergeSdk(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK sdk) {
            sdk.getClass();
            HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK current = this.sdk_;
            if (current == null || current == HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.getDefaultInstance()) {
                this.sdk_ = sdk;
            } else {
                this.sdk_ = HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.newBuilder(this.sdk_).mergeFrom(sdk).buildPartial();
            }
        }

        private void mergeStatus(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS status) {
            status.getClass();
            HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS current = this.status_;
            if (current == null || current == HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS.getDefaultInstance()) {
                this.status_ = status;
            } else {
                this.status_ = HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS.newBuilder(this.status_).mergeFrom(status).buildPartial();
            }
        }

        public static EventSummaryBuilder newBuilder() {
            return (EventSummaryBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public static EventSummaryBuilder newBuilder(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY eventsummary) {
            return (EventSummaryBuilder) DEFAULT_INSTANCE.createBuilder(eventsummary);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY parseDelimitedFrom(InputStream inputStream,
                                                                                     ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream,
                    extensionRegistryLite);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY parseFrom(ByteString byteString,
                                                                        ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString,
                    extensionRegistryLite);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY parseFrom(CodedInputStream codedInputStream,
                                                                        ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream,
                    extensionRegistryLite);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY parseFrom(InputStream inputStream,
                                                                        ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream,
                    extensionRegistryLite);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY parseFrom(ByteBuffer byteBuffer,
                                                                        ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer,
                    extensionRegistryLite);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY parseFrom(byte[] data,
                                                                        ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data,
                    extensionRegistryLite);
        }

        public static Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void removeCoreEngineExceptions(int i) {
            ensureCoreEngineExceptionsIsMutable();
            this.coreEngineExceptions_.remove(i);
        }

        private void setApp(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP app) {
            app.getClass();
            this.app_ = app;
        }

        private void setCoreEngineExceptions(int i, HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS coreengineexceptions) {
            coreengineexceptions.getClass();
            ensureCoreEngineExceptionsIsMutable();
            this.coreEngineExceptions_.set(i, coreengineexceptions);
        }

        private void setDevice(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE device) {
            device.getClass();
            this.device_ = device;
        }

        private void setEventTs(long value) {
            this.eventTs_ = value;
        }

        private void setLastEventTs(long value) {
            this.lastEventTs_ = value;
        }

        private void setSdk(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK sdk) {
            sdk.getClass();
            this.sdk_ = sdk;
        }

        private void setStatus(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS status) {
            status.getClass();
            this.status_ = status;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY();
                case NEW_BUILDER:
                    return new EventSummaryBuilder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE,
                            "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0001\u0000\u0001\t\u0002\t\u0003\t\u0004\u0002\u0005\u0002\u0006\t\u0007\u001b",
                            new Object[]{"device_", "app_", "sdk_", "eventTs_", "lastEventTs_", "status_", "coreEngineExceptions_", HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS.class});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY> parser = PARSER;
                    if (parser == null) {
                        synchronized (HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP getApp() {
            HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP app = this.app_;
            return app == null ? HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP.getDefaultInstance() : app;
        }

        public HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS getCoreEngineExceptions(int i) {
            return this.coreEngineExceptions_.get(i);
        }

        public int getCoreEngineExceptionsCount() {
            return this.coreEngineExceptions_.size();
        }

        public List<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS> getCoreEngineExceptionsList() {
            return this.coreEngineExceptions_;
        }

        public CoreEngineExceptionsOrBuilder getCoreEngineExceptionsOrBuilder(int i) {
            return this.coreEngineExceptions_.get(i);
        }

        public List<? extends CoreEngineExceptionsOrBuilder> getCoreEngineExceptionsOrBuilderList() {
            return this.coreEngineExceptions_;
        }

        public HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE getDevice() {
            HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE device = this.device_;
            return device == null ? HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE.getDefaultInstance() : device;
        }

        public long getEventTs() {
            return this.eventTs_;
        }

        public long getLastEventTs() {
            return this.lastEventTs_;
        }

        public HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK getSdk() {
            HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK sdk = this.sdk_;
            return sdk == null ? HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK.getDefaultInstance() : sdk;
        }

        public HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS getStatus() {
            HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS status = this.status_;
            return status == null ? HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS.getDefaultInstance() : status;
        }

        public boolean hasApp() {
            return this.app_ != null;
        }

        public boolean hasDevice() {
            return this.device_ != null;
        }

        public boolean hasSdk() {
            return this.sdk_ != null;
        }

        public boolean hasStatus() {
            return this.status_ != null;
        }

        public static final class EventSummaryBuilder extends Builder<HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY, EventSummaryBuilder> implements
                MessageLiteOrBuilder {
            private EventSummaryBuilder() {
                super(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEFAULT_INSTANCE);
            }

            public EventSummaryBuilder setApp(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.APP app) {
                copyOnWrite();
                ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY) this.instance).setApp(app);
                return this;
            }

            public EventSummaryBuilder setDevice(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE device) {
                copyOnWrite();
                ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY) this.instance).setDevice(device);
                return this;
            }

            public EventSummaryBuilder setEventTs(long value) {
                copyOnWrite();
                ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY) this.instance).setEventTs(value);
                return this;
            }

            public EventSummaryBuilder setLastEventTs(long value) {
                copyOnWrite();
                ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY) this.instance).setLastEventTs(value);
                return this;
            }

            public EventSummaryBuilder setSdk(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.SDK sdk) {
                copyOnWrite();
                ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY) this.instance).setSdk(sdk);
                return this;
            }

            public EventSummaryBuilder setStatus(HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.STATUS status) {
                copyOnWrite();
                ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY) this.instance).setStatus(status);
                return this;
            }

            public EventSummaryBuilder addAllCoreEngineExceptions(Iterable<? extends HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS> iterable) {
                copyOnWrite();
                ((HEARTBEAT$HEARTBEATMESSAGE.EVENTSUMMARY) this.instance).addAllCoreEngineExceptions(iterable);
                return this;
            }
        }
    }

    public static final class PACKETMETADATA extends GeneratedMessageLite<HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA, PACKETMETADATA.PacketMetaDataBuilder> implements
            MessageLiteOrBuilder {
        public static final int DEVICEID_FIELD_NUMBER = 5;
        public static final int MESSAGE_TIMESTAMP_FIELD_NUMBER = 2;
        public static final int MESSAGE_TYPE_ID_FIELD_NUMBER = 3;
        public static final int ORGID_FIELD_NUMBER = 4;
        public static final int USERID_FIELD_NUMBER = 1;
        private static final HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA DEFAULT_INSTANCE = new HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA();
        private static volatile Parser<HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA> PARSER;
        private String deviceId_ = "";
        private long messageTimestamp_;
        private String messageTypeId_ = "";
        private String orgId_ = "";
        private String userId_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(PACKETMETADATA.class, DEFAULT_INSTANCE);
        }

        private PACKETMETADATA() {
        }

        private void clearDeviceId() {
            this.deviceId_ = getDefaultInstance().getDeviceId();
        }

        private void clearMessageTimestamp() {
            this.messageTimestamp_ = 0;
        }

        private void clearMessageTypeId() {
            this.messageTypeId_ = getDefaultInstance().getMessageTypeId();
        }

        private void clearOrgId() {
            this.orgId_ = getDefaultInstance().getOrgId();
        }

        private void clearUserId() {
            this.userId_ = getDefaultInstance().getUserId();
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static PacketMetaDataBuilder newBuilder() {
            return (PacketMetaDataBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public static PacketMetaDataBuilder newBuilder(HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA packetmetadata) {
            return (PacketMetaDataBuilder) DEFAULT_INSTANCE.createBuilder(packetmetadata);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA parseDelimitedFrom(InputStream inputStream,
                                                                                   ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream,
                    extensionRegistryLite);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                    byteString);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA parseFrom(ByteString byteString,
                                                                          ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString,
                    extensionRegistryLite);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                    codedInputStream);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA parseFrom(CodedInputStream codedInputStream,
                                                                          ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                    codedInputStream, extensionRegistryLite);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                    inputStream);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA parseFrom(InputStream inputStream,
                                                                          ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                    inputStream, extensionRegistryLite);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                    byteBuffer);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA parseFrom(ByteBuffer byteBuffer,
                                                                          ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,
                    byteBuffer, extensionRegistryLite);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA parseFrom(byte[] data,
                                                                          ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data,
                    extensionRegistryLite);
        }

        public static Parser<HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setDeviceId(String str) {
            str.getClass();
            this.deviceId_ = str;
        }

        private void setDeviceIdBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.deviceId_ = byteString.toStringUtf8();
        }

        private void setMessageTimestamp(long value) {
            this.messageTimestamp_ = value;
        }

        private void setMessageTypeId(String str) {
            str.getClass();
            this.messageTypeId_ = str;
        }

        private void setMessageTypeIdBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.messageTypeId_ = byteString.toStringUtf8();
        }

        private void setOrgId(String str) {
            str.getClass();
            this.orgId_ = str;
        }

        private void setOrgIdBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.orgId_ = byteString.toStringUtf8();
        }

        private void setUserId(String str) {
            str.getClass();
            this.userId_ = str;
        }

        private void setUserIdBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.userId_ = byteString.toStringUtf8();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA();
                case NEW_BUILDER:
                    return new PacketMetaDataBuilder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE,
                            "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u0002\u0003\u0208\u0004\u0208\u0005\u0208",
                            new Object[]{"userId_", "messageTimestamp_", "messageTypeId_", "orgId_", "deviceId_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA> parser = PARSER;
                    if (parser == null) {
                        synchronized (HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public String getDeviceId() {
            return this.deviceId_;
        }

        public ByteString getDeviceIdBytes() {
            return ByteString.copyFromUtf8(this.deviceId_);
        }

        public long getMessageTimestamp() {
            return this.messageTimestamp_;
        }

        public String getMessageTypeId() {
            return this.messageTypeId_;
        }

        public ByteString getMessageTypeIdBytes() {
            return ByteString.copyFromUtf8(this.messageTypeId_);
        }

        public String getOrgId() {
            return this.orgId_;
        }

        public ByteString getOrgIdBytes() {
            return ByteString.copyFromUtf8(this.orgId_);
        }

        public String getUserId() {
            return this.userId_;
        }

        public ByteString getUserIdBytes() {
            return ByteString.copyFromUtf8(this.userId_);
        }

        public static final class PacketMetaDataBuilder extends Builder<HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA, PacketMetaDataBuilder> implements
                MessageLiteOrBuilder {
            private PacketMetaDataBuilder() {
                super(HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA.DEFAULT_INSTANCE);
            }

            public PacketMetaDataBuilder setDeviceId(String str) {
                copyOnWrite();
                ((HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA) this.instance).setDeviceId(str);
                return this;
            }

            public PacketMetaDataBuilder setMessageTimestamp(long value) {
                copyOnWrite();
                ((HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA) this.instance).setMessageTimestamp(value);
                return this;
            }

            public PacketMetaDataBuilder setMessageTypeId(String str) {
                copyOnWrite();
                ((HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA) this.instance).setMessageTypeId(str);
                return this;
            }

            public PacketMetaDataBuilder setOrgId(String str) {
                copyOnWrite();
                ((HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA) this.instance).setOrgId(str);
                return this;
            }

            public PacketMetaDataBuilder setUserId(String str) {
                copyOnWrite();
                ((HEARTBEAT$HEARTBEATMESSAGE.PACKETMETADATA) this.instance).setUserId(str);
                return this;
            }
        }
    }
}
