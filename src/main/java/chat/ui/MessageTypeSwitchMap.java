/*
 * Lookup table from MessageType ordinals to case numbers 1 to 4 for MESSAGE, IMAGE, AUDIO and
 * VIDEO; any other type keeps the default 0.
 */
package chat.ui;

import com.instabug.chat.model.MessageType;

/**
 * Switch map from {@link MessageType} ordinals to switch case indexes.
 */
abstract class MessageTypeSwitchMap {

    static final int[] $SwitchMap$com$instabug$chat$model$MessageType = new int[MessageType.values().length];

    static {
        // Each assignment catches NoSuchFieldError separately, so if a constant is absent from the
        // MessageType loaded at run time, the other entries are still filled and the class still
        // loads.
        try {
            $SwitchMap$com$instabug$chat$model$MessageType[MessageType.MESSAGE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$instabug$chat$model$MessageType[MessageType.IMAGE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$instabug$chat$model$MessageType[MessageType.AUDIO.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$instabug$chat$model$MessageType[MessageType.VIDEO.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
