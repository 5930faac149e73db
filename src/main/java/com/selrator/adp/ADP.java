package com.selrator.adp;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

import java.util.List;

/**
 * Protobuf-lite (proto3) messages exchanged with the tag, in proto terms (package adp; the oneof
 * order is that of ProtoEnumSwitchMaps):
 * Command {DeviceCommand command_type = 1; int32 flags = 2}
 * Configuration {string certificate = 1; int64 update_time = 2; LogLevel2 log_level = 3}
 * Error {ErrorCode common_error = 1; int32 specific_error = 2; string specific_error_string = 3}
 * Status {int32 battery_level = 1; int32 rssi = 2; int64 last_connect_time = 3;
 * int64 current_device_time = 4; int64 offset_time = 5}
 * Event {EventType2 event_type = 1; int64 timestamp = 2}
 * EventPackage {repeated Event events = 1; bool is_empty = 2}
 * IMUSample {oneof sample {Sample accel_sample = 1; Sample gyro_sample = 2; Sample mag_sample = 3};
 * int64 timestamp = 4}, IMUSample.Sample {int32 x = 1; int32 y = 2; int32 z = 3}
 * GPSSample {int64 latitude = 1; int64 longitude = 2; int64 timestamp = 3}
 * SampleSet {repeated IMUSample imu_samples = 1; repeated GPSSample gps_samples = 2}
 * DeviceInfo {DeviceType2 device_type = 1; int32 configuration_version = 2; int32 hardware_version = 3;
 * bytes device_identifier = 4; int32 fw_ver_major = 5; int32 fw_ver_minor = 6; int32 fw_ver_patch = 7}
 * ADPMessage {oneof ADPMessage {Command command = 1; Configuration configuration = 2; Error error = 3;
 * Status status = 4; Event event = 5; EventPackage event_package = 6; IMUSample imu_sample = 7;
 * GPSSample gps_sample = 8; SampleSet sample_set = 9; DeviceInfo device_info = 10}}
 * Enum getters return null for a number the enum does not list.
 */
public final class ADP {
    private ADP() {
    }

    // The calls of the lite runtime that are the same for every message (proto3 has no required
    // fields, so every message is initialized).
    static Object common(GeneratedMessageLite.MethodToInvoke method, GeneratedMessageLite<?, ?> defaultInstance) {
        switch (method) {
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Command extends GeneratedMessageLite<Command, Command.Builder> {
        private static final Command DEFAULT_INSTANCE = new Command();
        private int commandType_;
        private int flags_;

        static {
            registerDefaultInstance(Command.class, DEFAULT_INSTANCE);
        }

        public static Command getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public DeviceCommand getCommandType() {
            return DeviceCommand.forNumber(commandType_);
        }

        public int getFlags() {
            return flags_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Command();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\f\u0002\u0004",
                            new Object[]{"commandType_", "flags_"});
                case GET_PARSER:
                    return new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                default:
                    return common(method, DEFAULT_INSTANCE);
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Command, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public DeviceCommand getCommandType() {
                return instance.getCommandType();
            }

            public Builder setCommandType(DeviceCommand value) {
                copyOnWrite();
                instance.commandType_ = value.getNumber();
                return this;
            }

            public int getFlags() {
                return instance.flags_;
            }

            public Builder setFlags(int value) {
                copyOnWrite();
                instance.flags_ = value;
                return this;
            }
        }
    }

    public static final class Configuration extends GeneratedMessageLite<Configuration, Configuration.Builder> {
        private static final Configuration DEFAULT_INSTANCE = new Configuration();
        private String certificate_ = "";
        private long updateTime_;
        private int logLevel_;

        static {
            registerDefaultInstance(Configuration.class, DEFAULT_INSTANCE);
        }

        public static Configuration getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public String getCertificate() {
            return certificate_;
        }

        public long getUpdateTime() {
            return updateTime_;
        }

        public LogLevel2 getLogLevel() {
            return LogLevel2.forNumber(logLevel_);
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Configuration();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0002\u0003\f",
                            new Object[]{"certificate_", "updateTime_", "logLevel_"});
                case GET_PARSER:
                    return new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                default:
                    return common(method, DEFAULT_INSTANCE);
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Configuration, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public String getCertificate() {
                return instance.certificate_;
            }

            public Builder setCertificate(String value) {
                value.getClass();
                copyOnWrite();
                instance.certificate_ = value;
                return this;
            }

            public long getUpdateTime() {
                return instance.updateTime_;
            }

            public Builder setUpdateTime(long value) {
                copyOnWrite();
                instance.updateTime_ = value;
                return this;
            }

            public LogLevel2 getLogLevel() {
                return instance.getLogLevel();
            }

            public Builder setLogLevel(LogLevel2 value) {
                copyOnWrite();
                instance.logLevel_ = value.getNumber();
                return this;
            }
        }
    }

