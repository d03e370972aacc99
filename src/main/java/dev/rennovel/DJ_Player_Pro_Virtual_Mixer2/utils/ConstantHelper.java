/*
 * Holds only compile-time constants and no methods: two small int identifiers, string keys that
 * each join the package name to the constant's own name, numeric request and result codes, and
 * three state values. Every field is static final with a constant initializer, so Java copies each
 * value into the code that uses it at compile time. Changing a value therefore means recompiling
 * that code as well.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils;

public class ConstantHelper {

    /**
     * FRAGMENT_ONE and FRAGMENT_TWO are 1 and 2, and the ONE/TWO pairs of strings further down
     * follow the same two-way split.
     */
    public static final int FRAGMENT_ONE = 1;
    public static final int FRAGMENT_TWO = 2;

    /**
     * Each string is the package name, a dot and the constant's own name. Keeping that pattern
     * keeps every value distinct, so no two keys can match each other by value.
     */
    public static final String ACTION_UPDATE_TRACKS = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS";
    public static final String ACTION_UPDATE_PLAYLIST = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_PLAYLIST";
    /**
     * The sort keys differ only in their suffix, so a new sort order needs a suffix that repeats
     * none of these.
     */
    public static final String ACTION_UPDATE_TRACKS_SORT_ZA = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ZA";
    public static final String ACTION_UPDATE_TRACKS_SORT_FILE = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_FILE";
    public static final String ACTION_UPDATE_TRACKS_SORT_DATE_ADD = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_DATE_ADD";
    public static final String ACTION_UPDATE_TRACKS_SORT_DURATION = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_DURATION";
    public static final String ACTION_UPDATE_TRACKS_SORT_YEAR = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_YEAR";
    public static final String ACTION_UPDATE_TRACKS_SORT_NUMBER_ALBUM = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_NUMBER_ALBUM";
    public static final String ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG";
    public static final String ACTION_UPDATE_TRACKS_SORT_ARTIST = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ARTIST";
    public static final String ACTION_UPDATE_TRACKS_SORT_ALBUM = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ALBUM";

    /**
     * Next, pause, play, stop and resume each come as a ONE/TWO pair that shares a suffix.
     */
    public static final String ACTION_NEXT_ONE = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_NEXT_ONE";
    public static final String ACTION_NEXT_TWO = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_NEXT_TWO";

    public static final String ACTION_PAUSE_ONE = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_PAUSE_ONE";
    public static final String ACTION_PAUSE_TWO = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_PAUSE_TWO";

    public static final String ACTION_PLAY_ONE = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_PLAY_ONE";
    public static final String ACTION_PLAY_TWO = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_PLAY_TWO";

    public static final String ACTION_STOP_ONE = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_STOP_ONE";
    public static final String ACTION_STOP_TWO = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_STOP_TWO";

    public static final String ACTION_RESUME_ONE = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_RESUME_ONE";
    public static final String ACTION_RESUME_TWO = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_RESUME_TWO";

    public static final String ACTION_COMPLETE_MUSIC = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_COMPLETE_MUSIC";

    public static final String ACTION_CLOSE_NOTI = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_CLOSE_NOTI";
    public static final String ACTION_NEXT_NOTI = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_NEXT_NOTI";

    /**
     * These five drop the ACTION_ prefix in both the constant name and its string value.
     */
    public static final String PLAY_SONG = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.PLAY_SONG";
    public static final String RESUME_SONG = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.RESUME_SONG";
    public static final String PAUSE_SONG = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.PAUSE_SONG";
    public static final String NEXT_SONG = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.NEXT_SONG";
    public static final String PREVIOUS_SONG = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.PREVIOUS_SONG";

    /**
     * Request codes step by 10 from 150 to 220. This leaves room for each matching result code at
     * the request code plus one.
     */
    public static final int REQUEST_CODE_DJ_ONE = 150;
    public static final int REQUEST_CODE_DJ_TWO = 160;
    public static final int REQUEST_CODE_QUEUE = 170;
    public static final int REQUEST_CODE_PLAYLIST = 180;
    public static final int REQUEST_CODE_ALBUM = 190;
    public static final int REQUEST_CODE_ARTIST = 200;
    public static final int REQUEST_CODE_GENRES = 210;
    public static final int REQUEST_CODE_SETTING = 220;

    /**
     * The theme codes sit at 1002 and 1003, well outside the 150 to 230 range of the other codes.
     */
    public static final int REQUEST_CODE_THEME = 1002;

    /**
     * START, at 230, is the one request code with no matching result code.
     */
    public static final int REQUEST_CODE_START = 230;

    /**
     * Each result code is its request code plus one, for example DJ_TWO 160 gives 161 and GENRES
     * 210 gives 211. SETTING_BACK (222) and STORE_BACK (223) follow SETTING (221) and have no
     * request code of their own.
     */
    public static final int RESULT_CODE_DJ_ONE = 151;
    public static final int RESULT_CODE_DJ_TWO = 161;
    public static final int RESULT_CODE_QUEUE = 171;
    public static final int RESULT_CODE_PLAYLIST = 181;
    public static final int RESULT_CODE_ALBUM = 191;
    public static final int RESULT_CODE_ARTIST = 201;
    public static final int RESULT_CODE_GENRES = 211;
    public static final int RESULT_CODE_THEME = 1003;
    public static final int RESULT_CODE_SETTING = 221;
    public static final int RESULT_CODE_SETTING_BACK = 222;
    public static final int RESULT_CODE_STORE_BACK = 223;

    /**
     * The three states are the distinct values 22, 21 and 20, falling by one from STOP to PAUSED.
     * Compare states through these names rather than through the raw numbers.
     */
    public static final int STOP = 22 ;
    public static final int PLAYING = 21 ;
    public static final int PAUSED = 20 ;
}
