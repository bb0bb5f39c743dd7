/*
 * Exercises GameDataManager's Play Games saved-game calls through the PlayGames and
 * SnapshotsClient classes that the tests control. Every callback appends one line to log, so each
 * test checks the whole order of results in one list. The calls are asynchronous, so each is
 * followed by idling the main looper before the next step. The save callback also keeps the last
 * SnapshotMetadata in saved, which the picker and conflict tests reuse. signBackIn runs after
 * every test because sign-out is global state.
 */
package com.dropbox.mfsdk.google;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Play Games saves (save and load through the game: DataBridgeTest): the saves picker, sign-in and conflicts.
@RunWith(RobolectricTestRunner.class)
public class GameDataManagerTest {
    /**
     * JUnit builds a new instance for each test, so the activity, manager, log and saved start
     * fresh every time.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final GameDataManager manager = new GameDataManager();
    private final List<String> log = new ArrayList<>();
    /**
     * Set only by save.onSuccess; it stays null until a save succeeds.
     */
    private SnapshotMetadata saved;

    private final GameDataManager.MSaveGameDataCallback save = new GameDataManager.MSaveGameDataCallback() {
        public void onSuccess(SnapshotMetadata metadata) {
            saved = metadata;
            log.add("saved " + metadata.getUniqueName() + " " + metadata.getDescription());
        }

        public void onFailure(String message) {
            log.add("failure " + message);
        }

        public void onNonSignIn() {
            log.add("not signed in");
        }
    };

    private final GameDataManager.MLoadGameDataCallback load = new GameDataManager.MLoadGameDataCallback() {
        public void onSuccess(String data) {
            log.add("loaded " + data);
        }

        public void onFailure(String message) {
            log.add("failure " + message);
        }

        public void onNonSignIn() {
            log.add("not signed in");
        }
    };

    @After
    public void signBackIn() {
        // One test signs out through the static PlayGames; signing back in here keeps that state
        // from reaching later tests.
        PlayGames.getGamesSignInClient(activity).signIn();
    }

    @Test
    public void savedGamePickedInThePickerReachesTheGame() {
        // This save fills saved with the metadata for slot1, which is later handed back as the
        // player's pick.
        manager.saveGameData(activity, "slot1", "level 3", "{\"gold\":7}", null, save);
        shadowOf(getMainLooper()).idle();

        manager.showSavedGamesUI(activity, "Saves", 5, (name, data) -> log.add("selected " + name + " " + data));
        shadowOf(getMainLooper()).idle();
        // The picker is started for a result with request code 9009, and the same code goes to
        // onActivityResult so the manager takes the result as its own.
        assertEquals(9009, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The extra holds the picked snapshot's metadata; the manager opens that snapshot and
        // passes its name and data to the selection callback.
        manager.onActivityResult(activity, 9009, Activity.RESULT_OK,
                new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", saved));
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList("saved slot1 level 3", "selected slot1 {\"gold\":7}"), log);
    }

    @Test
    public void callWithoutSignInEndsInOnNonSignInUntilThePlayerSignsIn() {
        // The first save ends in onNonSignIn, sign-in then succeeds, and the same save goes
        // through, which gives the three expected lines.
        PlayGames.signOut();
        manager.saveGameData(activity, "slot2", "d", "x", null, save);
        shadowOf(getMainLooper()).idle();
        manager.googleGameSignIn(activity, new GameDataManager.MGoogleGameSignInCallBack() {
            public void onSuccess() {
                log.add("signed in");
            }

            public void onFailure(String message) {
                log.add("sign-in failure " + message);
            }
        });
        shadowOf(getMainLooper()).idle();
        manager.saveGameData(activity, "slot2", "d", "x", null, save);
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList("not signed in", "signed in", "saved slot2 d"), log);
    }

    @Test
    public void conflictResolutionKeepsTheNewerSnapshot() {
        manager.saveGameData(activity, "slot3", "d", "mine", null, save);
        shadowOf(getMainLooper()).idle();
        // Conflict times are set relative to this save: plus 1000 ms is newer than the stored
        // snapshot, minus 1000 ms is older.
        long time = saved.getLastModifiedTimestamp();

        SnapshotsClient.makeConflict("slot3", "newer".getBytes(), time + 1000);
        manager.loadGameData(activity, "slot3", load);
        shadowOf(getMainLooper()).idle();
        // After the first load settles on newer, the stored snapshot is newer, so the older
        // conflict also loads newer.
        SnapshotsClient.makeConflict("slot3", "older".getBytes(), time - 1000);
        manager.loadGameData(activity, "slot3", load);
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList("saved slot3 d", "loaded newer", "loaded newer"), log);

        // A second open meets the same conflict; once the first resolves it, the second fails.
        log.clear();
        // Both calls of each batch are made in one looper turn, so both meet the same conflict. In
        // the first batch the save, made second, fails, and the load gets theirs because plus 2000
        // ms is newer than mine. In the second batch the load, made second, fails, and the save
        // writes mine. Each failure is logged before the other call's result.
        SnapshotsClient.makeConflict("slot3", "theirs".getBytes(), time + 2000);
        manager.loadGameData(activity, "slot3", load);
        manager.saveGameData(activity, "slot3", "d", "mine", null, save);
        shadowOf(getMainLooper()).idle();
        SnapshotsClient.makeConflict("slot3", "theirs".getBytes(), time + 2000);
        manager.saveGameData(activity, "slot3", "d", "mine", null, save);
        manager.loadGameData(activity, "slot3", load);
        shadowOf(getMainLooper()).idle();
        String failed = "failure 26576: No conflict slot3";
        assertEquals(Arrays.asList(failed, "loaded theirs", failed, "saved slot3 d"), log);
    }
}
