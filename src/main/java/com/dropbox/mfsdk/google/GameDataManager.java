/*
 * Wraps Play Games sign-in and Snapshots saved-game storage behind one process-wide instance. Save
 * and load requests pass a Runnable to executeService. It runs the Runnable at once when an
 * earlier check has set isSignIn. Otherwise it asks the sign-in client whether the player is
 * authenticated, creates the snapshots client and then runs it, or reports onNonSignIn. Both
 * operations open a snapshot by name and let processSnapshotOpenResult settle any conflict, then
 * either write and commit or read and discard. showSavedGamesUI stores a selection callback that
 * onActivityResult uses after loading the snapshot the player picked.
 */
package com.dropbox.mfsdk.google;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dropbox.mfsdk.utils.SDKLogger;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.Date;

public class GameDataManager {
    /**
     * Created lazily from the first Activity handed to googleGameSignIn or checkSignInStatus, then
     * reused for every later sign-in call.
     */
    private GamesSignInClient gamesSignInClient;
    private static final String TAG = "GameDataManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile GameDataManager instance;

    /**
     * The unlocked null test avoids taking the lock on every call; the second test inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static GameDataManager getInstance() {
        if (instance == null) {
            synchronized (GameDataManager.class) {
                if (instance == null) {
                    instance = new GameDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Assigned only in checkSignInStatus after authentication is confirmed, so it is set before
     * any save or load Runnable runs.
     */
    private SnapshotsClient mSnapshotsClient;
    /**
     * Request code under which the saved-games picker is launched with startActivityForResult.
     */
    private static final int RC_SAVED_GAMES = 9009;
    /**
     * Rounds in processSnapshotOpenResult count up from 0. After the resolve made in the round
     * whose retryCount is 5, the chain throws instead of recursing.
     */
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 5;
    /**
     * Set true by checkSignInStatus once the player is confirmed authenticated; from then on
     * executeService skips the authentication query.
     */
    private boolean isSignIn;

    /**
     * The two callbacks are used only for onNonSignIn on the check path. saveGameData passes just
     * its save callback and loadGameData just its load callback, with null for the other.
     */
    private void executeService(final Activity activity, Runnable runnable, MSaveGameDataCallback saveGameDataCallback, MLoadGameDataCallback loadGameDataCallback) {
        if (isSignIn) {
            runnable.run();
        } else {
            checkSignInStatus(activity, runnable, saveGameDataCallback, loadGameDataCallback);
        }
    }

