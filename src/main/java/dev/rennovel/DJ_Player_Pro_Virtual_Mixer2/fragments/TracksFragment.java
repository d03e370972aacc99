/*
 * Lists the device's tracks in a ListView and lets the user pick one to hand back to the activity
 * that opened this screen. Tracks load in a background AsyncTask through MediaStoreHelper. A load
 * starts when the view is built, on swipe-to-refresh, or when a broadcast names a sort order. The
 * receiver stores that order in actionUpdate, and doInBackground reads it to choose the query.
 * Each load replaces tracksArrayList, and onPostExecute binds that list. A tap stores the track in
 * StoreMusicActivity's dbHelper if it is absent, copies its details onto the activity's intent,
 * sets a result code chosen by the intent's "type" extra and finishes.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.victor.loading.rotate.RotateLoading;

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.R;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.activities.StoreMusicActivity;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.adapters.TracksAdapter;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyTracks;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.ConstantHelper;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.MediaStoreHelper;

import java.util.ArrayList;

public class TracksFragment extends Fragment {
    /**
     * Each load replaces this list with a new one rather than filling the old one, which is why
     * onPostExecute builds a fresh adapter every time.
     */
    private ArrayList<MyTracks> tracksArrayList;
    private ListView listViewTracks;
    private TracksAdapter tracksAdapter;
    private MediaStoreHelper mediaStoreHelper;
    private LinearLayout warning;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Chooses which MediaStoreHelper query doInBackground runs. It starts as the plain update
     * action, so the first load uses getSongList. It keeps the last sort received, so later swipe
     * refreshes repeat that sort.
     */
    private String actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS";
    private View view;
    private RotateLoading rotateLoading;
    private SwipeRefreshLayout ref;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here rather than with the view, so it lasts from creation to
        // onDestroy, even if the view is rebuilt.
        broadcastReceiver = new StoreMusicReciever();
        // These are the eight actions matched one by one in StoreMusicReciever.onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS");
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ALBUM");
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ARTIST");
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_DURATION");
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_YEAR");
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ZA");
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_FILE");
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_DATE_ADD");
        // The registration is made on the activity, so onDestroy must unregister it from the same
        // activity.
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is assigned in onCreate, so it is non-null whenever onCreate ran.
        if (broadcastReceiver != null)
            getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // GetTracks uses ref, rotateLoading, warning and listViewTracks, so these lookups must
        // finish before the first load below starts.
        view = inflater.inflate(R.layout.fragment_tracks, container, false);
        rotateLoading = (RotateLoading) view.findViewById(R.id.rotateloading);
        ref = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        // The same color is passed three times, so the refresh spinner shows one color only.
        ref.setColorSchemeColors(getResources().getColor(R.color.colorBlack1), getResources().getColor(R.color.colorBlack1), getResources().getColor(R.color.colorBlack1));
        warning = (LinearLayout) view.findViewById(R.id.warningNotFound);
        listViewTracks = (ListView) view.findViewById(R.id.listTracks);
        // The list starts empty until the first load replaces it.
        tracksArrayList = new ArrayList<>();
        mediaStoreHelper = new MediaStoreHelper();
        ref.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The new task reads the current actionUpdate. After a sort broadcast, a swipe
                // reloads in that same order.
                new GetTracks().execute();
            }
        });
        // This is the first load. A new GetTracks is built for each run because an AsyncTask
        // instance can execute only once.
        new GetTracks().execute();
        return view;
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread, while doInBackground runs the media
     * query off it. The only result is the replaced tracksArrayList field, so the task's result
     * type is Void.
     */
    private class GetTracks extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both the swipe spinner and RotateLoading are shown here, and onPostExecute hides
            // both.
            ref.setRefreshing(true);
            rotateLoading.setVisibility(View.VISIBLE);
            rotateLoading.start();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A new adapter is needed because the field now points at a new list object. The old
            // adapter would still show the previous list.
            tracksAdapter = new TracksAdapter(getActivity(), tracksArrayList);
            listViewTracks.setAdapter(tracksAdapter);
            // The listener is set again on every load, so taps index into the list that was just
            // bound.
            listViewTracks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The list this adapter shows; a later load puts a new list in the fragment's field.
                private final ArrayList<MyTracks> tracksArrayList = TracksFragment.this.tracksArrayList;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Counts the rows the database holds for this track id. A count of 0 means
                        // the track is not stored yet, so picking the same track again never
                        // inserts it twice.
                        int count = 0;
                        Cursor cursor = StoreMusicActivity.dbHelper.queryTracksId(String.valueOf(tracksArrayList.get(position).getId()));
                        if (cursor != null) {
                            // On an empty cursor, moveToFirst leaves it after the last row. The
                            // loop then never runs and count stays 0.
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                count++;
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                        if (count == 0) {
                            StoreMusicActivity.dbHelper.doInsertTracks(
                                    tracksArrayList.get(position).getId(),
                                    tracksArrayList.get(position).getTitle(),
                                    tracksArrayList.get(position).getPathSong(),
                                    tracksArrayList.get(position).getTime(),
                                    tracksArrayList.get(position).getArtist(),
                                    tracksArrayList.get(position).getAlbum(),
                                    tracksArrayList.get(position).getCoverArt());
                        }
                        // The activity's launching intent is reused as the result intent, so any
                        // extras it already carried are returned as well.
                        Intent intent = getActivity().getIntent();
                        // If the intent has no "type" extra, type defaults to 1. For example, an
                        // intent with type 2 returns RESULT_CODE_DJ_TWO. Any value other than 1
                        // takes the DJ_TWO branch.
                        int type = 1;
                        if (intent != null)
                            type = intent.getIntExtra("type", 1);
                        // "type" is written back so the caller can tell which deck the result is
                        // for, along with the track fields below.
                        intent.putExtra("type", type);
                        intent.putExtra("id", tracksArrayList.get(position).getId());
                        intent.putExtra("art_cover", tracksArrayList.get(position).getCoverArt());
                        intent.putExtra("tracks", tracksArrayList.get(position).getTitle());
                        intent.putExtra("artist", tracksArrayList.get(position).getArtist());
                        intent.putExtra("path", tracksArrayList.get(position).getPathSong());
                        if (type == 1) {
                            getActivity().setResult(ConstantHelper.RESULT_CODE_DJ_ONE, intent);
                            Log.e("ONE_FRAGMENT", "Go Back Dj One Fragment");
                        } else {
                            getActivity().setResult(ConstantHelper.RESULT_CODE_DJ_TWO, intent);
                        }
                        // Finishing delivers the result set above to the activity that started
                        // this one.
                        getActivity().finish();
                    } catch (Exception e) {
                        // Any failure in the database or intent steps is logged, the activity is
                        // not finished and no result is set.
                        Log.e("PLAY_TRACKS", "Couldn't pick the track", e);
                    }
                }
            });
            // An empty result shows the not-found warning in place of the list, and a later
            // non-empty one shows the list again.
            if (tracksArrayList.size() <= 0) {
                warning.setVisibility(View.VISIBLE);
                listViewTracks.setVisibility(View.INVISIBLE);
            } else {
                warning.setVisibility(View.GONE);
                listViewTracks.setVisibility(View.VISIBLE);
            }
            // The indicators stop only after the list or warning has been shown, so the spinner
            // covers the whole load.
            ref.setRefreshing(false);
            rotateLoading.stop();
            rotateLoading.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each branch compares actionUpdate with one action and runs the matching query. For
            // example, after a SORT_YEAR broadcast this runs getSongListSortByYear. The receiver
            // only ever stores one of these eight strings, so one branch always runs.
            if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS")) {
                tracksArrayList = mediaStoreHelper.getSongList(getActivity());
            } else if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ZA")) {
                tracksArrayList = mediaStoreHelper.getSongListSortByZA(getActivity());
            } else if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_YEAR")) {
                tracksArrayList = mediaStoreHelper.getSongListSortByYear(getActivity());
            } else if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_DURATION")) {
                tracksArrayList = mediaStoreHelper.getSongListSortByDuration(getActivity());
            } else if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ARTIST")) {
                tracksArrayList = mediaStoreHelper.getSongListSortByArtist(getActivity());
            } else if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ALBUM")) {
                tracksArrayList = mediaStoreHelper.getSongListSortByAlbum(getActivity());
            } else if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_DATE_ADD")) {
                tracksArrayList = mediaStoreHelper.getSongListSortByDate(getActivity());
            } else if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_FILE")) {
                tracksArrayList = mediaStoreHelper.getSongListSortByFile(getActivity());
            }
            return null;
        }
    }

    /**
     * Each action that matches sets actionUpdate to the same string and starts a new load. The
     * actions are distinct, so at most one branch runs per broadcast.
     */
    public class StoreMusicReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action;
                if (intent != null) {
                    action = intent.getAction();
                    // A broadcast with a null or empty action is ignored, and no load starts.
                    if (!TextUtils.isEmpty(action)) {
                        Log.d("ACTION_RECEIVER", action);
                        if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS")) {
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS";
                            new GetTracks().execute();
                        }
                        if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ALBUM")) {
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ALBUM";
                            new GetTracks().execute();
                        }
                        if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ARTIST")) {
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ARTIST";
                            new GetTracks().execute();
                        }
                        if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_DURATION")) {
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_DURATION";
                            new GetTracks().execute();
                        }
                        if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_YEAR")) {
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_YEAR";
                            new GetTracks().execute();
                        }
                        if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ZA")) {
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ZA";
                            new GetTracks().execute();
                        }
                        if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_DATE_ADD")) {
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_DATE_ADD";
                            new GetTracks().execute();
                        }
                        if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_FILE")) {
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_FILE";
                            new GetTracks().execute();
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are printed and swallowed, so a failed broadcast leaves the current
                // list as it was.
                e.printStackTrace();
            }
        }
    }
}
