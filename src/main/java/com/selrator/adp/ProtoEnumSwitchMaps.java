/*
 * Builds three lookup tables that turn an enum constant's ordinal into a fixed small case label:
 * one for the IMU sample case, one for protobuf's GeneratedMessageLite.MethodToInvoke and one for
 * the ADP message case. A switch can read table[constant.ordinal()] and branch on labels 1, 2, 3
 * and so on. Its branches then stay tied to named constants even if an enum's declaration order
 * differs at run time. All tables are filled once, in the static initializer, when the class is
 * first loaded. The fields are package-private, so only code in this package can read them.
 */
package com.selrator.adp;

import com.google.protobuf.GeneratedMessageLite;

// Ordinal lookup tables used by switches over the protobuf enums.
class ProtoEnumSwitchMaps{
    /**
     * Sized by values().length so every ordinal of the enum has a slot. Slots never assigned keep
     * Java's default 0, which none of the labels here use.
     */
    static final int[] $SwitchMap$com$arity$adp$ADP$IMUSample$SampleCase = new int[ADP$IMUSample.SampleCase.values().length];
    /**
     * Left unassigned here and created in the static block, right before the entries that fill it.
     */
    static final int[] $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke;
    static final int[] $SwitchMap$com$arity$adp$ADP$ADPMessage$ADPMessageCase;

    static {
        // Each assignment sits in its own try. A constant missing from the enum loaded at run time
        // then throws NoSuchFieldError only for that entry: its slot stays 0 and the following
        // entries are still set.
        try {
            $SwitchMap$com$arity$adp$ADP$IMUSample$SampleCase[ADP$IMUSample.SampleCase.ACCEL_SAMPLE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$arity$adp$ADP$IMUSample$SampleCase[ADP$IMUSample.SampleCase.GYRO_SAMPLE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$arity$adp$ADP$IMUSample$SampleCase[ADP$IMUSample.SampleCase.MAG_SAMPLE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // The not-set case gets a label of its own, 4, so it is told apart from the three
            // sample kinds.
            $SwitchMap$com$arity$adp$ADP$IMUSample$SampleCase[ADP$IMUSample.SampleCase.SAMPLE_NOT_SET.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        // Must be allocated before the tries below. Writing into a null array would raise
        // NullPointerException, which these catch blocks do not handle, and class initialization
        // would fail.
        $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke = new int[GeneratedMessageLite.MethodToInvoke.values().length];
        try {
            $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.IS_INITIALIZED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.MAKE_IMMUTABLE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.NEW_BUILDER.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.VISIT.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.MERGE_FROM_STREAM.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.GET_PARSER.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        // Same order as above: the array exists before any of the eleven entries is written.
        $SwitchMap$com$arity$adp$ADP$ADPMessage$ADPMessageCase = new int[ADP$ADPMessage.ADPMessageCase.values().length];
        try {
            $SwitchMap$com$arity$adp$ADP$ADPMessage$ADPMessageCase[ADP$ADPMessage.ADPMessageCase.COMMAND.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$arity$adp$ADP$ADPMessage$ADPMessageCase[ADP$ADPMessage.ADPMessageCase.CONFIGURATION.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$arity$adp$ADP$ADPMessage$ADPMessageCase[ADP$ADPMessage.ADPMessageCase.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$arity$adp$ADP$ADPMessage$ADPMessageCase[ADP$ADPMessage.ADPMessageCase.STATUS.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$arity$adp$ADP$ADPMessage$ADPMessageCase[ADP$ADPMessage.ADPMessageCase.EVENT.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$arity$adp$ADP$ADPMessage$ADPMessageCase[ADP$ADPMessage.ADPMessageCase.EVENT_PACKAGE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$arity$adp$ADP$ADPMessage$ADPMessageCase[ADP$ADPMessage.ADPMessageCase.IMU_SAMPLE.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$arity$adp$ADP$ADPMessage$ADPMessageCase[ADP$ADPMessage.ADPMessageCase.GPS_SAMPLE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$arity$adp$ADP$ADPMessage$ADPMessageCase[ADP$ADPMessage.ADPMessageCase.SAMPLE_SET.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$arity$adp$ADP$ADPMessage$ADPMessageCase[ADP$ADPMessage.ADPMessageCase.DEVICE_INFO.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Labels 1 to 11 are all distinct, so each message case, including not-set, reads back
            // a unique value.
            $SwitchMap$com$arity$adp$ADP$ADPMessage$ADPMessageCase[ADP$ADPMessage.ADPMessageCase.ADPMESSAGE_NOT_SET.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
