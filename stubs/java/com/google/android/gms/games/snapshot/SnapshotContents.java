// Stand-in for Play Games' SnapshotContents: the bytes of an opened saved game, held in memory.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] data;

    public SnapshotContents(byte[] data) {
        this.data = data.clone();
    }

    public synchronized boolean writeBytes(byte[] content) {
        data = content.clone();
        // Always true in this stub; Play Games can return false when the write fails.
        return true;
    }

    public synchronized byte[] readFully() throws IOException {
        return data.clone();
    }
}
