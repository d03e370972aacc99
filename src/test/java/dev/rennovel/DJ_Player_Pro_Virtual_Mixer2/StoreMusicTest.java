/*
 * Drives StoreMusicActivity and its three tab fragments against audio rows added through
 * TestMedia. The tests check the loading state, the empty warnings, the order each sort menu item
 * gives, and that a pick made in the tracks list or in album or artist details closes with a
 * result and one queue row. setUp gives every test a fresh provider and paused executor. Each
 * action that starts a load is followed by TestMedia.settle, since loads run only then. Tabs are
 * found by fragment class, and lists are read through adapter items rather than views.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.activities.AlbumDetailsActivity;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.activities.ArtistDetailsActivity;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.activities.StoreMusicActivity;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.fragments.AlbumsFragment;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.fragments.ArtistsFragment;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.fragments.TracksFragment;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyAlbum;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyArtist;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyTracks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Jobs 2 to 8: the store's tabs, their sorts and picks, on music rows in the MediaStore stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreMusicTest {

    /**
     * Reads the title of a track item; the cast throws if the adapter holds some other model.
     */
    private static final Function<Object, String> TITLE = t -> ((MyTracks) t).getTitle();

    @Before
    public void setUp() {
        // Must run before any add or settle; it also gives each test an empty library and its own
        // executor.
        TestMedia.register();
    }

    /** Moby has one album of three tracks, Amy two albums of one track each, Zed one track. */
    private void addLibrary() {
        // The arguments are title, artist, album, year, duration, date added and path; each sort
        // key differs across the six tracks, so every sort below has a single expected order.
        TestMedia.add("alpha", "Moby", "Play", 1999, 240, 50, "/m/f.mp3");
        TestMedia.add("Beat", "Moby", "Play", 2001, 180, 10, "/m/c.mp3");
        TestMedia.add("Cloud", "Moby", "Play", 1998, 300, 60, "/m/a.mp3");
        TestMedia.add("Drive", "Amy", "Frank", 2003, 120, 30, "/m/e.mp3");
        TestMedia.add("Eden", "Amy", "Back", 2006, 360, 20, "/m/b.mp3");
        TestMedia.add("Fade", "Zed", "Echo", 2010, 60, 40, "/m/d.mp3");
    }

    /**
     * The type extra names the deck, and it decides the result code checked in assertPicked.
     * Settling before returning lets the first load finish.
     */
    private StoreMusicActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreMusicActivity.class).putExtra("type", type);
        StoreMusicActivity store = Robolectric.buildActivity(StoreMusicActivity.class, intent).setup().get();
        TestMedia.settle();
        return store;
    }

    /** Shows the Artists tab, which the pager makes only when it comes near. */
    private void showArtists(StoreMusicActivity store) {
        ((ViewPager) store.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // Settling lets the newly made Artists fragment finish its load before the caller reads
        // it.
        TestMedia.settle();
    }

    /**
     * Only fragments the pager has already made are found, so the Artists tab needs showArtists
     * first; otherwise this throws.
     */
    private View tab(StoreMusicActivity store, Class<? extends Fragment> type) {
        for (Fragment fragment : store.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment))
                return fragment.getView();
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Reads model objects from the adapter, in adapter order, and maps each through key, so the
     * result does not depend on how rows are drawn.
     */
    private List<String> shown(StoreMusicActivity store, Class<? extends Fragment> type, int listId, Function<Object, String> key) {
        AdapterView<?> list = tab(store, type).findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(key.apply(list.getAdapter().getItem(i)));
        return rows;
    }

    private List<String> tracks(StoreMusicActivity store, int sortItem, Function<Object, String> key) {
        // Sorts are activity menu items; the click starts a reload, and settle waits for it before
        // the list is read.
        shadowOf(store).clickMenuItem(sortItem);
        TestMedia.settle();
        return shown(store, TracksFragment.class, R.id.listTracks, key);
    }

    private List<String> albums(StoreMusicActivity store, int sortItem) {
        shadowOf(store).clickMenuItem(sortItem);
        TestMedia.settle();
        return shown(store, AlbumsFragment.class, R.id.gridView_album, a -> ((MyAlbum) a).getAlbumName());
    }

    private List<String> artists(StoreMusicActivity store, int sortItem) {
        shadowOf(store).clickMenuItem(sortItem);
        TestMedia.settle();
        return shown(store, ArtistsFragment.class, R.id.listArtist, a -> ((MyArtist) a).getArtist());
    }

    private void click(View view, int listId, int position) {
        AdapterView<?> list = view.findViewById(listId);
        // Clicks with no row view and with the id equal to the position; a listener that reads the
        // view gets null.
        list.performItemClick(null, position, position);
    }

    /** The activity closed with the track as its result, and the track is in the queue table once. */
    private void assertPicked(Activity activity, int resultCode, int type, String title, String artist) {
        assertTrue(activity.isFinishing());
        // The store uses 151 for deck one and 161 for deck two, album details 191 and artist
        // details 201, whatever the deck.
        assertEquals(resultCode, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(type, result.getIntExtra("type", 0));
        assertEquals(title, result.getStringExtra("tracks"));
        assertEquals(artist, result.getStringExtra("artist"));
        assertTrue(result.getStringExtra("path").startsWith("/m/"));
        assertTrue(result.hasExtra("art_cover"));
        // The returned id must match exactly one queue row; a missing id extra falls back to -1,
        // which matches none.
        assertEquals(1, StoreMusicActivity.dbHelper.queryTracksId(String.valueOf(result.getLongExtra("id", -1))).getCount());
    }

    @Test
    public void tracksTabListsTheDeviceTracksWithSpinnerWhileLoading() {
        addLibrary();
        // Built without a type extra and not yet settled, so the load is still pending and the
        // loading state can be seen.
        StoreMusicActivity store = Robolectric.buildActivity(StoreMusicActivity.class).setup().get();
        View tracks = tab(store, TracksFragment.class);
        SwipeRefreshLayout refresh = tracks.findViewById(R.id.swipeRefreshLayout);
        assertTrue(refresh.isRefreshing());
        assertEquals(View.VISIBLE, tracks.findViewById(R.id.rotateloading).getVisibility());

        TestMedia.settle();
        assertFalse(refresh.isRefreshing());
        // Once loaded, the spinner is made INVISIBLE rather than GONE, and the warning is GONE.
        assertEquals(View.INVISIBLE, tracks.findViewById(R.id.rotateloading).getVisibility());
        assertEquals(View.GONE, tracks.findViewById(R.id.warningNotFound).getVisibility());
        assertEquals(asList("alpha", "Beat", "Cloud", "Drive", "Eden", "Fade"),
                shown(store, TracksFragment.class, R.id.listTracks, TITLE));
    }

    /** Each tab shows either the not-found warning or its list, never both. */
    private void assertWarning(boolean shown, StoreMusicActivity store) {
        // Lists are indexed in the same order as the tab classes below, so entry i belongs to tab
        // i.
        int[] lists = {R.id.listTracks, R.id.gridView_album, R.id.listArtist};
        List<Class<? extends Fragment>> tabs = asList(TracksFragment.class, AlbumsFragment.class, ArtistsFragment.class);
        for (int i = 0; i < 3; i++) {
            assertEquals(shown ? View.VISIBLE : View.GONE, tab(store, tabs.get(i)).findViewById(R.id.warningNotFound).getVisibility());
            // When the warning shows, the list is INVISIBLE rather than GONE.
            assertEquals(shown ? View.INVISIBLE : View.VISIBLE, tab(store, tabs.get(i)).findViewById(lists[i]).getVisibility());
        }
    }

    @Test
    public void emptyLibraryShowsTheWarningOnEachTabUntilARefreshFindsMusic() {
        StoreMusicActivity store = open(1);
        // All three tabs stay made, so that one refresh reaches each of them.
        ((ViewPager) store.findViewById(R.id.viewPager)).setOffscreenPageLimit(2);
        // Settling after raising the limit lets the third tab be made and finish its load.
        TestMedia.settle();
        assertWarning(true, store);

        addLibrary();
        // The A to Z item serves as the refresh; a single click must clear the warning on all
        // three tabs.
        shadowOf(store).clickMenuItem(R.id.sortAZ);
        TestMedia.settle();
        assertWarning(false, store);
    }

    @Test
    public void sortMenuReloadsTracksInEachOrder() {
        addLibrary();
        StoreMusicActivity store = open(1);
        // alpha comes last under Z to A, so titles compare without regard to case; in plain byte
        // order the lowercase a would sort after every capital letter.
        assertEquals(asList("Fade", "Eden", "Drive", "Cloud", "Beat", "alpha"), tracks(store, R.id.sortZA, TITLE));
        // Years ascend: Cloud 1998, alpha 1999, Beat 2001, Drive 2003, Eden 2006, Fade 2010.
        assertEquals(asList("Cloud", "alpha", "Beat", "Drive", "Eden", "Fade"), tracks(store, R.id.sortYear, TITLE));
        // Durations ascend: 60, 120, 180, 240, 300, 360.
        assertEquals(asList("Fade", "Drive", "Beat", "alpha", "Cloud", "Eden"), tracks(store, R.id.sortDuration, TITLE));
        // Only the artist is compared, so tracks by the same artist may come in any order.
        assertEquals(asList("Amy", "Amy", "Moby", "Moby", "Moby", "Zed"),
                tracks(store, R.id.sortArtist, t -> ((MyTracks) t).getArtist()));
        assertEquals(asList("Back", "Echo", "Frank", "Play", "Play", "Play"),
                tracks(store, R.id.sortAlbum, t -> ((MyTracks) t).getAlbum()));
        // Date added ascends from 10 (Beat) to 60 (Cloud); by file, paths a to f give Cloud, Eden,
        // Beat, Fade, Drive, alpha.
        assertEquals(asList("Beat", "Eden", "Drive", "Fade", "alpha", "Cloud"), tracks(store, R.id.sortDateAdd, TITLE));
        assertEquals(asList("Cloud", "Eden", "Beat", "Fade", "Drive", "alpha"), tracks(store, R.id.sortFile, TITLE));
        assertEquals(asList("alpha", "Beat", "Cloud", "Drive", "Eden", "Fade"), tracks(store, R.id.sortAZ, TITLE));
    }

    @Test
    public void pickedTrackIsQueuedOnceAndClosesTheStoreForItsDeck() {
        addLibrary();
        StoreMusicActivity deckOne = open(1);
        // Position 1 in the default order is Beat.
        click(tab(deckOne, TracksFragment.class), R.id.listTracks, 1);
        assertPicked(deckOne, 151, 1, "Beat", "Moby");

        StoreMusicActivity deckTwo = open(2);
        click(tab(deckTwo, TracksFragment.class), R.id.listTracks, 1);
        assertPicked(deckTwo, 161, 2, "Beat", "Moby");
        // The dbHelper field is static, so both stores share one queue table, and picking Beat
        // again leaves it at a single row.
        assertEquals(1, StoreMusicActivity.dbHelper.queryTracksAll().getCount());
    }

    @Test
    public void albumsTabListsAndSortsAlbums() {
        addLibrary();
        StoreMusicActivity store = open(1);
        // By default the albums come in name order.
        assertEquals(asList("Back", "Echo", "Frank", "Play"),
                shown(store, AlbumsFragment.class, R.id.gridView_album, a -> ((MyAlbum) a).getAlbumName()));
        assertEquals(asList("Play", "Frank", "Echo", "Back"), albums(store, R.id.sortZA));
        // Play's earliest year, 1998, puts it first; then Frank 2003, Back 2006, Echo 2010.
        assertEquals(asList("Play", "Frank", "Back", "Echo"), albums(store, R.id.sortYear));
        // Amy's two albums take places 0 and 1 in either order, so only Moby's Play and Zed's Echo
        // are checked.
        assertEquals(asList("Play", "Echo"), albums(store, R.id.sortArtist).subList(2, 4));
        // Play has three songs and every other album one, so an ascending count puts Play last.
        assertEquals("Play", albums(store, R.id.sortNumberSong).get(3));
        assertEquals(asList("Back", "Echo", "Frank", "Play"), albums(store, R.id.sortAZ));
    }

    @Test
    public void artistsTabListsAndSortsArtists() {
        addLibrary();
        StoreMusicActivity store = open(1);
        showArtists(store);
        assertEquals(asList("Amy", "Moby", "Zed"),
                shown(store, ArtistsFragment.class, R.id.listArtist, a -> ((MyArtist) a).getArtist()));
        assertEquals(asList("Zed", "Moby", "Amy"), artists(store, R.id.sortZA));
        // Amy has two albums and the others one each, so Amy comes last.
        assertEquals("Amy", artists(store, R.id.sortNumberAlbum).get(2));
        // Track counts ascend: Zed 1, Amy 2, Moby 3.
        assertEquals(asList("Zed", "Amy", "Moby"), artists(store, R.id.sortNumberSong));
        assertEquals(asList("Amy", "Moby", "Zed"), artists(store, R.id.sortAZ));
    }

    /** Opens the details screen that a click on the tab's item starts, as Android would. */
    private ShadowActivity.IntentForResult follow(StoreMusicActivity store, Class<? extends Fragment> type, int listId, int position) {
        // Robolectric records the click's start request without opening the details screen; the
        // test builds it from that intent.
        click(tab(store, type), listId, position);
        return shadowOf(store).getNextStartedActivityForResult();
    }

    @Test
    public void trackPickedFromAnAlbumReachesTheStoreCaller() {
        addLibrary();
        StoreMusicActivity store = open(2);
        // Deck two's store; position 3 in the default album order is Play.
        ShadowActivity.IntentForResult request = follow(store, AlbumsFragment.class, R.id.gridView_album, 3);
        AlbumDetailsActivity album = Robolectric.buildActivity(AlbumDetailsActivity.class, request.intent).setup().get();
        assertEquals("Play", ((TextView) album.findViewById(R.id.txtDetailsName)).getText().toString());
        AdapterView<?> list = album.findViewById(R.id.listDetailsTracks);
        // Play holds Moby's three tracks, and the third row is Cloud.
        assertEquals(3, list.getAdapter().getCount());

        list.performItemClick(null, 2, 2);
        assertPicked(album, 191, 2, "Cloud", "Moby");
        // Passing the album screen's result to the store must make it finish with its own deck
        // code, 161, and the same track.
        shadowOf(store).receiveResult(request.intent, 191, shadowOf(album).getResultIntent());
        assertPicked(store, 161, 2, "Cloud", "Moby");
    }

    @Test
    public void trackPickedFromAnArtistReachesTheStoreCaller() {
        addLibrary();
        StoreMusicActivity store = open(1);
        showArtists(store);
        // Position 0 in the default artist order is Amy.
        ShadowActivity.IntentForResult request = follow(store, ArtistsFragment.class, R.id.listArtist, 0);
        ArtistDetailsActivity artist = Robolectric.buildActivity(ArtistDetailsActivity.class, request.intent).setup().get();
        assertEquals("Amy", ((TextView) artist.findViewById(R.id.txtDetailsName)).getText().toString());
        AdapterView<?> list = artist.findViewById(R.id.listDetailsTracks);
        assertEquals(asList("Drive", "Eden"), asList(TITLE.apply(list.getAdapter().getItem(0)), TITLE.apply(list.getAdapter().getItem(1))));

        list.performItemClick(null, 1, 1);
        assertPicked(artist, 201, 1, "Eden", "Amy");
        // The artist screen's code, 201, reaches a deck-one store, which then answers with 151.
        shadowOf(store).receiveResult(request.intent, 201, shadowOf(artist).getResultIntent());
        assertPicked(store, 151, 1, "Eden", "Amy");
    }
}
