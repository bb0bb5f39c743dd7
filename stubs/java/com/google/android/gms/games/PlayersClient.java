// Stand-in for Play Games' PlayersClient: answers the local player while signed in.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class PlayersClient {
    private static final Player LOCAL_PLAYER = new Player("g0000000000000000001", "Local Player");

    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        // Returns an already finished task; Play Games finishes it later.
        TaskCompletionSource<Player> source = new TaskCompletionSource<>();
        if (PlayGames.signedIn) {
            source.setResult(LOCAL_PLAYER);
        } else {
            source.setException(new ApiException(4, "Sign in required"));
        }
        return source.getTask();
    }
}
