/*
 * Robolectric tests drive DjSoundActivity and MediaPlayerService together. setUp clears the
 * service's statics and builds the launcher; queue seeds the database with files. pickForDeckOne
 * plays the store's result back and starts the service from the intent the activity asked for, and
 * send replays notification commands. Assertions read the player's state, the last foreground
 * notification inflated from its expanded view, the recorded broadcasts and the deck labels. Each
 * test must call pickForDeckOne before send or state, since those need the service it builds.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.activities.DjSoundActivity;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.activities.StoreMusicActivity;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.services.MediaPlayerService;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.soundtouch.SoundStreamAudioPlayer;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.ConstantHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Jobs 1 and 9 to 15: the decks, and deck one's background player with its notification. */
@RunWith(RobolectricTestRunner.class)
public class DecksTest {

    /**
     * Each test gets a fresh folder for its track files, deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<DjSoundActivity> deck;
    private ServiceController<MediaPlayerService> service;

    @Before
    public void setUp() {
        // Static fields survive from one test to the next in the same JVM, so they are reset
        // before each.
        MediaPlayerService.mMediaPlayerOne = null;
        DjSoundActivity.tracksQueue = null;
        // setup runs create, start and resume, so onCreate has opened the database and registered
        // the receiver.
        deck = Robolectric.buildActivity(DjSoundActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Stops any player a test left running so it does not carry into the next test.
        if (MediaPlayerService.mMediaPlayerOne != null)
            MediaPlayerService.mMediaPlayerOne.stop();
    }

    /** Stores a track in the queue table, as the store does, with a file of a few seconds' audio. */
    private void queue(long id, String title, String artist) throws IOException {
        // Named after the title, so titles in one test must differ.
        File file = folder.newFile(title + ".mp3");
        try (RandomAccessFile audio = new RandomAccessFile(file, "rw")) {
            // 4 << 20 sets the length to 4,194,304 bytes without writing any content.
            audio.setLength(4 << 20);
        }
        // The cover path "/art/" plus title lets tests check the value comes back unchanged from
        // the table.
        DjSoundActivity.dbHelper.doInsertTracks(id, title, file.getPath(), 1000, artist, "Album", "/art/" + title);
    }

    /** Picks a queued track for deck one as the store returns it, and starts the service as asked. */
    private Intent pickForDeckOne(long id) {
        // Taps deck one's load button, which starts the store for a result.
        deck.get().findViewById(R.id.btnLoadOne).performClick();
        ShadowActivity.IntentForResult store = shadowOf(deck.get()).getNextStartedActivityForResult();
        // Returns only id and the two labels. The labels "t" and "a" let tests tell text taken
        // from the result apart from text taken from the queue.
        shadowOf(deck.get()).receiveResult(store.intent, ConstantHelper.RESULT_CODE_DJ_ONE, new Intent().putExtra("id", id)
                .putExtra("tracks", "t").putExtra("artist", "a"));
        // The service intent the activity started in onActivityResult.
        Intent play = shadowOf(app).getNextStartedService();
        // Builds the service from that exact intent, then runs onCreate and onStartCommand with
        // flags 0 and startId 1.
        service = Robolectric.buildService(MediaPlayerService.class, play).create().startCommand(0, 1);
        return play;
    }

    private void send(String action, String extra, int value) {
        // Each later command reuses the same service instance with startId 2, as a notification
        // button press would.
        service.withIntent(new Intent(app, MediaPlayerService.class).setAction(action).putExtra(extra, value)).startCommand(0, 2);
        // Runs queued main-thread work so broadcasts reach the activity's receiver before the
        // assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private int state() {
        return MediaPlayerService.mMediaPlayerOne.getStatePlayer();
    }

    private View notification() {
        // Inflates the expanded RemoteViews into real views so their text and drawables can be
        // read.
        return shadowOf(service.get()).getLastForegroundNotification().bigContentView.apply(app, new FrameLayout(app));
    }

    private String noti(int id) {
        return ((TextView) notification().findViewById(id)).getText().toString();
    }

    private int playIcon() {
        // Identifies the play button's icon by the resource it was created from.
        return shadowOf(((ImageView) notification().findViewById(R.id.btnNotiPlay)).getDrawable()).getCreatedFromResId();
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, matching the activity and service.
        return app.getSharedPreferences("dj_world", 0);
    }

