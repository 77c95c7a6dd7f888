/*
 * Lists video files from the device media store whose path contains Download, newest first, and
 * passes a tapped track's video id and title to JzvdStd.startFullscreen. onCreateView builds the
 * RecyclerView and TrackAdapter. reloadTracks runs on every resume and whenever the fragment
 * becomes visible; it reloads the list through loadLocalVideos, reverses it, and refreshes the
 * adapter and the empty-state view. loadLocalVideos is static, needs only a Context, and keeps
 * only rows whose path names an existing regular file.
 */
package com.dalnovia.vidom.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JzvdStd;

import com.dalnovia.vidom.R;
import com.dalnovia.vidom.model.EmptyChecker;
import com.dalnovia.vidom.model.TrackObject;
import com.dalnovia.vidom.utils.AppHelper;
import com.dalnovia.vidom.utils.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.TrackAdapter;

public class FragmentFavorite extends Fragment {
    /**
     * reloadTracks replaces this list wholesale, and the adapter receives the new list through
     * setTracks.
     */
    private List<TrackObject> favoriteTracks = new ArrayList<>();
    private TrackAdapter adapter;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        RecyclerView rv = rootView.findViewById(R.id.rv_video);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(new GridSpacingItemDecoration(1, AppHelper.dpToPx(getActivity(), 10.0F), true));
        adapter = new TrackAdapter(getActivity(), favoriteTracks);
        rv.setAdapter(adapter);

        adapter.setListener(new TrackAdapter.OnTrackClickListener() {
            @Override
            public void onTrackClick(View view, TrackObject obj) {
                String videoId = TrackObject.getVideo(obj).contentDetails.videoId;
                String title = TrackObject.getVideo(obj).snippet.title;
                JzvdStd.startFullscreen(getActivity(), JzvdStd.class, videoId, title);

            }
        });
    }

    /**
     * Called from onResume and whenever the fragment becomes visible, which can happen before
     * onCreateView has created the adapter. Any exception is only printed. When the query returns
     * null or no tracks, the empty list and the empty view are shown.
     */
    private void reloadTracks() {
        try {
            if (favoriteTracks != null) {
                // Clearing first empties the list the adapter was last given, before the field
                // points at the freshly queried one.
                favoriteTracks.clear();
            }
            favoriteTracks = loadLocalVideos(getContext());
            // loadLocalVideos returns null on any failure or when there are no rows, so this keeps
            // the later reverse and setTracks calls working on a real list.
            if (favoriteTracks == null) favoriteTracks = new ArrayList<>();
            try {
                // The query sorts by datetaken ascending, so reversing puts the newest first:
                // files taken at times 1, 2 and 3 end up in the order 3, 2, 1.
                Collections.reverse(favoriteTracks);
                adapter.setTracks(favoriteTracks);
                updateEmptyView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<TrackObject> loadLocalVideos(Context context) {

        Cursor cursor = null;

        try {
            Uri uri =  MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            // The argument wraps Download in % wildcards, so it matches a path containing that
            // word anywhere.
            String selection = MediaStore.Video.Media.DATA+" like?";
            String[] selectionArgs = new String[]{"%Download%"};
            String[] projection = {MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DATA};
            // A null projection returns every column, and the getColumnIndex lookups below are
            // made against those columns.
            cursor = context.getContentResolver().query(
                    uri,
                    null,
                    selection,
                    selectionArgs,
                    "datetaken ASC"
            );

            if (cursor == null) {
                // Query failed...
                Log.e("TAG", "===>Failed to retrieve music: cursor is null :-(");
                // Null here and below covers both a failed query and no rows, and the caller
                // treats the two alike.
                return null;
            }
            if (!cursor.moveToFirst()) {
                // Nothing to query.
                Log.e("TAG", "===>Failed to move cursor to first row (no query results).");
                return null;
            }

            // getColumnIndex returns -1 for a column the cursor lacks; each index is looked up
            // once and reused for every row.
            int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int durationColumn = cursor.getColumnIndex
                    (MediaStore.Audio.Media.DURATION);
            int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int pathColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int dateModifiedColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);

            ArrayList<TrackObject> tracksList = new ArrayList<>();

            // moveToFirst has already succeeded, so the do-while reads the first row before
            // advancing.
            do {
                long thisId = cursor.getLong(idColumn);

                String thisArtist = cursor.getString(artistColumn);
                String thisTitle = cursor.getString(titleColumn);
                long thisDuration = cursor.getLong(durationColumn);
                String thisPath = cursor.getString(pathColumn);
                String thisPicture = "https://media.example/app1/logo.png";
                System.out.println("sam---------------" + thisId + thisPath + thisTitle + thisPicture);
                // Rows whose path is empty, missing on disk or not a regular file are skipped, so
                // stale media store entries never reach the list.
                if (!EmptyChecker.isEmpty(thisPath)) {
                    File tmpFile = new File(thisPath);
                    if (tmpFile.exists() && tmpFile.isFile()) {
                        tracksList.add(new TrackObject(thisId, thisPath, thisTitle, thisTitle, thisPicture));
                    }
                }
            } while (cursor.moveToNext());

            return tracksList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // Only becoming visible triggers a reload; hiding the fragment leaves the list as it is.
        if (visible) {
            reloadTracks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadTracks();
    }

    private void updateEmptyView() {
        View vLytNoItem = rootView.findViewById(R.id.lyt_no_item);
        // The no-item layout shows when the adapter is missing or has no rows.
        if (adapter != null && adapter.getItemCount() != 0) {
            vLytNoItem.setVisibility(View.GONE);
        } else {
            vLytNoItem.setVisibility(View.VISIBLE);
        }
    }
}
