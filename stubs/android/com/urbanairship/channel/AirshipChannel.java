package com.urbanairship.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;
import com.urbanairship.UAirship;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Stand-in for the Urban Airship push SDK's channel (the SDK isn't served): this install's channel
 * id, created once by the channel's registration and kept in preferences, and the channel's tags.
 * The registration runs in the background after take-off: it waits for this install's Firebase
 * installation (the push provider's identity, which a registration names), then the channel gets a
 * new id, which is stored and told to the listeners on the main thread.
 */
public class AirshipChannel {

    private final List<ChannelListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Tags live only in memory here, so each take-off starts without them; the Airship SDK keeps
     * channel tags stored on the device.
     */
    private final Set<String> tags = ConcurrentHashMap.newKeySet();

    public void addChannelListener(ChannelListener listener) {
        listeners.add(listener);
    }

    public void register(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.urbanairship.channel", Context.MODE_PRIVATE);
        if (prefs.getString("id", null) != null) {
            return;
        }
        Thread registration = new Thread(() -> {
            try {
                Tasks.await(FirebaseInstallations.getInstance().getId());
            } catch (ExecutionException | InterruptedException e) {
                return;
            }
            String id = UUID.randomUUID().toString();
            new Handler(Looper.getMainLooper()).post(() -> {
                // A registration begun before the last take-off (another process) creates nothing.
                if (UAirship.shared().getChannel() != this) {
                    return;
                }
                prefs.edit().putString("id", id).apply();
                for (ChannelListener listener : listeners) {
                    listener.onChannelCreated(id);
                }
            });
        }, "ChannelRegistration");
        registration.setDaemon(true);
        registration.start();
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
