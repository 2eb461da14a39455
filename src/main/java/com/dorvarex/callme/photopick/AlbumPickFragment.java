/*
 * Lists photo albums received through the IPhotoPickCallback, which it registers with
 * PhotoPickManager once its adapter exists. Tapping an album does one of two things: in
 * preview-cover mode it returns the folder name and bucket id to the host activity's caller and
 * finishes; otherwise it opens PhotoPickActivity for that bucket with its own arguments and
 * request code 2003. An OK result from that screen is passed up as the host's result, and a result
 * code of 2 merges the returned extras into this fragment's arguments, so the next album tap
 * carries them forward. In preview-cover mode the first album list also gets a combined entry at
 * the top.
 */
package com.dorvarex.callme.photopick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvarex.callme.framework.glide.ImageLoader2;
import com.dorvarex.callme.framework.log.Logger2;
import com.dorvarex.callme.framework.platform.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import tv.athena.util.FP;

public class AlbumPickFragment extends BaseFragment implements IPhotoPickCallback {

    private ListView listView;
    private List<AlbumInfo> albums = new ArrayList<>();
    private AlbumAdapter adapter;
    /**
     * Read from the saved state or the arguments in onCreateView, and saved again in
     * onSaveInstanceState.
     */
    private boolean previewCover;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getAlbum returns the list element as is; the null check skips null entries only.
            AlbumInfo info = adapter.getAlbum(position);
            if (info == null) {
                return;
            }
            Logger2.log("AlbumPickFragment", "onItemClick info = " + info);

            if (previewCover) {
                Intent intent = new Intent();
                // The result carries the tapped album's folder and bucket id; for the combined
                // entry the bucket id is "REQUEST_ALL_PHOTOS".
                intent.putExtra("params_folder_name", info.folder);
                intent.putExtra("params_bucket_id", info.bucketId);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                Intent intent = new Intent(getActivity(), PhotoPickActivity.class);
                // All current arguments, including extras merged in after a result code of 2, go
                // to PhotoPickActivity, and the tapped bucket id overrides any earlier one.
                intent.putExtras(getArguments());
                intent.putExtra("params_bucket_id", info.bucketId);
                startActivityForResult(intent, 2003);
            }
        }
    };

    public static AlbumPickFragment newInstance(Bundle args) {
        AlbumPickFragment f = new AlbumPickFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(PhotoPickRes.Layout.layout_sharp_girl_pick_albums, container, false);
        // Saved state, when present, already holds all the arguments plus previewCover, written in
        // onSaveInstanceState.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        previewCover = args.getBoolean("params_preview_cover", false);
        listView = (ListView) view.findViewById(PhotoPickRes.Id.listview);

        listView.setOnItemClickListener(itemClickListener);

        adapter = new AlbumAdapter(getActivity());
        listView.setAdapter(adapter);
        // Registration comes after the adapter is created because onAlbumInfos returns early while
        // the adapter is null.
        PhotoPickManager.getInstance().register(getActivity(), this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies every argument into the saved state so that onCreateView can rebuild from the
        // saved Bundle alone.
        outState.putAll(getArguments());
        outState.putBoolean("params_preview_cover", previewCover);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the 2003 request are handled; any other request code is ignored.
        if (requestCode == 2003) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else if (resultCode == 2 && data != null) {
                // Result code 2 updates the arguments instead of finishing, so the picker can be
                // reopened with the new values.
                getArguments().putAll(data.getExtras());
            }
        }
    }

    @Override
    public void onAlbumInfos(List<AlbumInfo> albums) {
        // Only the first non-null delivery is shown: once the adapter holds any album, later lists
        // are ignored, and so is any list that arrives before onCreateView.
        if (adapter == null || albums == null || adapter.getCount() != 0) {
            return;
        }
        if (previewCover) {
            try {
                int count = 0;
                for (AlbumInfo i : albums) {
                    // The combined entry's count is the sum of all album counts; for example,
                    // albums of 3 and 5 photos give an entry showing 8.
                    count += i.count;
                }
                AlbumInfo all = new AlbumInfo();
                all.folder = getActivity().getString(PhotoPickRes.Strings.str_photos_album_pick_all_folder);
                all.bucketId = "REQUEST_ALL_PHOTOS";
                all.count = count;
                all.image = albums.get(0).image;
                all.thumb = albums.get(0).thumb;
                // Inserts into the list that was passed in, so the caller's list gains the
                // combined entry as well.
                albums.add(0, all);
            } catch (Exception e) {
                // If anything fails, for example get(0) on an empty list, the error is logged and
                // the albums are shown without a combined entry, since the insert is the last
                // step.
                Logger2.logError("AlbumPickFragment", null, e, new Object[0]);
            }
        }
        adapter.addAlbums(albums);
    }

    @Override
    public void onPhotoInfos(List<PhotoInfo> infos) {
    }

    /**
     * ListView adapter over an append-only album list; each row shows a thumbnail, the folder name
     * and the photo count.
     */
    public static class AlbumAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();

        public AlbumAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Appends without removing anything and notifies the list even when nothing was added.
         */
        public void addAlbums(List<AlbumInfo> albums) {
            if (albums != null && albums.size() > 0) {
                this.albums.addAll(albums);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return getAlbum(position);
        }

        public AlbumInfo getAlbum(int pos) {
            return albums.get(pos);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled, with their child views cached in a
            // ViewHolder stored as the row's tag.
            if (convertView == null) {
                convertView = inflater.inflate(PhotoPickRes.Layout.item_sharp_albums, parent, false);
                holder = new ViewHolder();
                holder.thumb = (ImageView) convertView.findViewById(PhotoPickRes.Id.thumb);
                holder.name = (TextView) convertView.findViewById(PhotoPickRes.Id.name);
                holder.count = (TextView) convertView.findViewById(PhotoPickRes.Id.count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AlbumInfo album = getAlbum(position);
            if (album == null) {
                return convertView;
            }
            // Uses the album's image when its thumb is empty.
            String thumbUrl = FP.empty(album.thumb) ? album.image : album.thumb;
            ImageLoader2.loadWithPlaceholder(holder.thumb, thumbUrl, PhotoPickRes.Color.game_default_color);
            holder.name.setText(album.folder);
            // The count appears in brackets, e.g. "(12)".
            holder.count.setText("(" + String.valueOf(album.count) + ")");
            return convertView;
        }

        private class ViewHolder {

            ImageView thumb;
            TextView name;
            TextView count;
        }
    }
}
