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

public final class RealTime$REALTIMEGPS extends GeneratedMessageLite<RealTime$REALTIMEGPS, RealTime$REALTIMEGPS.RealTimeGpsBuilder>
        implements MessageLiteOrBuilder {
    public static final int EVENTSUMMARY_FIELD_NUMBER = 2;
    public static final int PACKETMETADATA_FIELD_NUMBER = 1;
    private static volatile Parser<RealTime$REALTIMEGPS> PARSER;
    private static final RealTime$REALTIMEGPS DEFAULT_INSTANCE = new RealTime$REALTIMEGPS();
    private EVENTSUMMARY eventSummary_;
    private PACKETMETADATA packetMetaData_;

    static {
        registerDefaultInstance(RealTime$REALTIMEGPS.class, DEFAULT_INSTANCE);
    }

    private RealTime$REALTIMEGPS() {
    }

    private void clearEventSummary() {
        this.eventSummary_ = null;
    }

    private void clearPacketMetaData() {
        this.packetMetaData_ = null;
    }

    public static RealTime$REALTIMEGPS getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeEventSummary(EVENTSUMMARY eventsummary) {
        eventsummary.getClass();
        EVENTSUMMARY eventsummary2 = this.eventSummary_;
        if (eventsummary2 == null || eventsummary2 == EVENTSUMMARY.getDefaultInstance()) {
            this.eventSummary_ = eventsummary;
        } else {
            this.eventSummary_ = EVENTSUMMARY.newBuilder(this.eventSummary_).mergeFrom(eventsummary).buildPartial();
        }
    }

    private void mergePacketMetaData(PACKETMETADATA packetmetadata) {
        packetmetadata.getClass();
        PACKETMETADATA packetmetadata2 = this.packetMetaData_;
        if (packetmetadata2 == null || packetmetadata2 == PACKETMETADATA.getDefaultInstance()) {
            this.packetMetaData_ = packetmetadata;
        } else {
            this.packetMetaData_ = PACKETMETADATA.newBuilder(this.packetMetaData_).mergeFrom(packetmetadata).buildPartial();
        }
    }

    public static RealTimeGpsBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static RealTimeGpsBuilder newBuilder(RealTime$REALTIMEGPS realTime$REALTIMEGPS) {
        return DEFAULT_INSTANCE.createBuilder(realTime$REALTIMEGPS);
    }

    public static RealTime$REALTIMEGPS parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RealTime$REALTIMEGPS parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static RealTime$REALTIMEGPS parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static RealTime$REALTIMEGPS parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static RealTime$REALTIMEGPS parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static RealTime$REALTIMEGPS parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static RealTime$REALTIMEGPS parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RealTime$REALTIMEGPS parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static RealTime$REALTIMEGPS parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static RealTime$REALTIMEGPS parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static RealTime$REALTIMEGPS parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static RealTime$REALTIMEGPS parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static Parser<RealTime$REALTIMEGPS> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setEventSummary(EVENTSUMMARY eventsummary) {
        eventsummary.getClass();
        this.eventSummary_ = eventsummary;
    }

    private void setPacketMetaData(PACKETMETADATA packetmetadata) {
        packetmetadata.getClass();
        this.packetMetaData_ = packetmetadata;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new RealTime$REALTIMEGPS();
            case NEW_BUILDER:
                return new RealTimeGpsBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\t", new Object[]{"packetMetaData_", "eventSummary_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<RealTime$REALTIMEGPS> parser = PARSER;
                if (parser == null) {
                    synchronized (RealTime$REALTIMEGPS.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    public PACKETMETADATA getPacketMetaData() {
        PACKETMETADATA packetmetadata = this.packetMetaData_;
        return packetmetadata == null ? PACKETMETADATA.getDefaultInstance() : packetmetadata;
    }

    public boolean hasEventSummary() {
        return this.eventSummary_ != null;
    }

    public boolean hasPacketMetaData() {
        return this.packetMetaData_ != null;
    }

    public static final class RealTimeGpsBuilder extends GeneratedMessageLite.Builder<RealTime$REALTIMEGPS, RealTime$REALTIMEGPS.RealTimeGpsBuilder>
            implements MessageLiteOrBuilder {
        private RealTimeGpsBuilder() {
            super(RealTime$REALTIMEGPS.DEFAULT_INSTANCE);
        }
    }

    public static final class PACKETMETADATA extends GeneratedMessageLite<PACKETMETADATA, PACKETMETADATA.PacketMetaDataBuilder>
            implements MessageLiteOrBuilder {
        public static final int MESSAGETYPEID_FIELD_NUMBER = 3;
        public static final int MESSAGE_TIMESTAMP_FIELD_NUMBER = 2;
        public static final int ORGID_FIELD_NUMBER = 4;
        private static volatile Parser<PACKETMETADATA> PARSER;
        public static final int USERID_FIELD_NUMBER = 1;
        private static final PACKETMETADATA DEFAULT_INSTANCE = new PACKETMETADATA();
        private long messageTimestamp_;
        private String userId_ = "";
        private String messageTypeId_ = "";
        private String orgId_ = "";

        static {
            registerDefaultInstance(PACKETMETADATA.class, DEFAULT_INSTANCE);
        }

        private PACKETMETADATA() {
        }

        private void clearMessageTimestamp() {
            this.messageTimestamp_ = 0L;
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

        public static PACKETMETADATA getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static PacketMetaDataBuilder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static PacketMetaDataBuilder newBuilder(PACKETMETADATA packetmetadata) {
            return DEFAULT_INSTANCE.createBuilder(packetmetadata);
        }

        public static PACKETMETADATA parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static PACKETMETADATA parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static PACKETMETADATA parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static PACKETMETADATA parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static PACKETMETADATA parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static PACKETMETADATA parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }

        public static PACKETMETADATA parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static PACKETMETADATA parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static PACKETMETADATA parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static PACKETMETADATA parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
        }

        public static PACKETMETADATA parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public static PACKETMETADATA parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
        }

        public static Parser<PACKETMETADATA> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setMessageTimestamp(long j) {
            this.messageTimestamp_ = j;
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

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new PACKETMETADATA();
                case NEW_BUILDER:
                    return new PacketMetaDataBuilder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0002\u0003\u0208\u0004\u0208", new Object[]{"userId_", "messageTimestamp_", "messageTypeId_", "orgId_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<PACKETMETADATA> parser = PARSER;
                    if (parser == null) {
                        synchronized (PACKETMETADATA.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

        public static final class PacketMetaDataBuilder extends GeneratedMessageLite.Builder<PACKETMETADATA, PACKETMETADATA.PacketMetaDataBuilder>
                implements MessageLiteOrBuilder {
            private PacketMetaDataBuilder() {
                super(PACKETMETADATA.DEFAULT_INSTANCE);
            }
        }
    }

    public static final class EVENTSUMMARY extends GeneratedMessageLite<EVENTSUMMARY, EVENTSUMMARY.EventSummaryBuilder>
            implements MessageLiteOrBuilder {
        public static final int GPSDATA_FIELD_NUMBER = 2;
        public static final int LOCALE_FIELD_NUMBER = 1;
        public static final int LOCTZ_FIELD_NUMBER = 4;
        private static volatile Parser<EVENTSUMMARY> PARSER;
        public static final int TRIPID_FIELD_NUMBER = 3;
        private static final EVENTSUMMARY DEFAULT_INSTANCE = new EVENTSUMMARY();
        private String locale_ = "";
        private Internal.ProtobufList<GPSDATA> gpsData_ = emptyProtobufList();
        private String tripId_ = "";
        private String locTz_ = "";

        static {
            registerDefaultInstance(EVENTSUMMARY.class, DEFAULT_INSTANCE);
        }

        private EVENTSUMMARY() {
        }

        private void addAllGpsData(Iterable<? extends GPSDATA> iterable) {
            ensureGpsDataIsMutable();
            AbstractMessageLite.addAll(iterable, this.gpsData_);
        }

        private void addGpsData(int i, GPSDATA gpsdata) {
            gpsdata.getClass();
            ensureGpsDataIsMutable();
            this.gpsData_.add(i, gpsdata);
        }

        private void addGpsData(GPSDATA gpsdata) {
            gpsdata.getClass();
            ensureGpsDataIsMutable();
            this.gpsData_.add(gpsdata);
        }

        private void clearGpsData() {
            this.gpsData_ = emptyProtobufList();
        }

        private void clearLocTz() {
            this.locTz_ = getDefaultInstance().getLocTz();
        }

        private void clearLocale() {
            this.locale_ = getDefaultInstance().getLocale();
        }

        private void clearTripId() {
            this.tripId_ = getDefaultInstance().getTripId();
        }

        private void ensureGpsDataIsMutable() {
            Internal.ProtobufList<GPSDATA> protobufList = this.gpsData_;
            if (!protobufList.isModifiable()) {
                this.gpsData_ = GeneratedMessageLite.mutableCopy(protobufList);
            }
        }

        public static EVENTSUMMARY getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static EventSummaryBuilder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static EventSummaryBuilder newBuilder(EVENTSUMMARY eventsummary) {
            return DEFAULT_INSTANCE.createBuilder(eventsummary);
        }

        public static EVENTSUMMARY parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static EVENTSUMMARY parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static EVENTSUMMARY parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static EVENTSUMMARY parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static EVENTSUMMARY parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static EVENTSUMMARY parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }

        public static EVENTSUMMARY parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static EVENTSUMMARY parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static EVENTSUMMARY parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static EVENTSUMMARY parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
        }

        public static EVENTSUMMARY parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public static EVENTSUMMARY parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
        }

        public static Parser<EVENTSUMMARY> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void removeGpsData(int i) {
            ensureGpsDataIsMutable();
            this.gpsData_.remove(i);
        }

        private void setGpsData(int i, GPSDATA gpsdata) {
            gpsdata.getClass();
            ensureGpsDataIsMutable();
            this.gpsData_.set(i, gpsdata);
        }

        private void setLocTz(String str) {
            str.getClass();
            this.locTz_ = str;
        }

        private void setLocTzBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.locTz_ = byteString.toStringUtf8();
        }

        private void setLocale(String str) {
            str.getClass();
            this.locale_ = str;
        }

        private void setLocaleBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.locale_ = byteString.toStringUtf8();
        }

        private void setTripId(String str) {
            str.getClass();
            this.tripId_ = str;
        }

        private void setTripIdBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.tripId_ = byteString.toStringUtf8();
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new EVENTSUMMARY();
                case NEW_BUILDER:
                    return new EventSummaryBuilder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u0208\u0002\u001b\u0003\u0208\u0004\u0208", new Object[]{"locale_", "gpsData_", GPSDATA.class, "tripId_", "locTz_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<EVENTSUMMARY> parser = PARSER;
                    if (parser == null) {
                        synchronized (EVENTSUMMARY.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

        public GPSDATA getGpsData(int i) {
            return this.gpsData_.get(i);
        }

        public int getGpsDataCount() {
            return this.gpsData_.size();
        }

        public List<GPSDATA> getGpsDataList() {
            return this.gpsData_;
        }

        public GpsDataOrBuilder getGpsDataOrBuilder(int i) {
            return this.gpsData_.get(i);
        }

        public List<? extends GpsDataOrBuilder> getGpsDataOrBuilderList() {
            return this.gpsData_;
        }

        public String getLocTz() {
            return this.locTz_;
        }

        public ByteString getLocTzBytes() {
            return ByteString.copyFromUtf8(this.locTz_);
        }

        public String getLocale() {
            return this.locale_;
        }

        public ByteString getLocaleBytes() {
            return ByteString.copyFromUtf8(this.locale_);
        }

        public String getTripId() {
            return this.tripId_;
        }

        public ByteString getTripIdBytes() {
            return ByteString.copyFromUtf8(this.tripId_);
        }

        public static final class GPSDATA extends GeneratedMessageLite<GPSDATA, GPSDATA.GpsDataBuilder>
                implements GpsDataOrBuilder {
            public static final int ACC_FIELD_NUMBER = 6;
            public static final int BRNG_FIELD_NUMBER = 1;
            public static final int LAT_FIELD_NUMBER = 2;
            public static final int LON_FIELD_NUMBER = 3;
            private static volatile Parser<GPSDATA> PARSER;
            public static final int SPD_FIELD_NUMBER = 4;
            public static final int TS_FIELD_NUMBER = 5;
            private static final GPSDATA DEFAULT_INSTANCE = new GPSDATA();
            private int acc_;
            private float brng_;
            private double lat_;
            private double lon_;
            private float spd_;
            private long ts_;

            static {
                registerDefaultInstance(GPSDATA.class, DEFAULT_INSTANCE);
            }

            private GPSDATA() {
            }

            private void clearAcc() {
                this.acc_ = 0;
            }

            private void clearBrng() {
                this.brng_ = 0.0f;
            }

            private void clearLat() {
                this.lat_ = 0.0d;
            }

            private void clearLon() {
                this.lon_ = 0.0d;
            }

            private void clearSpd() {
                this.spd_ = 0.0f;
            }

            private void clearTs() {
                this.ts_ = 0L;
            }

            public static GPSDATA getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static GpsDataBuilder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static GpsDataBuilder newBuilder(GPSDATA gpsdata) {
                return DEFAULT_INSTANCE.createBuilder(gpsdata);
            }

            public static GPSDATA parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static GPSDATA parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite)
                    throws InvalidProtocolBufferException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            }

            public static GPSDATA parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, byteString);
            }

            public static GPSDATA parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite)
                    throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
            }

            public static GPSDATA parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, codedInputStream);
            }

            public static GPSDATA parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite)
                    throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
            }

            public static GPSDATA parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static GPSDATA parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite)
                    throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            }

            public static GPSDATA parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, byteBuffer);
            }

            public static GPSDATA parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite)
                    throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
            }

            public static GPSDATA parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, bArr);
            }

            public static GPSDATA parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite)
                    throws InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
            }

            public static Parser<GPSDATA> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            private void setAcc(int i) {
                this.acc_ = i;
            }

            private void setBrng(float f) {
                this.brng_ = f;
            }

            private void setLat(double d) {
                this.lat_ = d;
            }

            private void setLon(double d) {
                this.lon_ = d;
            }

            private void setSpd(float f) {
                this.spd_ = f;
            }

            private void setTs(long j) {
                this.ts_ = j;
            }

            @Override // com.google.protobuf.GeneratedMessageLite
            protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
                switch (methodToInvoke) {
                    case NEW_MUTABLE_INSTANCE:
                        return new GPSDATA();
                    case NEW_BUILDER:
                        return new GpsDataBuilder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0001\u0002\u0000\u0003\u0000\u0004\u0001\u0005\u0002\u0006\u0004", new Object[]{"brng_", "lat_", "lon_", "spd_", "ts_", "acc_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        Parser<GPSDATA> parser = PARSER;
                        if (parser == null) {
                            synchronized (GPSDATA.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

            public int getAcc() {
                return this.acc_;
            }

            public float getBrng() {
                return this.brng_;
            }

            public double getLat() {
                return this.lat_;
            }

            public double getLon() {
                return this.lon_;
            }

            public float getSpd() {
                return this.spd_;
            }

            public long getTs() {
                return this.ts_;
            }

            public static final class GpsDataBuilder extends GeneratedMessageLite.Builder<GPSDATA, GPSDATA.GpsDataBuilder>
                    implements GpsDataOrBuilder {
                private GpsDataBuilder() {
                    super(GPSDATA.DEFAULT_INSTANCE);
                }
            }
        }

        public interface GpsDataOrBuilder extends MessageLiteOrBuilder {
        }

        public static final class EventSummaryBuilder extends GeneratedMessageLite.Builder<EVENTSUMMARY, EVENTSUMMARY.EventSummaryBuilder>
                implements MessageLiteOrBuilder {
            private EventSummaryBuilder() {
                super(EVENTSUMMARY.DEFAULT_INSTANCE);
            }
        }
    }
}
