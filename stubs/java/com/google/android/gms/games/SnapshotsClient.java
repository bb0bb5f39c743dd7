// Stand-in for Play Games' SnapshotsClient: the local player's saved games, kept in memory by name.
package com.google.android.gms.games;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    /** A saved game as stored: metadata, cover image and bytes. */
    private static final class Version {
        final SnapshotMetadata metadata;
        final Bitmap coverImage;
        final byte[] data;

        Version(SnapshotMetadata metadata, Bitmap coverImage, byte[] data) {
            this.metadata = metadata;
            this.coverImage = coverImage;
            this.data = data;
        }

        Snapshot open() {
            return new Snapshot(metadata, new SnapshotContents(data));
        }
    }

    private static final Map<String, Version> saved = new HashMap<>();
    /** Another device's version of a saved game, by name, until it is resolved. */
    private static final Map<String, Version> conflicts = new HashMap<>();

    SnapshotsClient() {
    }

    /** For tests: the next open of name meets this other version of it as a conflict. */
    public static void makeConflict(String name, byte[] data, long lastModifiedTimestamp) {
        synchronized (saved) {
            conflicts.put(name, new Version(new SnapshotMetadata(name, null, lastModifiedTimestamp), null, data));
        }
    }

    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
        return open(name, createIfNotFound, -1);
    }

    /** A pending conflict comes back whatever the policy: any open may meet one. */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        // Play Games settles a conflict itself under every policy but the manual one; here every
        // open with a conflict pending returns it.
        TaskCompletionSource<DataOrConflict<Snapshot>> source = new TaskCompletionSource<>();
        synchronized (saved) {
            Version server = saved.get(name);
            Version other = conflicts.get(name);
            if (!PlayGames.signedIn) {
                source.setException(new ApiException(4, "Sign in required"));
            } else if (server == null && !createIfNotFound) {
                source.setException(new ApiException(26570, "Snapshot not found: " + name));
            } else {
                if (server == null) {
                    server = new Version(new SnapshotMetadata(name, null, 0), null, new byte[0]);
                }
                source.setResult(other == null ? new DataOrConflict<>(server.open(), null)
                        : new DataOrConflict<Snapshot>(null, new SnapshotConflict(name, server.open(), other.open())));
            }
        }
        return source.getTask();
    }

    /** Stores the snapshot's contents; the change's description and cover image replace the old ones. */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        TaskCompletionSource<SnapshotMetadata> source = new TaskCompletionSource<>();
        String name = snapshot.getMetadata().getUniqueName();
        synchronized (saved) {
            Version before = saved.get(name);
            String description = change.getDescription() != null ? change.getDescription() : snapshot.getMetadata().getDescription();
            Bitmap cover = change.getCoverImage() != null ? change.getCoverImage() : before == null ? null : before.coverImage;
            SnapshotMetadata metadata = new SnapshotMetadata(name, description, System.currentTimeMillis());
            try {
                if (!PlayGames.signedIn) {
                    throw new ApiException(4, "Sign in required");
                }
                saved.put(name, new Version(metadata, cover, snapshot.getSnapshotContents().readFully()));
                source.setResult(metadata);
            } catch (ApiException | IOException e) {
                source.setException(e);
            }
        }
        return source.getTask();
    }

    /** Closes an opened snapshot and keeps the stored version; nothing here holds it open. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** The chosen snapshot becomes the stored version and comes back opened. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        TaskCompletionSource<DataOrConflict<Snapshot>> source = new TaskCompletionSource<>();
        synchronized (saved) {
            try {
                // Here the conflict id is the save's name, while Play Games issues its own id, so
                // callers should take it from getConflictId() and not build it from the name.
                if (conflicts.remove(conflictId) == null) {
                    throw new ApiException(26576, "No conflict " + conflictId);
                }
                Version before = saved.get(conflictId);
                Version chosen = new Version(snapshot.getMetadata(), before == null ? null : before.coverImage,
                        snapshot.getSnapshotContents().readFully());
                saved.put(conflictId, chosen);
                source.setResult(new DataOrConflict<>(chosen.open(), null));
            } catch (ApiException | IOException e) {
                source.setException(e);
            }
        }
        return source.getTask();
    }

    /** The picker's intent lists the saved games, newest first; a negative maximum shows all. */
    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        ArrayList<SnapshotMetadata> list = new ArrayList<>();
        synchronized (saved) {
            for (Version v : saved.values()) {
                list.add(v.metadata);
            }
        }
        list.sort((a, b) -> Long.compare(b.getLastModifiedTimestamp(), a.getLastModifiedTimestamp()));
        if (maxSnapshots >= 0 && list.size() > maxSnapshots) {
            list.subList(maxSnapshots, list.size()).clear();
        }
        Intent intent = new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT")
                .putExtra("title", title)
                .putExtra("allowAddButton", allowAddButton)
                .putExtra("allowDelete", allowDelete)
                .putParcelableArrayListExtra("snapshots", list);
        TaskCompletionSource<Intent> source = new TaskCompletionSource<>();
        source.setResult(intent);
        return source.getTask();
    }

    public static final class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }

        public T getData() {
            if (conflict != null) {
                throw new IllegalStateException("getData() called on a conflict");
            }
            return data;
        }
    }

    public static final class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        /** The stored version. */
        public Snapshot getSnapshot() {
            return snapshot;
        }

        /** The other device's version. */
        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }
}
