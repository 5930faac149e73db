package com.urbanairship.channel;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Urban Airship push SDK's channel (the SDK isn't served): this install's channel
 * id, created once and kept in preferences (its listeners hear of the creation), and the channel's
 * tags.
 */
public class AirshipChannel {

    private final List<ChannelListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> tags = ConcurrentHashMap.newKeySet();

    public void addChannelListener(ChannelListener listener) {
        listeners.add(listener);
    }

    public void create(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.urbanairship.channel", Context.MODE_PRIVATE);
        if (prefs.getString("id", null) != null) {
            return;
        }
        String id = UUID.randomUUID().toString();
        prefs.edit().putString("id", id).apply();
        for (ChannelListener listener : listeners) {
            listener.onChannelCreated(id);
        }
    }

    public Set<String> getTags() {
        return Collections.unmodifiableSet(tags);
    }

    public TagEditor editTags() {
        return new TagEditor();
    }

    /** Tag changes gathered and applied to the channel together. */
    public class TagEditor {

        private final Set<String> added = new java.util.HashSet<>();
        private final Set<String> removed = new java.util.HashSet<>();

        public TagEditor addTag(String tag) {
            removed.remove(tag);
            added.add(tag);
            return this;
        }

        public TagEditor removeTag(String tag) {
            added.remove(tag);
            removed.add(tag);
            return this;
        }

        public void apply() {
            tags.removeAll(removed);
            tags.addAll(added);
        }
    }
}
