// Stand-in for Play Games' PlayGames: clients for the one local player, signed in unless a test signs out.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    static volatile boolean signedIn = true;

    /** For tests: the local player signs out until the next GamesSignInClient.signIn(). */
    public static void signOut() {
        signedIn = false;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
