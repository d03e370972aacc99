/*
 * Lists the device's albums in a grid, loads them off the main thread and reloads them in a new
 * order when the app broadcasts an update action. A receiver registered in onCreate stores the
 * received action in actionUpdate and starts a GetAlbums task. Swipe-to-refresh and onCreateView
 * start the same task, which reuses whatever action was stored last. GetAlbums picks the
 * MediaStoreHelper query from actionUpdate in the background, then binds a fresh adapter and
 * toggles the empty-state warning on the UI thread. Tapping an album opens a details screen for a
 * result, and a matching result is passed up to the host activity, which then finishes.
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
import android.widget.GridView;
import android.widget.LinearLayout;

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.R;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.activities.AlbumDetailsActivity;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.activities.StoreMusicActivity;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.adapters.AlbumsAdapter;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyAlbum;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.ConstantHelper;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.MediaStoreHelper;

import java.util.ArrayList;

public class AlbumsFragment extends Fragment{

    private ArrayList<MyAlbum> albumArrayList;
    /**
     * Selects which album query GetAlbums runs. It starts as the unsorted action and only the
     * receiver changes it, so a later refresh keeps the last sort: after SORT_YEAR arrives,
     * pulling to refresh reloads by year again.
     */
    private String actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS";
    private AlbumsAdapter albumsAdapter;
    private GridView listViewAlbums;
    private MediaStoreHelper mediaStoreHelper;
    private LinearLayout warning;
    private View view;
    private BroadcastReceiver broadcastReceiver;
    private SwipeRefreshLayout ref;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastReceiver = new StoreMusicReciever();
        // The filter holds the five actions the receiver handles; a broadcast with any other
        // action never reaches it.
        IntentFilter filter=new IntentFilter();
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS");
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ARTIST");
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_YEAR");
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ZA");
        filter.addAction("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG");
        // The receiver is registered on the host activity rather than the fragment, so the
        // unregister in onDestroy must go through that same activity.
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
        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        view = inflater.inflate(R.layout.fragment_albums,container,false);

        warning = (LinearLayout) view.findViewById(R.id.warningNotFound);
        listViewAlbums = (GridView) view.findViewById(R.id.gridView_album);
        // Starts as an empty list; the first GetAlbums run replaces this object with the query
        // result.
        albumArrayList = new ArrayList<>();
        mediaStoreHelper = new MediaStoreHelper();

        ref = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The same colour is given three times, so the spinner does not change colour as it
        // cycles.
        ref.setColorSchemeColors(getResources().getColor(R.color.colorBlack1), getResources().getColor(R.color.colorBlack1), getResources().getColor(R.color.colorBlack1));
        ref.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads with the current actionUpdate, so the sort chosen last is kept.
                new GetAlbums().execute();
            }
        });

        // The first load runs each time the view is created, using whatever sort actionUpdate
        // holds then.
        new GetAlbums().execute();

        return view;
    }



    /**
     * onPreExecute shows the spinner, doInBackground swaps in a new list, and onPostExecute
     * rebuilds the grid and hides the spinner. Every load uses a new instance because an AsyncTask
     * can execute only once.
     */
    private class GetAlbums extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ref.setRefreshing(true);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A new adapter is built on each run because doInBackground replaced the list object
            // that the previous adapter held.
            albumsAdapter = new AlbumsAdapter(getActivity(), albumArrayList);
            listViewAlbums.setAdapter(albumsAdapter);
            listViewAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The list this adapter shows; a later load puts a new list in the fragment's field.
                private final ArrayList<MyAlbum> albumArrayList = AlbumsFragment.this.albumArrayList;

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent= new Intent(getActivity(), AlbumDetailsActivity.class);
                    // type is read from StoreMusicActivity's static field at click time. It comes
                    // back in the result so that onActivityResult can choose the deck.
                    intent.putExtra("type",StoreMusicActivity.type);
                    intent.putExtra("id_album", albumArrayList.get(i).getId());
                    intent.putExtra("name_album", albumArrayList.get(i).getAlbumName());
                    intent.putExtra("art_album", albumArrayList.get(i).getAlbumImg());
                    Log.d("ALBUM_SEND", albumArrayList.get(i).getId() + " - " + albumArrayList.get(i).getAlbumImg());
                    // The details screen's answer arrives in onActivityResult under
                    // REQUEST_CODE_ALBUM.
                    startActivityForResult(intent, ConstantHelper.REQUEST_CODE_ALBUM);
                }
            });
            // An empty result shows the not-found warning. The grid is made INVISIBLE rather than
            // GONE, so it keeps its place in the layout.
            if (albumArrayList.size() > 0){
                warning.setVisibility(View.GONE);
                listViewAlbums.setVisibility(View.VISIBLE);
            }else{
                warning.setVisibility(View.VISIBLE);
                listViewAlbums.setVisibility(View.INVISIBLE);
            }
            // Stops the spinner started in onPreExecute, for both swipe and broadcast loads.
            ref.setRefreshing(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread and assigns the field directly. The five branches match the
            // five filtered actions one to one, and the plain action gives the unsorted list.
            if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS")){
                albumArrayList = mediaStoreHelper.getAlbumsList(getActivity());
            }else if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ZA")){
                albumArrayList = mediaStoreHelper.getAlbumsListSortByZA(getActivity());
            }else if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_YEAR")){
                albumArrayList = mediaStoreHelper.getAlbumsListSortByYear(getActivity());
            }else if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ARTIST")){
                albumArrayList = mediaStoreHelper.getAlbumsListSortByArtist(getActivity());
            }else if (actionUpdate.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG")){
                albumArrayList = mediaStoreHelper.getAlbumsListSortByNumberSong(getActivity());
            }
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the album details screen carrying RESULT_CODE_ALBUM is forwarded;
        // other codes get only the superclass handling.
        if(requestCode == ConstantHelper.REQUEST_CODE_ALBUM && resultCode == ConstantHelper.RESULT_CODE_ALBUM){
            if(data != null){
                // A missing extra counts as deck one. Type 1 maps to RESULT_CODE_DJ_ONE, and any
                // other value, such as 2, maps to RESULT_CODE_DJ_TWO.
                int type = data.getIntExtra("type", 1);
                Log.d("RESULT", "ALBUM: "+type);
                if(type == 1){
                    getActivity().setResult(ConstantHelper.RESULT_CODE_DJ_ONE, data);
                }else{
                    getActivity().setResult(ConstantHelper.RESULT_CODE_DJ_TWO, data);
                }
                // The host gets the same data intent unchanged and closes so its caller receives
                // it. With null data nothing is forwarded and the host stays open.
                getActivity().finish();
            }
        }
    }

    /**
     * Turns each filtered broadcast into a stored action followed by a reload.
     */
    public class StoreMusicReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                try{
                    String action = intent.getAction();
                    // isEmpty also rejects a null action, so the equals calls below never run on
                    // null.
                    if(!TextUtils.isEmpty(action)){
                        Log.d("ACTION_RECEIVER", action);
                        // The checks are separate ifs, but an action equals at most one of these
                        // strings, so one broadcast starts at most one load.
                        if(action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS")){
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS";
                            new GetAlbums().execute();
                        }
                        if(action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ARTIST")){
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ARTIST";
                            new GetAlbums().execute();
                        }
                        if(action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG")){
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG";
                            new GetAlbums().execute();
                        }
                        if(action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_YEAR")){
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_YEAR";
                            new GetAlbums().execute();
                        }
                        if(action.equals("dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ZA")){
                            actionUpdate = "dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.ACTION_UPDATE_TRACKS_SORT_ZA";
                            new GetAlbums().execute();
                        }
                    }
                }catch (Exception e){
                    // Exceptions raised while handling the broadcast, including from starting the
                    // task, are printed and not rethrown.
                    e.printStackTrace();
                }
            }
        }
    }

}
