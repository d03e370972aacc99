/*
 * Runs one SoundStreamAudioPlayer in the background and drives it from intent actions: play, a
 * pause toggle, resume, next, next from the notification, stop and close. Each command first
 * reloads the queue from the tracks table into the static tracksOne. It then acts on the static
 * mMediaPlayerOne at the static index posOne, and refreshes the foreground notification's
 * play/pause icon and content. On creation the service takes the database helper, queue, player
 * and rate, tempo and pitch from DjSoundActivity's static fields. It records whether its
 * notification is showing under "isNoti" in the "dj_world" preferences. When the "isAlive"
 * preference is set, it reports changes back by broadcasts carrying "pos".
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.R;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.activities.DjSoundActivity;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyTracks;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.soundtouch.SoundStreamAudioPlayer;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.ConstantHelper;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.DBHelper;

import java.io.IOException;
import java.util.ArrayList;

public class MediaPlayerService extends Service {

    /**
     * Index into tracksOne of the current track; every command uses it to pick the notification's
     * track, and play and next commands overwrite it from the intent.
     */
    public static int posOne = 0;
    /**
     * The one player all commands act on; playSong replaces it with a new instance, so other
     * holders of the old reference stop seeing the current track.
     */
    public static SoundStreamAudioPlayer mMediaPlayerOne;

    public static ArrayList<MyTracks> tracksOne;
    public static boolean isPlaying = false;

    private NotificationManager mNotifyMgr;
    private NotificationUtil notificationUtil;

    /**
     * Counter behind the pause toggle; it accumulates the intent's "pause" extra and is only reset
     * to 0 on the branches where it reached 2.
     */
    private int play = 0;
    private DBHelper dbHelper;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Rate, tempo and pitch are read once in onCreate and applied to every player playSong creates
     * afterwards.
     */
    private float rate = 1.0f;
    private float pitch = 1.0f, tempo = 1.0f;

    @Override
    public void onCreate() {
        super.onCreate();

        notificationUtil = new NotificationUtil(getBaseContext());
        mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        sharedPreferences = getSharedPreferences("dj_world", Context.MODE_PRIVATE);

        editor = sharedPreferences.edit();

        // Reuses the activity's database helper when it exists, so both work on the same tracks
        // table.
        dbHelper = DjSoundActivity.dbHelper;
        if (DjSoundActivity.dbHelper == null) {
            dbHelper = new DBHelper();
        }
        // The database and tracks table are prepared before the first read of the queue.
        dbHelper.doCreateDB(getApplicationContext());
        dbHelper.doCreateTableTracks();
        getQueueTracks();

        // readQueue never returns null, so clearing is safe here; the activity's in-memory queue
        // replaces the database copy until the next command reloads it.
        if (DjSoundActivity.tracksQueue != null) {
            tracksOne.clear();
            tracksOne.addAll(DjSoundActivity.tracksQueue);
        }

        if (DjSoundActivity.player != null) {
            mMediaPlayerOne = DjSoundActivity.player;
        }

        rate = DjSoundActivity.rate;
        tempo = DjSoundActivity.tempoNumber;
        pitch = DjSoundActivity.pitchSemi;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try{
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    Log.d("ACTION", action);

                    // Written elsewhere; when false, pause shuts the service down and next and
                    // close send no broadcast back.
                    boolean isAlive = sharedPreferences.getBoolean("isAlive", false);

                    // Reloading on every command makes the "pos" extras index the queue as it
                    // stands in the database now.
                    getQueueTracks();

                    if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_PLAY_ONE")) {

                        // isNoti is set true for play, pause, resume and both next actions, and
                        // false for stop, close and any exception.
                        editor.putBoolean("isNoti", true);
                        editor.commit();

                        // Defaults to 0; the bounds check below skips playback rather than
                        // throwing when the queue is empty or pos is too large.
                        posOne = intent.getIntExtra("pos", 0);
                        Log.d("POSITION_Service", posOne + "");

                        if (tracksOne != null && tracksOne.size() > 0 && posOne < tracksOne.size()) {
                            playSong(tracksOne.get(posOne).getPathSong(), mMediaPlayerOne, tracksOne, posOne);

                        }
                    } else if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_PAUSE_ONE")) {

                        editor.putBoolean("isNoti", true);
                        editor.commit();

                        Log.e("LIVE", "" + isAlive);

                        if (isAlive) {
                            // Example starting from play = 0 with "pause" = 1 each time: the first
                            // press gives 1 and pauses a playing player; the second gives 2 and
                            // resumes a paused one, resetting play to 0. A count already at 2 or
                            // more restarts at 1.
                            if (play < 2) {
                                play += intent.getIntExtra("pause", 0);
                            } else {
                                play = 1;
                            }
                            Log.d("PLAY", play + "");
                            // A count of 0, from a "pause" extra of 0, takes this branch whatever
                            // the player's state, pausing and sending no broadcast.
                            if (play == 0) {
                                pausePlay(mMediaPlayerOne, tracksOne, posOne);

                            } else if (play == 0 && mMediaPlayerOne.getStatePlayer() == ConstantHelper.PAUSED) {
                                continuePlay(mMediaPlayerOne, tracksOne, posOne);

                            } else if (play == 1 && mMediaPlayerOne.getStatePlayer() == ConstantHelper.PLAYING) {
                                pausePlay(mMediaPlayerOne, tracksOne, posOne);

                                Intent broadcast = new Intent("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.PAUSE_SONG");
                                broadcast.putExtra("pos", posOne);
                                sendBroadcast(broadcast);

                            } else if (play == 1 && mMediaPlayerOne.getStatePlayer() == ConstantHelper.PAUSED) {
                                continuePlay(mMediaPlayerOne, tracksOne, posOne);

                                Intent broadcast = new Intent("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.RESUME_SONG");
                                broadcast.putExtra("pos", posOne);
                                sendBroadcast(broadcast);

                            } else if (play == 2 && mMediaPlayerOne.getStatePlayer() == ConstantHelper.PAUSED) {
                                // Resetting here starts the next press-pair from 0 again.
                                play = 0;
                                continuePlay(mMediaPlayerOne, tracksOne, posOne);

                                Intent broadcast = new Intent("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.RESUME_SONG");
                                broadcast.putExtra("pos", posOne);
                                sendBroadcast(broadcast);

                            } else if (play == 2 && mMediaPlayerOne.getStatePlayer() == ConstantHelper.PLAYING) {
                                play = 0;
                                pausePlay(mMediaPlayerOne, tracksOne, posOne);

                                Intent broadcast = new Intent();
                                broadcast.setAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.PAUSE_SONG");
                                broadcast.putExtra("pos", posOne);
                                sendBroadcast(broadcast);
                            }

                        } else {
                            // With no live activity, pause pauses the player and tears the
                            // service down instead of toggling, but still broadcasts the pause.
                            editor.putBoolean("isNoti", false);
                            editor.commit();

                            if (mMediaPlayerOne != null)
                                mMediaPlayerOne.pause();

                            stopForeground(true);
                            stopSelf();

                            Intent broadcast = new Intent("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.PAUSE_SONG");
                            broadcast.putExtra("pos", posOne);
                            sendBroadcast(broadcast);
                        }
                    } else if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_RESUME_ONE")) {

                        editor.putBoolean("isNoti", true);
                        editor.commit();

                        continuePlay(mMediaPlayerOne, tracksOne, posOne);

                    } else if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_NEXT_ONE")) {

                        editor.putBoolean("isNoti", true);
                        editor.commit();

                        // The caller passes the target index directly; unlike ACTION_NEXT_NOTI
                        // nothing is added to it, and a missing extra plays the first track.
                        posOne = intent.getIntExtra("pos", 0);
                        isPlaying = false;
                        Log.e("POSITION", "NEXT_SONG_RECEIVER: " + posOne);
                        if (tracksOne != null && posOne < tracksOne.size()) {
                            nextPlay(tracksOne.get(posOne).getPathSong(), mMediaPlayerOne, tracksOne, posOne);
                        }
                    } else if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_NEXT_NOTI")) {

                        editor.putBoolean("isNoti", true);
                        editor.commit();
                        isPlaying = false;

                        // The current player is halted first, so the old track stops even if the
                        // index check below skips playback.
                        if (mMediaPlayerOne != null) {
                            mMediaPlayerOne.pause();
                            mMediaPlayerOne.stop();
                        }

                        // Example with 5 tracks: pos 2 advances to 3, while pos 4, the last, stays
                        // 4 and the last track restarts. A missing extra uses the current posOne.
                        posOne = intent.getIntExtra("pos", posOne);
                        if (tracksOne != null && posOne < tracksOne.size()) {
                            if (posOne < tracksOne.size() - 1) {
                                posOne++;
                            }

                            nextPlay(tracksOne.get(posOne).getPathSong(), mMediaPlayerOne, tracksOne, posOne);

                            // Only the notification path reports the new index, so a live activity
                            // can follow a skip it did not start.
                            if (isAlive) {

                                Intent broadcast = new Intent("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.NEXT_SONG");
                                broadcast.putExtra("pos", posOne);
                                sendBroadcast(broadcast);
                            }
                        }

                    } else if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_STOP_ONE")) {

                        editor.putBoolean("isNoti", false);
                        editor.commit();

                        // Stops the player but keeps the reference, so a later play command stops
                        // it again and creates a new one.
                        stopPlay(mMediaPlayerOne);
                        stopForeground(true);
                        stopSelf();
                    } else if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_CLOSE_NOTI")) {

                        editor.putBoolean("isNoti", false);
                        editor.commit();

                        // Tells a live activity that the notification is gone before the player is
                        // halted and the service ends.
                        if (isAlive) {
                            Intent broadcast = new Intent("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_CLOSE_NOTI");
                            sendBroadcast(broadcast);
                        }

                        if (mMediaPlayerOne != null) {
                            mMediaPlayerOne.pause();
                            mMediaPlayerOne.stop();
                        }

                        stopForeground(true);
                        stopSelf();
                    }
                }
            }
        }catch (Exception e){
            // Any failure while handling a command is logged and clears isNoti.
            e.printStackTrace();
            editor.putBoolean("isNoti", false);
            editor.commit();

        }
        // The system does not restart the service after killing it; it runs only for delivered
        // commands.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through startService intents.
        return null;
    }

    /**
     * Rebuilds tracksOne from every row of the queue table.
     */
    private void getQueueTracks() {
        // Replaces tracksOne with a new list object, so lists obtained from it earlier no longer
        // follow the queue.
        tracksOne = readQueue(dbHelper);
    }

    /**
     * Reads every row of the queue table; column 0 is skipped and columns 1 to 5 and 7 map to id,
     * title, path, time, artist and cover (6 is the album). A null cursor gives an empty list.
     */
    public static ArrayList<MyTracks> readQueue(DBHelper dbHelper) {
        Cursor cursor = dbHelper.queryTracksAll();

        ArrayList<MyTracks> tracks = new ArrayList<>();

        if (cursor != null) {
            // On an empty cursor isAfterLast is already true after moveToFirst, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MyTracks myTracks = new MyTracks();

                myTracks.setId(cursor.getLong(1));
                myTracks.setTitle(cursor.getString(2));
                myTracks.setPathSong(cursor.getString(3));
                myTracks.setTime(cursor.getLong(4));
                myTracks.setArtist(cursor.getString(5));
                myTracks.setCoverArt(cursor.getString(7));

                Log.d("DATABASE", cursor.getLong(1) + " - " + cursor.getString(2) + " - " + cursor.getString(3) +
                        " - " + cursor.getLong(4) + " - " + cursor.getString(5)
                        + " - " + cursor.getString(7));

                tracks.add(myTracks);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return tracks;
    }

    public void nextPlay(String path, SoundStreamAudioPlayer mMediaPlayer, ArrayList<MyTracks> tracks, int pos) {
        try {
            Log.e("POSITION", "NEXT_SERVICE");
            // Exceptions are swallowed here, so a failing next never reaches onStartCommand's
            // catch and isNoti stays true.
            playSong(path, mMediaPlayer, tracks, pos);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playSong(String path, SoundStreamAudioPlayer mMediaPlayer, ArrayList<MyTracks> tracks, int pos) {

        // The player passed in is stopped before a new one is built, so two tracks never sound at
        // once from the same reference.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }

        try {
            // The identity check also holds when both are null, which is how the first play
            // creates the player; any other player passed in is restarted as is.
            if (mMediaPlayer == mMediaPlayerOne) {
                Log.e("POSITION", "PLAY_SERVICE");

                // The new player is the service's player too, so pause, resume, next and stop act
                // on it.
                mMediaPlayer = mMediaPlayerOne = new SoundStreamAudioPlayer(0, path, tempo, pitch);
                mMediaPlayer.setRate(rate);
            }


        } catch (IOException e) {
            // A track that can't be opened is not played, and the stopped player is not started.
            e.printStackTrace();
            return;
        }

        // The player runs as a Runnable on its own thread; start() is called after the thread
        // begins.
        Thread playThread = new Thread(mMediaPlayer);
        playThread.start();

        mMediaPlayer.start();

        Log.d("PATH", path + " -  pos: " + pos);

        // The pause icon shows while a track plays; both the expanded and collapsed layouts are
        // updated before the notification is rebuilt.
        notificationUtil.bigViews.setImageViewResource(R.id.btnNotiPlay, R.drawable.btn_noti_pause);
        notificationUtil.smallViews.setImageViewResource(R.id.btnNotiPlay, R.drawable.btn_noti_pause);

        // pos must index tracks or get throws; startForeground with the same id keeps the
        // service in the foreground.
        mNotifyMgr.notify(notificationUtil.mNotificationId, notificationUtil.showNotification(tracks.get(pos), pos));
        startForeground(notificationUtil.mNotificationId, notificationUtil.showNotification(tracks.get(pos), pos));
    }

    private void pausePlay(SoundStreamAudioPlayer mMediaPlayer, ArrayList<MyTracks> tracks, int pos) {
        if (mMediaPlayer != null)
            mMediaPlayer.pause();

        // Shows the play icon for the paused state; the same track-at-pos lookup applies, and a
        // failure falls through to onStartCommand's catch.
        notificationUtil.bigViews.setImageViewResource(R.id.btnNotiPlay, R.drawable.btn_noti_play);
        notificationUtil.smallViews.setImageViewResource(R.id.btnNotiPlay, R.drawable.btn_noti_play);

        mNotifyMgr.notify(notificationUtil.mNotificationId, notificationUtil.showNotification(tracks.get(pos), pos));
        startForeground(notificationUtil.mNotificationId, notificationUtil.showNotification(tracks.get(pos), pos));
    }

    private void continuePlay(SoundStreamAudioPlayer mMediaPlayer, ArrayList<MyTracks> tracks, int pos) {
        if (mMediaPlayer != null)
            mMediaPlayer.start();

        // Shows the pause icon again for the resumed state and reposts the notification in the
        // foreground.
        notificationUtil.bigViews.setImageViewResource(R.id.btnNotiPlay, R.drawable.btn_noti_pause);
        notificationUtil.smallViews.setImageViewResource(R.id.btnNotiPlay, R.drawable.btn_noti_pause);

        mNotifyMgr.notify(notificationUtil.mNotificationId, notificationUtil.showNotification(tracks.get(pos), pos));
        startForeground(notificationUtil.mNotificationId, notificationUtil.showNotification(tracks.get(pos), pos));
    }

    private void stopPlay(SoundStreamAudioPlayer mMediaPlayer) {
        if (mMediaPlayer != null) {
            // Null-safe, and it leaves mMediaPlayerOne assigned; only playSong replaces it.
            mMediaPlayer.pause();
            mMediaPlayer.stop();
        }
    }
}