    public static final class Error extends GeneratedMessageLite<Error, Error.Builder> {
        private static final Error DEFAULT_INSTANCE = new Error();
        private int commonError_;
        private int specificError_;
        private String specificErrorString_ = "";

        static {
            registerDefaultInstance(Error.class, DEFAULT_INSTANCE);
        }

        public static Error getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public ErrorCode getCommonError() {
            return ErrorCode.forNumber(commonError_);
        }

        public int getSpecificError() {
            return specificError_;
        }

        public String getSpecificErrorString() {
            return specificErrorString_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Error();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\f\u0002\u0004\u0003\u0208",
                            new Object[]{"commonError_", "specificError_", "specificErrorString_"});
                case GET_PARSER:
                    return new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                default:
                    return common(method, DEFAULT_INSTANCE);
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Error, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setCommonError(ErrorCode value) {
                copyOnWrite();
                instance.commonError_ = value.getNumber();
                return this;
            }

            public Builder setSpecificError(int value) {
                copyOnWrite();
                instance.specificError_ = value;
                return this;
            }

            public Builder setSpecificErrorString(String value) {
                value.getClass();
                copyOnWrite();
                instance.specificErrorString_ = value;
                return this;
            }
        }
    }

    public static final class Status extends GeneratedMessageLite<Status, Status.Builder> {
        private static final Status DEFAULT_INSTANCE = new Status();
        private int batteryLevel_;
        private int rssi_;
        private long lastConnectTime_;
        private long currentDeviceTime_;
        private long offsetTime_;

        static {
            registerDefaultInstance(Status.class, DEFAULT_INSTANCE);
        }

        public static Status getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public int getBatteryLevel() {
            return batteryLevel_;
        }

        public int getRssi() {
            return rssi_;
        }

        public long getLastConnectTime() {
            return lastConnectTime_;
        }

        public long getCurrentDeviceTime() {
            return currentDeviceTime_;
        }

        public long getOffsetTime() {
            return offsetTime_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Status();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u0002\u0004\u0002\u0005\u0002",
                            new Object[]{"batteryLevel_", "rssi_", "lastConnectTime_", "currentDeviceTime_", "offsetTime_"});
                case GET_PARSER:
                    return new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                default:
                    return common(method, DEFAULT_INSTANCE);
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Status, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setBatteryLevel(int value) {
                copyOnWrite();
                instance.batteryLevel_ = value;
                return this;
            }

            public Builder setRssi(int value) {
                copyOnWrite();
                instance.rssi_ = value;
                return this;
            }

            public Builder setLastConnectTime(long value) {
                copyOnWrite();
                instance.lastConnectTime_ = value;
                return this;
            }

            public Builder setCurrentDeviceTime(long value) {
                copyOnWrite();
                instance.currentDeviceTime_ = value;
                return this;
            }

            public Builder setOffsetTime(long value) {
                copyOnWrite();
                instance.offsetTime_ = value;
                return this;
            }
        }
    }

    public static final class Event extends GeneratedMessageLite<Event, Event.Builder> {
        private static final Event DEFAULT_INSTANCE = new Event();
        private int eventType_;
        private long timestamp_;

        static {
            registerDefaultInstance(Event.class, DEFAULT_INSTANCE);
        }

        public static Event getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public EventType2 getEventType() {
            return EventType2.forNumber(eventType_);
        }

        public long getTimestamp() {
            return timestamp_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Event();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\f\u0002\u0002",
                            new Object[]{"eventType_", "timestamp_"});
                case GET_PARSER:
                    return new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                default:
                    return common(method, DEFAULT_INSTANCE);
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Event, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setEventType(EventType2 value) {
                copyOnWrite();
                instance.eventType_ = value.getNumber();
                return this;
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                instance.timestamp_ = value;
                return this;
            }
        }
    }

    public static final class EventPackage extends GeneratedMessageLite<EventPackage, EventPackage.Builder> {
        private static final EventPackage DEFAULT_INSTANCE = new EventPackage();
        private Internal.ProtobufList<Event> events_ = emptyProtobufList();
        private boolean isEmpty_;

        static {
            registerDefaultInstance(EventPackage.class, DEFAULT_INSTANCE);
        }

        public static EventPackage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public List<Event> getEventsList() {
            return events_;
        }

        public boolean getIsEmpty() {
            return isEmpty_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new EventPackage();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u001b\u0002\u0007",
                            new Object[]{"events_", Event.class, "isEmpty_"});
                case GET_PARSER:
                    return new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                default:
                    return common(method, DEFAULT_INSTANCE);
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<EventPackage, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder addAllEvents(Iterable<? extends Event> values) {
                copyOnWrite();
                if (!instance.events_.isModifiable()) {
                    instance.events_ = mutableCopy(instance.events_);
                }
                addAll(values, instance.events_);
                return this;
            }

            public Builder setIsEmpty(boolean value) {
                copyOnWrite();
                instance.isEmpty_ = value;
                return this;
            }
        }
    }

    public static final class IMUSample extends GeneratedMessageLite<IMUSample, IMUSample.Builder> implements ImuSampleOrBuilder {
        private static final IMUSample DEFAULT_INSTANCE = new IMUSample();
        // The one sample set, and its field number (0 when none is set).
        private Object sample_;
        private int sampleCase_;
        private long timestamp_;

        static {
            registerDefaultInstance(IMUSample.class, DEFAULT_INSTANCE);
        }

        public static IMUSample getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        private Sample sample(int fieldNumber) {
            return sampleCase_ == fieldNumber ? (Sample) sample_ : Sample.getDefaultInstance();
        }

        public boolean hasAccelSample() {
            return sampleCase_ == 1;
        }

        public Sample getAccelSample() {
            return sample(1);
        }

        public boolean hasGyroSample() {
            return sampleCase_ == 2;
        }

        public Sample getGyroSample() {
            return sample(2);
        }

        public boolean hasMagSample() {
            return sampleCase_ == 3;
        }

        public Sample getMagSample() {
            return sample(3);
        }

        public long getTimestamp() {
            return timestamp_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new IMUSample();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0001\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001<\u0000\u0002<\u0000\u0003<\u0000\u0004\u0002",
                            new Object[]{"sample_", "sampleCase_", Sample.class, Sample.class, Sample.class, "timestamp_"});
                case GET_PARSER:
                    return new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                default:
                    return common(method, DEFAULT_INSTANCE);
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<IMUSample, Builder> implements ImuSampleOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            private Builder setSample(int fieldNumber, Sample value) {
                value.getClass();
                copyOnWrite();
                instance.sample_ = value;
                instance.sampleCase_ = fieldNumber;
                return this;
            }

            public Builder setAccelSample(Sample value) {
                return setSample(1, value);
            }

            public Builder setGyroSample(Sample value) {
                return setSample(2, value);
            }

            public Builder setMagSample(Sample value) {
                return setSample(3, value);
            }

            public long getTimestamp() {
                return instance.timestamp_;
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                instance.timestamp_ = value;
                return this;
            }
        }

        public static final class Sample extends GeneratedMessageLite<Sample, Sample.Builder> {
            private static final Sample DEFAULT_INSTANCE = new Sample();
            private int x_;
            private int y_;
            private int z_;

            static {
                registerDefaultInstance(Sample.class, DEFAULT_INSTANCE);
            }

            public static Sample getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public int getX() {
                return x_;
            }

            public int getY() {
                return y_;
            }

            public int getZ() {
                return z_;
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new Sample();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u0004",
                                new Object[]{"x_", "y_", "z_"});
                    case GET_PARSER:
                        return new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                    default:
                        return common(method, DEFAULT_INSTANCE);
                }
            }

            public static final class Builder extends GeneratedMessageLite.Builder<Sample, Builder> {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                public Builder setX(int value) {
                    copyOnWrite();
                    instance.x_ = value;
                    return this;
                }

                public Builder setY(int value) {
                    copyOnWrite();
                    instance.y_ = value;
                    return this;
                }

                public Builder setZ(int value) {
                    copyOnWrite();
                    instance.z_ = value;
                    return this;
                }
            }
        }
    }

    public static final class GPSSample extends GeneratedMessageLite<GPSSample, GPSSample.Builder> implements GpsSampleOrBuilder {
        private static final GPSSample DEFAULT_INSTANCE = new GPSSample();
        private long latitude_;
        private long longitude_;
        private long timestamp_;

        static {
            registerDefaultInstance(GPSSample.class, DEFAULT_INSTANCE);
        }

        public static GPSSample getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public long getLatitude() {
            return latitude_;
        }

        public long getLongitude() {
            return longitude_;
        }

        public long getTimestamp() {
            return timestamp_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new GPSSample();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0002\u0002\u0002\u0003\u0002",
                            new Object[]{"latitude_", "longitude_", "timestamp_"});
                case GET_PARSER:
                    return new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                default:
                    return common(method, DEFAULT_INSTANCE);
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<GPSSample, Builder> implements GpsSampleOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setLatitude(long value) {
                copyOnWrite();
                instance.latitude_ = value;
                return this;
            }

            public Builder setLongitude(long value) {
                copyOnWrite();
                instance.longitude_ = value;
                return this;
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                instance.timestamp_ = value;
                return this;
            }
        }
    }

    public static final class SampleSet extends GeneratedMessageLite<SampleSet, SampleSet.Builder> implements SampleSetOrBuilder {
        private static final SampleSet DEFAULT_INSTANCE = new SampleSet();
        private Internal.ProtobufList<IMUSample> imuSamples_ = emptyProtobufList();
        private Internal.ProtobufList<GPSSample> gpsSamples_ = emptyProtobufList();

        static {
            registerDefaultInstance(SampleSet.class, DEFAULT_INSTANCE);
        }

        public static SampleSet getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public List<IMUSample> getImuSamplesList() {
            return imuSamples_;
        }

        public List<GPSSample> getGpsSamplesList() {
            return gpsSamples_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SampleSet();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0002\u0000\u0001\u001b\u0002\u001b",
                            new Object[]{"imuSamples_", IMUSample.class, "gpsSamples_", GPSSample.class});
                case GET_PARSER:
                    return new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                default:
                    return common(method, DEFAULT_INSTANCE);
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SampleSet, Builder> implements SampleSetOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder addAllImuSamples(Iterable<? extends IMUSample> values) {
                copyOnWrite();
                if (!instance.imuSamples_.isModifiable()) {
                    instance.imuSamples_ = mutableCopy(instance.imuSamples_);
                }
                addAll(values, instance.imuSamples_);
                return this;
            }

            public Builder addAllGpsSamples(Iterable<? extends GPSSample> values) {
                copyOnWrite();
                if (!instance.gpsSamples_.isModifiable()) {
                    instance.gpsSamples_ = mutableCopy(instance.gpsSamples_);
                }
                addAll(values, instance.gpsSamples_);
                return this;
            }
        }
    }

    public static final class DeviceInfo extends GeneratedMessageLite<DeviceInfo, DeviceInfo.Builder> {
        private static final DeviceInfo DEFAULT_INSTANCE = new DeviceInfo();
        private int deviceType_;
        private int configurationVersion_;
        private int hardwareVersion_;
        private ByteString deviceIdentifier_ = ByteString.EMPTY;
        private int fwVerMajor_;
        private int fwVerMinor_;
        private int fwVerPatch_;

        static {
            registerDefaultInstance(DeviceInfo.class, DEFAULT_INSTANCE);
        }

        public static DeviceInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public DeviceType2 getDeviceType() {
            return DeviceType2.forNumber(deviceType_);
        }

        public int getConfigurationVersion() {
            return configurationVersion_;
        }

        public int getHardwareVersion() {
            return hardwareVersion_;
        }

        public ByteString getDeviceIdentifier() {
            return deviceIdentifier_;
        }

        public int getFwVerMajor() {
            return fwVerMajor_;
        }

        public int getFwVerMinor() {
            return fwVerMinor_;
        }

        public int getFwVerPatch() {
            return fwVerPatch_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new DeviceInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\f\u0002\u0004\u0003\u0004\u0004\n\u0005\u0004\u0006\u0004\u0007\u0004",
                            new Object[]{"deviceType_", "configurationVersion_", "hardwareVersion_", "deviceIdentifier_", "fwVerMajor_", "fwVerMinor_", "fwVerPatch_"});
                case GET_PARSER:
                    return new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                default:
                    return common(method, DEFAULT_INSTANCE);
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<DeviceInfo, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setDeviceType(DeviceType2 value) {
                copyOnWrite();
                instance.deviceType_ = value.getNumber();
                return this;
            }

            public Builder setConfigurationVersion(int value) {
                copyOnWrite();
                instance.configurationVersion_ = value;
                return this;
            }

            public Builder setHardwareVersion(int value) {
                copyOnWrite();
                instance.hardwareVersion_ = value;
                return this;
            }

            public Builder setDeviceIdentifier(ByteString value) {
                value.getClass();
                copyOnWrite();
                instance.deviceIdentifier_ = value;
                return this;
            }

            public Builder setFwVerMajor(int value) {
                copyOnWrite();
                instance.fwVerMajor_ = value;
                return this;
            }

            public Builder setFwVerMinor(int value) {
                copyOnWrite();
                instance.fwVerMinor_ = value;
                return this;
            }

            public Builder setFwVerPatch(int value) {
                copyOnWrite();
                instance.fwVerPatch_ = value;
                return this;
            }
        }
    }

    public static final class ADPMessage extends GeneratedMessageLite<ADPMessage, ADPMessage.Builder> {
        private static final ADPMessage DEFAULT_INSTANCE = new ADPMessage();
        // The one body set, and its field number (0 when none is set).
        private Object aDPMessage_;
        private int aDPMessageCase_;

        static {
            registerDefaultInstance(ADPMessage.class, DEFAULT_INSTANCE);
        }

        public static ADPMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        @SuppressWarnings("unchecked")
        private <T> T body(int fieldNumber, T defaultInstance) {
            return aDPMessageCase_ == fieldNumber ? (T) aDPMessage_ : defaultInstance;
        }

        public boolean hasCommand() {
            return aDPMessageCase_ == 1;
        }

        public Command getCommand() {
            return body(1, Command.getDefaultInstance());
        }

        public boolean hasConfiguration() {
            return aDPMessageCase_ == 2;
        }

        public Configuration getConfiguration() {
            return body(2, Configuration.getDefaultInstance());
        }

        public boolean hasError() {
            return aDPMessageCase_ == 3;
        }

        public Error getError() {
            return body(3, Error.getDefaultInstance());
        }

        public boolean hasStatus() {
            return aDPMessageCase_ == 4;
        }

        public Status getStatus() {
            return body(4, Status.getDefaultInstance());
        }

        public boolean hasEvent() {
            return aDPMessageCase_ == 5;
        }

        public Event getEvent() {
            return body(5, Event.getDefaultInstance());
        }

        public boolean hasEventPackage() {
            return aDPMessageCase_ == 6;
        }

        public EventPackage getEventPackage() {
            return body(6, EventPackage.getDefaultInstance());
        }

        public boolean hasImuSample() {
            return aDPMessageCase_ == 7;
        }

        public IMUSample getImuSample() {
            return body(7, IMUSample.getDefaultInstance());
        }

        public boolean hasGpsSample() {
            return aDPMessageCase_ == 8;
        }

        public GPSSample getGpsSample() {
            return body(8, GPSSample.getDefaultInstance());
        }

        public boolean hasSampleSet() {
            return aDPMessageCase_ == 9;
        }

        public SampleSet getSampleSet() {
            return body(9, SampleSet.getDefaultInstance());
        }

        public boolean hasDeviceInfo() {
            return aDPMessageCase_ == 10;
        }

        public DeviceInfo getDeviceInfo() {
            return body(10, DeviceInfo.getDefaultInstance());
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ADPMessage();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\n\u0001\u0000\u0001\n\n\u0000\u0000\u0000\u0001<\u0000\u0002<\u0000\u0003"
                                    + "<\u0000\u0004<\u0000\u0005<\u0000\u0006<\u0000\u0007<\u0000\b<\u0000\t<\u0000\n<\u0000",
                            new Object[]{"aDPMessage_", "aDPMessageCase_", Command.class, Configuration.class, Error.class, Status.class,
                                    Event.class, EventPackage.class, IMUSample.class, GPSSample.class, SampleSet.class, DeviceInfo.class});
                case GET_PARSER:
                    return new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                default:
                    return common(method, DEFAULT_INSTANCE);
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ADPMessage, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            // Setting a body replaces any body set before, as in a oneof.
            private Builder setBody(int fieldNumber, Object value) {
                value.getClass();
                copyOnWrite();
                instance.aDPMessage_ = value;
                instance.aDPMessageCase_ = fieldNumber;
                return this;
            }

            public Builder setCommand(Command value) {
                return setBody(1, value);
            }

            public Builder setConfiguration(Configuration value) {
                return setBody(2, value);
            }

            public Builder setError(Error value) {
                return setBody(3, value);
            }

            public Builder setStatus(Status value) {
                return setBody(4, value);
            }

            public Builder setEvent(Event value) {
                return setBody(5, value);
            }

            public Builder setEventPackage(EventPackage value) {
                return setBody(6, value);
            }

            public Builder setImuSample(IMUSample value) {
                return setBody(7, value);
            }

            public Builder setGpsSample(GPSSample value) {
                return setBody(8, value);
            }

            public Builder setSampleSet(SampleSet value) {
                return setBody(9, value);
            }

            public Builder setDeviceInfo(DeviceInfo value) {
                return setBody(10, value);
            }
        }
    }
}
