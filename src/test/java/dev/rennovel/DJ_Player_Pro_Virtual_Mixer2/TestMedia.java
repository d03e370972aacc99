package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.android.providers.media.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part for the tests and the start: registers the MediaStore stand-in, fills it as a
 * device's media scanner would, and runs the store's loads (AsyncTasks) to their end.
 */
public final class TestMedia {

    private static PausedExecutorService executor;

    public static void register() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    public static void add(String title, String artist, String album, int year, int duration, int dateAdded, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.YEAR, year);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Audio.Media.DATA, path);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Delivers what the main thread has pending, then runs every load started by it to its end. */
    public static void settle() {
        shadowOf(getMainLooper()).idle();
        executor.runAll();
        shadowOf(getMainLooper()).idle();
    }
}