    private boolean broadcast(String action) {
        // Checks every broadcast sent so far in the test, not only the latest.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction()))
                return true;
        }
        return false;
    }

    private String deckOne() {
        return ((TextView) deck.get().findViewById(R.id.txtTrackOne)).getText().toString();
    }

    /**
     * The default true for "isNoti" means a missing key fails the check, so it must be stored as
     * false.
     */
    private void assertStopped() {
        assertEquals(ConstantHelper.STOP, state());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(prefs().getBoolean("isNoti", true));
    }

    @Test
    public void launcherShowsTwoDecksThatOpenTheStore() {
        // The default false means only a stored true passes.
        assertTrue(prefs().getBoolean("isAlive", false));
        assertEquals("No track", deckOne());
        assertEquals("No track", ((TextView) deck.get().findViewById(R.id.txtTrackTwo)).getText().toString());

        // Deck two opens the store with its own request code and "type" 2. A returned pick only
        // labels the deck, without starting the service.
        deck.get().findViewById(R.id.btnLoadTwo).performClick();
        ShadowActivity.IntentForResult store = shadowOf(deck.get()).getNextStartedActivityForResult();
        assertEquals(StoreMusicActivity.class.getName(), store.intent.getComponent().getClassName());
        assertEquals(ConstantHelper.REQUEST_CODE_DJ_TWO, store.requestCode);
        assertEquals(2, store.intent.getIntExtra("type", 0));
        shadowOf(deck.get()).receiveResult(store.intent, ConstantHelper.RESULT_CODE_DJ_TWO,
                new Intent().putExtra("tracks", "Song").putExtra("artist", "Singer"));
        // The "Loaded" format comes from deck_loaded.
        assertEquals("Loaded: Song - Singer", ((TextView) deck.get().findViewById(R.id.txtTrackTwo)).getText().toString());

        deck.destroy();
        // onDestroy clears the flag.
        assertFalse(prefs().getBoolean("isAlive", true));
    }

    @Test
    public void pickForDeckOnePlaysItsQueuePositionWithANotification() throws IOException {
        queue(5, "First", "Ann");
        queue(9, "Second", "Bob");
        // Id 9 is the second queued row, so the activity asks for position 1.
        Intent play = pickForDeckOne(9);
        assertEquals(ConstantHelper.ACTION_PLAY_ONE, play.getAction());
        assertEquals(1, play.getIntExtra("pos", -1));
        assertEquals(2, DjSoundActivity.tracksQueue.size());
        // The cover path is read back from the queue table.
        assertEquals("/art/Second", DjSoundActivity.tracksQueue.get(1).getCoverArt());

        assertEquals(ConstantHelper.PLAYING, state());
        assertTrue(prefs().getBoolean("isNoti", false));
        assertEquals("Second", noti(R.id.txtNotiTitle));
        assertEquals("Bob", noti(R.id.txtNotiArtist));
        assertEquals(R.drawable.btn_noti_pause, playIcon());
        // Deck one's label uses the result's "t" and "a", not the queued track.
        assertEquals("Playing: t - a", deckOne());
    }

    @Test
    public void notificationPlayButtonTogglesWhileTheDecksLive() throws IOException {
        queue(5, "First", "Ann");
        pickForDeckOne(5);
        // The first press pauses. The service's broadcast makes the receiver relabel from the
        // queue's track at pos.
        send(ConstantHelper.ACTION_PAUSE_ONE, "pause", 1);
        assertEquals(ConstantHelper.PAUSED, state());
        assertEquals(R.drawable.btn_noti_play, playIcon());
        assertTrue(broadcast(ConstantHelper.PAUSE_SONG));
        assertEquals("Paused: First - Ann", deckOne());

        // The same action pressed again resumes.
        send(ConstantHelper.ACTION_PAUSE_ONE, "pause", 1);
        assertEquals(ConstantHelper.PLAYING, state());
        assertEquals(R.drawable.btn_noti_pause, playIcon());
        assertTrue(broadcast(ConstantHelper.RESUME_SONG));
        assertEquals("Playing: First - Ann", deckOne());

        send(ConstantHelper.ACTION_PAUSE_ONE, "pause", 1);
        assertEquals(ConstantHelper.PAUSED, state());
        // ACTION_RESUME_ONE also resumes, with the same icon change.
        send(ConstantHelper.ACTION_RESUME_ONE, "pos", 0);
        assertEquals(ConstantHelper.PLAYING, state());
        assertEquals(R.drawable.btn_noti_pause, playIcon());
    }

    @Test
    public void notificationPauseStopsTheServiceWhenTheDecksAreGone() throws IOException {
        queue(5, "First", "Ann");
        pickForDeckOne(5);
        // With the decks destroyed, "isAlive" is false. The next pause then also stops the service
        // and clears "isNoti".
        deck.destroy();
        send(ConstantHelper.ACTION_PAUSE_ONE, "pause", 1);
        assertEquals(ConstantHelper.PAUSED, state());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(prefs().getBoolean("isNoti", true));
    }

    @Test
    public void nextPlaysTheFollowingTrackAndReplaysTheLast() throws IOException {
        queue(5, "First", "Ann");
        queue(9, "Second", "Bob");
        pickForDeckOne(5);
        SoundStreamAudioPlayer first = MediaPlayerService.mMediaPlayerOne;
        // From position 0, next stops the old player and plays position 1 with a new one.
        send(ConstantHelper.ACTION_NEXT_NOTI, "pos", 0);
        assertEquals(ConstantHelper.STOP, first.getStatePlayer());
        assertEquals(1, MediaPlayerService.posOne);
        assertEquals(ConstantHelper.PLAYING, state());
        assertEquals("Second", noti(R.id.txtNotiTitle));
        assertTrue(broadcast(ConstantHelper.NEXT_SONG));
        assertEquals("Playing: Second - Bob", deckOne());

        SoundStreamAudioPlayer second = MediaPlayerService.mMediaPlayerOne;
        // From the last position, next stays at 1 but creates a fresh player, replaying the last
        // track.
        send(ConstantHelper.ACTION_NEXT_NOTI, "pos", 1);
        assertEquals(1, MediaPlayerService.posOne);
        assertNotSame(second, MediaPlayerService.mMediaPlayerOne);
        assertEquals(ConstantHelper.PLAYING, state());
    }

    @Test
    public void nextOnePlaysTheGivenPositionAndNothingPastTheEnd() throws IOException {
        queue(5, "First", "Ann");
        queue(9, "Second", "Bob");
        pickForDeckOne(9);
        // Plays the given position, here 0, instead of the following one.
        send(ConstantHelper.ACTION_NEXT_ONE, "pos", 0);
        assertEquals(0, MediaPlayerService.posOne);
        assertEquals("First", noti(R.id.txtNotiTitle));
        assertEquals(ConstantHelper.PLAYING, state());

        // A queued track whose file is gone is not played, nor shown as playing.
        DjSoundActivity.dbHelper.doInsertTracks(12, "Lost", folder.getRoot() + "/lost.mp3", 1000, "Cid", "Album", null);
        // Position 2 is the track whose file does not exist, so the notification still shows
        // "First".
        send(ConstantHelper.ACTION_NEXT_ONE, "pos", 2);
        assertEquals("First", noti(R.id.txtNotiTitle));

        MediaPlayerService.mMediaPlayerOne.stop();
        MediaPlayerService.mMediaPlayerOne = null;
        // Position 3 is past the three queued rows, so no player is created.
        send(ConstantHelper.ACTION_PLAY_ONE, "pos", 3);
        assertNull(MediaPlayerService.mMediaPlayerOne);
    }

    @Test
    public void stopEndsThePlayerAndTheService() throws IOException {
        queue(5, "First", "Ann");
        pickForDeckOne(5);
        // The stop command must leave the player stopped, the service stopped by itself and
        // "isNoti" false.
        send(ConstantHelper.ACTION_STOP_ONE, "pos", 0);
        assertStopped();
    }

    @Test
    public void closingTheNotificationStopsAllAndTellsTheDecks() throws IOException {
        queue(5, "First", "Ann");
        pickForDeckOne(5);
        // Close does everything stop does, and its broadcast resets deck one's label to "No
        // track".
        send(ConstantHelper.ACTION_CLOSE_NOTI, "pos", 0);
        assertStopped();
        assertTrue(broadcast(ConstantHelper.ACTION_CLOSE_NOTI));
        assertEquals("No track", deckOne());
    }
}
