/*
 * Drives the two-deck launcher. A load button opens the store with the deck number as "type" and
 * its own request code, and onActivityResult handles the returned pick. For deck one it re-reads
 * the queue table, finds the picked id's index and starts MediaPlayerService with ACTION_PLAY_ONE
 * and that "pos"; deck two only shows what was loaded. A receiver keeps deck one's label in step
 * with the service's broadcasts. onCreate opens the database and sets "isAlive", and onDestroy
 * clears it.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.R;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyTracks;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.services.MediaPlayerService;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.soundtouch.SoundStreamAudioPlayer;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.ConstantHelper;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.DBHelper;

import java.util.ArrayList;

/**
 * The launcher: deck one and deck two, each loading a track from the store. Deck one's track plays
 * in MediaPlayerService, which reads the statics below and, while this activity lives ("isAlive"
 * in the dj_world preferences), tells it of pause, resume, next and close.
 */
public class DjSoundActivity extends Activity {

    /**
     * Created in onCreate and read elsewhere through the class, for example by the tests to seed
     * the queue table.
     */
    public static DBHelper dbHelper;
    /**
     * Replaced on every deck-one pick by the rows read from the queue table.
     */
    public static ArrayList<MyTracks> tracksQueue;
    public static SoundStreamAudioPlayer player;
    public static float rate = 1.0f, tempoNumber = 1.0f, pitchSemi = 0.0f;

    private TextView txtTrackOne, txtTrackTwo;

    /**
     * ACTION_CLOSE_NOTI resets deck one's label. Any other action looks up the track at "pos" in
     * MediaPlayerService.tracksOne. PAUSE_SONG shows it as paused; RESUME_SONG and NEXT_SONG show
     * it as playing.
     */
    private final BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConstantHelper.ACTION_CLOSE_NOTI.equals(intent.getAction())) {
                txtTrackOne.setText(R.string.no_track);
                return;
            }
            // A broadcast without "pos" shows the track at index 0.
            MyTracks track = MediaPlayerService.tracksOne.get(intent.getIntExtra("pos", 0));
            int state = ConstantHelper.PAUSE_SONG.equals(intent.getAction()) ? R.string.deck_paused : R.string.deck_playing;
            txtTrackOne.setText(getString(state, track.getTitle(), track.getArtist()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dj_sound);
        // On API 23 and above, reading the shared music needs this runtime permission. Loading
        // continues without waiting for the answer.
        if (Build.VERSION.SDK_INT >= 23)
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        // The database must be opened before the tracks table is created in it.
        dbHelper = new DBHelper();
        dbHelper.doCreateDB(this);
        dbHelper.doCreateTableTracks();
        // commit writes synchronously, so the flag is already stored when anything reads it right
        // after onCreate.
        getSharedPreferences("dj_world", MODE_PRIVATE).edit().putBoolean("isAlive", true).commit();

        txtTrackOne = (TextView) findViewById(R.id.txtTrackOne);
        txtTrackTwo = (TextView) findViewById(R.id.txtTrackTwo);
        findViewById(R.id.btnLoadOne).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store reads "type" to know which deck it serves, and the request code tells
                // the two loads apart.
                openStore(1, ConstantHelper.REQUEST_CODE_DJ_ONE);
            }
        });
        findViewById(R.id.btnLoadTwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStore(2, ConstantHelper.REQUEST_CODE_DJ_TWO);
            }
        });

        IntentFilter filter = new IntentFilter(ConstantHelper.PAUSE_SONG);
        filter.addAction(ConstantHelper.RESUME_SONG);
        filter.addAction(ConstantHelper.NEXT_SONG);
        filter.addAction(ConstantHelper.ACTION_CLOSE_NOTI);
        registerReceiver(serviceReceiver, filter);
    }

    private void openStore(int type, int requestCode) {
        startActivityForResult(new Intent(this, StoreMusicActivity.class).putExtra("type", type), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A store closed without a pick can deliver no intent; in that case neither deck changes.
        if (data == null)
            return;
        String title = data.getStringExtra("tracks"), artist = data.getStringExtra("artist");
        if (resultCode == ConstantHelper.RESULT_CODE_DJ_ONE) {
            // Re-read after the pick because the store may just have inserted the track, so the
            // service and this list see the same rows.
            tracksQueue = MediaPlayerService.readQueue(dbHelper);
            long id = data.getLongExtra("id", -1);
            // Stays 0 when the id is not found, and the last match wins if an id repeats. With
            // queued ids [5, 9] and id 9 picked, pos ends at 1.
            int pos = 0;
            for (int i = 0; i < tracksQueue.size(); i++) {
                if (tracksQueue.get(i).getId() == id)
                    pos = i;
            }
            // The label comes from the result's extras, not from the queue row.
            txtTrackOne.setText(getString(R.string.deck_playing, title, artist));
            startService(new Intent(this, MediaPlayerService.class)
                    .setAction(ConstantHelper.ACTION_PLAY_ONE).putExtra("pos", pos));
        } else if (resultCode == ConstantHelper.RESULT_CODE_DJ_TWO) {
            txtTrackTwo.setText(getString(R.string.deck_loaded, title, artist));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no late broadcast updates a destroyed view. The flag is then
        // cleared so the service stops reporting to this screen.
        unregisterReceiver(serviceReceiver);
        getSharedPreferences("dj_world", MODE_PRIVATE).edit().putBoolean("isAlive", false).commit();
        super.onDestroy();
    }
}
