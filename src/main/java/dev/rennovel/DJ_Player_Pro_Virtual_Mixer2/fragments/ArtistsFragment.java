/*
 * Lists the device's artists, loads them on a background task and reloads them in a new order when
 * the app broadcasts one of four update actions. A receiver registered in onCreate stores the
 * action in actionUpdate and starts GetArtists. Swipe-to-refresh and onCreateView start the same
 * task with the last stored action. GetArtists runs the matching MediaStoreHelper query, then
 * binds a new adapter and shows either the list or a not-found warning. Picking an artist opens a
 * details screen for a result, which is forwarded to the host activity before that activity
 * finishes.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.R;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.activities.ArtistDetailsActivity;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.activities.StoreMusicActivity;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.adapters.ArtistsAdapter;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyArtist;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.ConstantHelper;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.MediaStoreHelper;

import java.util.ArrayList;

public class ArtistsFragment extends Fragment{

    private ArrayList<MyArtist> artistArrayList;
    /**
     * Chooses the artist query and persists between loads, so a refresh after SORT_ZA reloads in
     * Z–A order. Only the receiver changes it.
     */
    private String actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS";
    private ArtistsAdapter artistsAdapter;
    private ListView listViewArtist;
    private MediaStoreHelper mediaStoreHelper;
    private LinearLayout warning;
    private SwipeRefreshLayout ref;
    private View view;
    private BroadcastReceiver broadcastReceiver;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastReceiver = new StoreMusicReciever();
        IntentFilter filter=new IntentFilter();
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS");
        // Unlike the album list, this filter takes NUMBER_ALBUM and leaves out SORT_ARTIST and
        // SORT_YEAR, so those two broadcasts never reach this fragment.
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG");
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_NUMBER_ALBUM");
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ZA");
        // Registered on the host activity, so onDestroy must unregister it from that same
        // activity.
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null){
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_artists,container,false);

        warning = (LinearLayout) view.findViewById(R.id.warningNotFound);
        listViewArtist = (ListView) view.findViewById(R.id.listArtist);
        // An empty list until the first GetArtists run replaces this object with the query result.
        artistArrayList = new ArrayList<>();
        mediaStoreHelper = new MediaStoreHelper();

        ref = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // One colour given three times keeps the spinner a single colour.
        ref.setColorSchemeColors(getResources().getColor(R.color.colorBlack1), getResources().getColor(R.color.colorBlack1), getResources().getColor(R.color.colorBlack1));
        ref.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads using the sort stored last in actionUpdate.
                new GetArtists().execute();
            }
        });
        // Loads on every view creation with the current actionUpdate.
        new GetArtists().execute();

        return view;
    }

    /**
     * A fresh instance is needed for every load because an AsyncTask executes only once.
     * onPreExecute starts the spinner and onPostExecute stops it around the background query.
     */
    private class GetArtists extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ref.setRefreshing(true);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is rebuilt because doInBackground assigned a new list object to the
            // field.
            artistsAdapter = new ArtistsAdapter(getActivity(),artistArrayList);
            listViewArtist.setAdapter(artistsAdapter);
            listViewArtist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The list this adapter shows; a later load puts a new list in the fragment's field.
                private final ArrayList<MyArtist> artistArrayList = ArtistsFragment.this.artistArrayList;

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent= new Intent(getActivity(), ArtistDetailsActivity.class);
                    // The static type is captured when the item is tapped and returns in the
                    // result to pick the deck.
                    intent.putExtra("type", StoreMusicActivity.type);
                    intent.putExtra("id_artist",artistArrayList.get(i).getId());
                    intent.putExtra("name_artist", artistArrayList.get(i).getArtist());
                    Log.d("ARTIST_SEND", artistArrayList.get(i).getId() + " - "+artistArrayList.get(i).getArtist());
                    // The answer comes back through onActivityResult under REQUEST_CODE_ARTIST.
                    startActivityForResult(intent, ConstantHelper.REQUEST_CODE_ARTIST);
                }
            });
            // With no artists the warning shows and the list turns INVISIBLE, still holding its
            // layout space.
            if (artistArrayList.size() > 0){
                warning.setVisibility(View.GONE);
                listViewArtist.setVisibility(View.VISIBLE);
            }else{
                warning.setVisibility(View.VISIBLE);
                listViewArtist.setVisibility(View.INVISIBLE);
            }
            ref.setRefreshing(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread and replaces the field. Each of the four filtered
            // actions has one branch, and the plain action gives the unsorted list.
            if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS")){
                artistArrayList = mediaStoreHelper.getArtistList(getActivity());
            }else if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ZA")){
                artistArrayList = mediaStoreHelper.getArtistListSortByZA(getActivity());
            }else if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_NUMBER_ALBUM")){
                artistArrayList = mediaStoreHelper.getArtistListSortByNumberAlbum(getActivity());
            }else if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG")){
                artistArrayList = mediaStoreHelper.getArtistListSortByNumberSong(getActivity());
            }
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only results from the artist details screen that carry RESULT_CODE_ARTIST.
        if(requestCode == ConstantHelper.REQUEST_CODE_ARTIST && resultCode == ConstantHelper.RESULT_CODE_ARTIST){
            if(data != null){
                // The extra defaults to 1. A value of 1 becomes RESULT_CODE_DJ_ONE, and any other
                // value, such as 2, becomes RESULT_CODE_DJ_TWO.
                int type = data.getIntExtra("type", 1);
                Log.d("RESULT", "ARTIST: "+type);
                if(type == 1){
                    getActivity().setResult(ConstantHelper.RESULT_CODE_DJ_ONE, data);
                }else{
                    getActivity().setResult(ConstantHelper.RESULT_CODE_DJ_TWO, data);
                }
                // The data intent is passed on unchanged and the host closes so its caller
                // receives it. Null data leaves the host open.
                getActivity().finish();
            }
        }
    }

    /**
     * Maps each of the four filtered actions to a stored sort and a reload.
     */
    public class StoreMusicReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                try {
                    String action = intent.getAction();
                    // isEmpty covers both a null and an empty action before any equals call.
                    if(!TextUtils.isEmpty(action)){
                        Log.d("ACTION_RECEIVER", action);
                        // An action can equal only one of these strings, so each broadcast starts
                        // no more than one load despite the separate ifs.
                        if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS")){
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS";
                            new GetArtists().execute();
                        }
                        if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG")){
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG";
                            new GetArtists().execute();
                        }
                        if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_NUMBER_ALBUM")){
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_NUMBER_ALBUM";
                            new GetArtists().execute();
                        }
                        if (action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ZA")){
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ZA";
                            new GetArtists().execute();
                        }
                    }
                } catch (Exception e){
                    // Exceptions from handling the broadcast are printed and swallowed instead of
                    // propagating out of onReceive.
                    e.printStackTrace();
                }
            }
        }
    }
}