    /**
     * Starts the interactive Play Games sign-in. It neither sets isSignIn nor creates the
     * snapshots client; those happen on the first save or load through checkSignInStatus.
     */
    public void googleGameSignIn(final Activity activity, final MGoogleGameSignInCallBack callBack) {
        //新版SDK签名登录
        if (gamesSignInClient == null) {
            gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        }

        // A failed task reaches onFailure with the exception message. A completed task whose
        // result is not authenticated is also reported to the caller as a failure.
        gamesSignInClient.signIn()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        callBack.onFailure(e.getMessage());
                    }
                }).addOnSuccessListener(new OnSuccessListener<AuthenticationResult>() {
                    @Override
                    public void onSuccess(AuthenticationResult result) {
                        if (result.isAuthenticated()) {
                            callBack.onSuccess();
                        } else {
                            callBack.onFailure("Sign in failure");
                        }
                    }
                });
    }

    /**
     * Queries the current authentication state without any sign-in prompt. On success it runs
     * executeOnSuccess; otherwise it notifies whichever callbacks are non-null.
     */
    private void checkSignInStatus(final Activity activity, final Runnable executeOnSuccess,
                                   final MSaveGameDataCallback saveGameDataCallback, final MLoadGameDataCallback loadGameDataCallback) {
        if (gamesSignInClient == null) {
            gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        }
        gamesSignInClient.isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> task) {
                // isSuccessful is tested first because getResult on a failed task throws; a failed
                // query counts as not signed in.
                boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
                SDKLogger.d(TAG, "isAuthenticated:" + isAuthenticated);
                if (isAuthenticated) {
                    isSignIn = true;
                    // Bound to this activity before the Runnable runs, because every save and load
                    // Runnable calls mSnapshotsClient.
                    mSnapshotsClient = PlayGames.getSnapshotsClient(activity);
                    executeOnSuccess.run();
                } else {
                    // Null checks are needed because each caller passes only its own callback
                    // type.
                    if (saveGameDataCallback != null) {
                        saveGameDataCallback.onNonSignIn();
                    }
                    if (loadGameDataCallback != null) {
                        loadGameDataCallback.onNonSignIn();
                    }
                }
            }
        });
    }

    //必须在登录的情况下才可以访问云存储服务
    public void saveGameData(final Activity activity, final String name, final String description, final String data, final Bitmap coverImage, final MSaveGameDataCallback callback) {
        // Opens the snapshot named name, creating it if absent, and resolves conflicts. It then
        // writes the bytes of data and commits them with description and coverImage as metadata.
        // The new metadata or a failure message goes to callback.
        executeService(activity, new Runnable() {
            @Override
            public void run() {
                // The lock serializes only the building of the open chain between concurrent save
                // and load calls; the listener bodies run later, when their tasks complete.
                synchronized (GameDataManager.this) {
                    mSnapshotsClient
                            .open(name, true)
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    SDKLogger.e(TAG, "Error while opening Snapshot." + e.getMessage());
                                    callback.onFailure(e.getMessage());
                                }
                            })
                            .continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>>() {
                                @Override
                                public Task<Snapshot> then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                                    // This listener reports failures from conflict resolution,
                                    // such as the exception thrown once the retry limit is
                                    // reached.
                                    return processSnapshotOpenResult(activity, task.getResult(), 0)
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    // The conflict could not be resolved.
                                                    callback.onFailure(e.getMessage());
                                                }
                                            });
                                }
                            })
                            .addOnSuccessListener(new OnSuccessListener<Snapshot>() {
                                @Override
                                public void onSuccess(Snapshot snapshot) {
                                    // When the resolved task yields null, no callback method is
                                    // invoked.
                                    if (snapshot != null) {
                                        // Bytes use the platform default charset, matching the new
                                        // String(bytes) decoding in loadGameData.
                                        boolean isSuccess = snapshot.getSnapshotContents().writeBytes(data.getBytes());
                                        if (isSuccess) {
                                            SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                                                    .setCoverImage(coverImage)
                                                    .setDescription(description)
                                                    .build();
                                            // commitAndClose persists the contents and metadata
                                            // and closes the snapshot; the resulting metadata is
                                            // handed to onSuccess.
                                            mSnapshotsClient.commitAndClose(snapshot, metadataChange)
                                                    .addOnSuccessListener(new OnSuccessListener<SnapshotMetadata>() {
                                                        @Override
                                                        public void onSuccess(SnapshotMetadata snapshotMetadata) {
                                                            callback.onSuccess(snapshotMetadata);
                                                        }
                                                    })
                                                    .addOnFailureListener(new OnFailureListener() {
                                                        @Override
                                                        public void onFailure(Exception e) {
                                                            callback.onFailure(e.getMessage());
                                                        }
                                                    });
                                        } else {
                                            SDKLogger.e(TAG, "Error while writing Snapshot contents.");
                                            // Releases the opened snapshot without saving, so a
                                            // failed write does not leave it open.
                                            mSnapshotsClient.discardAndClose(snapshot);
                                            callback.onFailure("Error while writing Snapshot contents.");
                                        }
                                    }
                                }
                            });
                }
            }
        }, callback, null);
    }

    //必须在登录的情况下才可以访问云存储服务
    public void loadGameData(final Activity activity, final String name, final MLoadGameDataCallback callback) {
        // Opens the named snapshot with the most-recently-modified policy, creating it if absent,
        // then reads its whole contents as a string for callback. Any conflict that is still
        // returned goes through processSnapshotOpenResult.
        executeService(activity, new Runnable() {
            @Override
            public void run() {
                synchronized (GameDataManager.this) {
                    mSnapshotsClient
                            .open(name, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    SDKLogger.e(TAG, "Error while opening Snapshot." + e.getMessage());
                                    callback.onFailure(e.getMessage());
                                }
                            })
                            .continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>>() {
                                @Override
                                public Task<Snapshot> then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                                    return processSnapshotOpenResult(activity, task.getResult(), 0)
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    // The conflict could not be resolved.
                                                    callback.onFailure(e.getMessage());
                                                }
                                            });
                                }
                            })
                            .addOnSuccessListener(new OnSuccessListener<Snapshot>() {
                                @Override
                                public void onSuccess(Snapshot snapshot) {
                                    try {
                                        // readFully returns the whole contents, decoded with the
                                        // default charset to mirror the encoding in saveGameData.
                                        callback.onSuccess(new String(snapshot.getSnapshotContents().readFully()));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        callback.onFailure("Error while reading contents." + e.getMessage());
                                    } finally {
                                        // The snapshot is discarded in the finally block after
                                        // both a successful read and an IOException, because
                                        // loading never changes its contents.
                                        mSnapshotsClient.discardAndClose(snapshot);
                                    }
                                }
                            });
                }
            }
        }, null, callback);
    }

    /**
     * Conflict resolution for when Snapshots are opened.
     *
     * @param activity The current Activity
     * @param result   The DataOrConflict<Snapshot> resulting from the
     *                 SnapshotsClient.open operation
     */
    @SuppressWarnings("ConstantConditions")
    Task<Snapshot> processSnapshotOpenResult(final Activity activity, SnapshotsClient.DataOrConflict<Snapshot> result, final int retryCount) {

        // Keeps the snapshot with the later last-modified timestamp. For example, if times are
        // 1000 and 2000, the conflicting one wins. On a tie, conflict.getSnapshot() is kept.
        if (result.isConflict() && result.getConflict() != null) {
            SDKLogger.d(TAG, "Has conflict to resolved.");
            SnapshotsClient.SnapshotConflict conflict = result.getConflict();
            Snapshot snapshot = conflict.getSnapshot();
            Snapshot conflictSnapshot = conflict.getConflictingSnapshot();
            // Resolve between conflicts by selecting the newest of the conflicting snapshots.
            long snapshotModifiedTime = snapshot.getMetadata().getLastModifiedTimestamp();
            long conflictSnapshotModifiedTime = conflictSnapshot.getMetadata().getLastModifiedTimestamp();
            if (snapshotModifiedTime < conflictSnapshotModifiedTime) {
                snapshot = conflictSnapshot;
                SDKLogger.d(TAG, "snapshotModifiedTime:" + snapshotModifiedTime + ",conflictSnapshotModifiedTime" + conflictSnapshotModifiedTime);
            }
            // resolveConflict can itself return a new conflict, which is why its result goes back
            // through this method with retryCount + 1.
            return PlayGames.getSnapshotsClient(activity)
                    .resolveConflict(conflict.getConflictId(), snapshot)
                    .continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>>() {
                        @Override
                        public Task<Snapshot> then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                            if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                                SDKLogger.d(TAG, "Try resolving another conflict:" + retryCount);
                                return processSnapshotOpenResult(activity, task.getResult(), retryCount + 1);
                            } else {
                                throw new Exception("Could not resolve snapshot conflicts");
                            }
                        }
                    });
        } else {
            SDKLogger.d(TAG, "no conflict");
            // Wraps the data in an already-completed task so that both branches return a
            // Task<Snapshot> the callers can chain on.
            TaskCompletionSource<Snapshot> taskCompletionSource = new TaskCompletionSource<>();
            taskCompletionSource.setResult(result.getData());
            return taskCompletionSource.getTask();
        }
    }

    /**
     * Holds the callback from the most recent showSavedGamesUI call; each call overwrites it.
     */
    private MGameDataSelectedCallback selectedCallback;

    /**
     * Requests the picker intent with add and delete allowed, showing at most
     * maxNumberOfSavedGamesToShow saves. The host activity must forward its onActivityResult here.
     * If the intent request fails, nothing is launched and no callback fires.
     */
    public void showSavedGamesUI(final Activity activity, String title, int maxNumberOfSavedGamesToShow, MGameDataSelectedCallback callback) {
        selectedCallback = callback;
        PlayGames.getSnapshotsClient(activity)
                .getSelectSnapshotIntent(title, true, true, maxNumberOfSavedGamesToShow)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, RC_SAVED_GAMES);
                    }
                });
    }

    /**
     * Acts only on the extras of data; requestCode and resultCode are not read.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")) {
                // Load a snapshot.
                SnapshotMetadata snapshotMetadata =  data.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
                // The picker's metadata supplies the unique name, which loadGameData uses to open
                // the snapshot after its own sign-in check.
                final String saveName = snapshotMetadata.getUniqueName();
                // Only a successful load reaches selectedCallback, with the name and contents;
                // failure and non-sign-in outcomes are dropped.
                loadGameData(activity, saveName, new MLoadGameDataCallback() {
                    @Override
                    public void onSuccess(String data) {
                        if (selectedCallback != null) {
                            selectedCallback.onSelected(saveName, data);
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onNonSignIn() {

                    }
                });

            } else if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW")) {
                new Date().getTime();
            }
        }
    }

    /**
     * Success goes to the caller's listener; a failure is only logged, so the listener is never
     * called in that case.
     */
    public void getCurrentPlayer(Activity activity,  OnSuccessListener<Player> listener) {
        PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnSuccessListener(listener).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                SDKLogger.e("PlayGameName", e.getMessage());
            }
        });
    }

    /**
     * Outcome of googleGameSignIn; onFailure receives either the exception message or a fixed text
     * when the result is not authenticated.
     */
    public interface MGoogleGameSignInCallBack {
        void onSuccess();

        void onFailure(String message);
    }

    /**
     * Receives the chosen snapshot's unique name and decoded contents after a pick in the
     * saved-games UI.
     */
    public interface MGameDataSelectedCallback {
        void onSelected(String name, String data);
    }

    /**
     * onNonSignIn fires when the authentication query in checkSignInStatus finds no signed-in
     * player.
     */
    public interface MSaveGameDataCallback {
        void onSuccess(SnapshotMetadata snapshotMetadata);

        void onFailure(String message);

        void onNonSignIn();
    }

    /**
     * onSuccess receives the snapshot contents decoded as a string with the default charset.
     */
    public interface MLoadGameDataCallback {
        void onSuccess(String data);

        void onFailure(String message);

        void onNonSignIn();
    }
}
