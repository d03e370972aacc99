/*
 * Checks three storage pieces of the app under Robolectric: the DBHelper queue table of tracks,
 * FileOperations' text writing and two ways of reading it, and how Gson maps MyTracks to and from
 * JSON. Each test builds its own helper objects, and the file test works only inside the per-test
 * temporary folder. The ids helper drains a query's cursor into its id_tracks values. The
 * openByThisProcess helper checks that the file calls leave no handle open.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.gson.Gson;

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyTracks;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.DBHelper;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.FileOperations;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Jobs 16 to 18: the queue table, the text files and the song JSON. */
@RunWith(RobolectricTestRunner.class)
public class QueueFilesAndModelsTest {

    /**
     * JUnit makes a fresh directory before each test and deletes it afterwards, so files written
     * by one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads id_tracks from every row still ahead of the cursor, in the cursor's order, then closes
     * it, so callers must pass a fresh query and not touch the cursor again.
     */
    private List<Long> ids(Cursor cursor) {
        List<Long> ids = new ArrayList<>();
        while (cursor.moveToNext())
            ids.add(cursor.getLong(cursor.getColumnIndex("id_tracks")));
        cursor.close();
        return ids;
    }

    @Test
    public void queueTableKeepsDuplicatesInIdOrderAndDeletesThemTogether() {
        DBHelper db = new DBHelper();
        db.doCreateDB(RuntimeEnvironment.getApplication());
        db.doCreateTableTracks();
        // A second create must leave the table usable; the inserts and counts below would fail if
        // it threw or lost the table.
        db.doCreateTableTracks();
        db.doInsertTracks(7, "Seven", "/m/7.mp3", 70, "Ann", "A", "/art/7");
        db.doInsertTracks(3, "Three", "/m/3.mp3", 30, "Bob", "B", null);
        // Inserting the same track id again still returns a positive row id, so the table keeps
        // duplicates.
        assertTrue(db.doInsertTracks(7, "Seven", "/m/7.mp3", 70, "Ann", "A", "/art/7") > 0);

        // Inserted as 7, 3, 7 but read back as 3, 7, 7, so queryTracksAll orders by id rather than
        // by insertion.
        assertEquals(asList(3L, 7L, 7L), ids(db.queryTracksAll()));
        Cursor seven = db.queryTracksId("7");
        assertEquals(2, seven.getCount());
        seven.moveToFirst();
        assertEquals("/m/7.mp3", seven.getString(seven.getColumnIndex("path")));
        seven.close();

        // Deleting by id removes both duplicate rows at once and returns 2; doDeleteAllTracks then
        // reports the one row left.
        assertEquals(2, db.doDeleteTracks("7"));
        assertEquals(asList(3L), ids(db.queryTracksAll()));
        assertEquals(1, db.doDeleteAllTracks());
        assertEquals(asList(), ids(db.queryTracksAll()));
    }

    /** Whether this process still holds a file descriptor on the file (Linux lists them in /proc). */
    private boolean openByThisProcess(String path) throws IOException {
        // Descriptor links name the resolved absolute path, so the path is canonicalised before
        // comparing.
        String file = new File(path).getCanonicalPath();
        try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path descriptor : descriptors) {
                try {
                    // A listed descriptor may close before its link is read, so an IOException for
                    // it is skipped, not failed.
                    if (Files.readSymbolicLink(descriptor).toString().equals(file))
                        return true;
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return false;
    }

    @Test
    public void textFilesAreReplacedAndReadBackLineByLine() throws Exception {
        FileOperations files = new FileOperations();
        String path = new File(folder.getRoot(), "list.txt").getPath();
        assertTrue(files.write(path, "old content that is longer"));
        // Trace: "a\r\n\n  \nb" splits into the lines a, empty, two spaces and b; the shorter
        // second write must fully replace the longer first one.
        assertTrue(files.write(path, "a\r\n\n  \nb"));
        // read ends every line with \n and keeps empty and blank lines, while getFileFromStorage
        // ends each with \r\n and drops both.
        assertEquals("a\n\n  \nb\n", files.read(path));
        assertEquals("a\r\nb\r\n", files.getFileFromStorage(path));
        assertFalse(openByThisProcess(path));

        String missing = new File(folder.getRoot(), "missing.txt").getPath();
        // A missing file gives null from read but an empty string from getFileFromStorage.
        assertNull(files.read(missing));
        assertEquals("", files.getFileFromStorage(missing));
    }

    @Test
    public void songJsonUsesItsSerializedNames() {
        // The JSON keys are the serialized names: "name" fills the title and "pathSong" the path.
        MyTracks song = new Gson().fromJson("{\"id\":4,\"name\":\"Song\",\"artist\":\"Ann\",\"album\":\"A\","
                + "\"time\":90,\"pathSong\":\"/m/4.mp3\",\"coverArt\":\"/art/4\",\"album_id\":2,\"artist_id\":3}", MyTracks.class);
        assertEquals(4, song.getId());
        assertEquals("Song", song.getTitle());
        assertEquals("/m/4.mp3", song.getPathSong());
        assertEquals(90, song.getTime());
        assertEquals(2, song.album_id);
        assertEquals(3, song.artist_id);

        // Serializing writes the same names back, so the round trip keeps the JSON shape.
        String json = new Gson().toJson(song);
        assertTrue(json.contains("\"name\":\"Song\"") && json.contains("\"pathSong\":\"/m/4.mp3\"")
                && json.contains("\"coverArt\":\"/art/4\"") && json.contains("\"album_id\":2"));
    }
}
