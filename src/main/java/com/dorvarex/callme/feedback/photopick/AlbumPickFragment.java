/*
 * Lists the device's photo albums, loaded through PhotoPickHelper, and turns a tap on an album
 * into a result. In preview-cover mode an extra "all photos" entry goes first, and a tap returns
 * the folder name and bucket id at once. Otherwise a tap opens PhotoPickActivity for that bucket
 * under request code 2003. A RESULT_OK from it is passed straight up as the host activity's
 * result, and result code 2 merges the returned extras into this fragment's arguments. Those
 * arguments are saved with the instance state and passed to every later PhotoPickActivity launch.
 */
package com.dorvarex.callme.feedback.photopick;

import com.dorvarex.callme.photopick.AlbumInfo;
import com.dorvarex.callme.photopick.IPhotoPickCallback;
import com.dorvarex.callme.photopick.PhotoInfo;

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

import androidx.fragment.app.Fragment;

import com.dorvarex.callme.feedback.R;
import com.dorvarex.callme.framework.glide.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import tv.athena.util.FP;

/**
 * 相册列表选择界面
 */
public class AlbumPickFragment extends Fragment implements IPhotoPickCallback {

    private List<AlbumInfo> albums = new ArrayList<>();
    private ListView albumListView;
    private AlbumAdapter albumAdapter;
    /**
     * This decides both whether the "all photos" entry is added and what a tap on a row does.
     */
    private boolean previewCover;

    public static AlbumPickFragment newInstance(Bundle args) {
        AlbumPickFragment pickFragment = new AlbumPickFragment();
        pickFragment.setArguments(args);
        return pickFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback_layout_sharp_girl_pick_albums, parent, false);

        // onSaveInstanceState writes the full arguments plus this flag, so the saved bundle can
        // stand in for the arguments after recreation.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        previewCover = args.getBoolean("params_preview_cover", false);

        albumListView = (ListView) view.findViewById(R.id.listview);
        albumListView.setOnItemClickListener(itemClickListener);
        albumAdapter = new AlbumAdapter(getActivity());
        albumListView.setAdapter(albumAdapter);

        // The albums arrive later through onAlbumInfos. A new adapter is built each time the view
        // is created, so each new view starts empty and is filled by that callback.
        PhotoPickHelper.getInstance().loadAlbums(getActivity(), this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The arguments may have gained extras from a result-code-2 return, and copying them here
        // keeps those extras across recreation.
        outState.putAll(getArguments());
        outState.putBoolean("params_preview_cover", previewCover);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2003 is the request code used for PhotoPickActivity in itemClickListener. Other requests
        // and other result codes are ignored.
        if (requestCode == 2003) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else if (resultCode == 2 && data != null) {
                // The merged extras are copied into every later PhotoPickActivity launch, because
                // the click handler passes getArguments() on.
                getArguments().putAll(data.getExtras());
            }
        }
    }

    @Override
    public void onAlbumInfos(List<AlbumInfo> albumInfos) {
        // Albums are added only while the adapter is empty, so a later callback does not append a
        // second copy of the list.
        if (albumAdapter != null && albumInfos != null && albumAdapter.getCount() == 0) {
            // 添加显示全部图片文件夹
            if (previewCover) {
                // The synthetic entry adds up the counts: albums of 3 and 5 photos give an entry
                // of 8. It takes its cover from the first album. With an empty list, get(0)
                // throws, the exception is logged, and the list is shown without the extra entry.
                try {
                    int count = 0;
                    for (AlbumInfo info : albumInfos) {
                        count += info.count;
                    }
                    AlbumInfo info = new AlbumInfo();
                    info.folder = getActivity().getString(R.string.str_photos_album_pick_all_folder);
                    // A tap on this entry returns this marker as params_bucket_id instead of a
                    // real bucket id.
                    info.bucketId = "REQUEST_ALL_PHOTOS";
                    info.count = count;
                    info.image = albumInfos.get(0).image;
                    info.thumb = albumInfos.get(0).thumb;
                    albumInfos.add(0, info);
                } catch (Exception e) {
                    tv.athena.klog.api.KLog.e("AlbumPickFragment", null, e);
                }
            }
            albumAdapter.addAlbums(albumInfos);
        }
    }

    @Override
    public void onPhotoInfos(List<PhotoInfo> photoInfos) {

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getAlbum indexes the list directly, so this check only catches null entries, not an
            // out-of-range position.
            AlbumInfo info = albumAdapter.getAlbum(position);
            if (info == null) {
                return;
            }
            tv.athena.klog.api.KLog.e("AlbumPickFragment", "tester, info = " + info);
            // In preview-cover mode the folder and bucket id are returned at once. Otherwise the
            // photo grid opens with every argument plus the tapped bucket, and its result comes
            // back through onActivityResult.
            if (previewCover) {
                Intent intent = new Intent();
                intent.putExtra("params_folder_name", info.folder);
                intent.putExtra("params_bucket_id", info.bucketId);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                Intent intent = new Intent(getActivity(), PhotoPickActivity.class);
                intent.putExtras(getArguments());
                intent.putExtra("params_bucket_id", info.bucketId);
                startActivityForResult(intent, 2003);
            }
        }
    };

    /**
     * Holds the album rows in display order. addAlbums only appends, so callers control whether a
     * list is added twice.
     */
    public static class AlbumAdapter extends BaseAdapter {

        private List<AlbumInfo> albums = new ArrayList<>();
        private LayoutInflater inflater;

        public AlbumAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        public void addAlbums(List<AlbumInfo> albums) {
            if (albums != null && albums.size() > 0) {
                this.albums.addAll(albums);
            }
            // The list view is notified even when nothing was added.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        public AlbumInfo getAlbum(int position) {
            return albums.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getAlbum(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows carry no ids; every position reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view. A recycled row reuses the
            // ViewHolder kept in its tag, which avoids repeated findViewById calls.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.feedback_item_sharp_albums, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.thumb);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.countView = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            AlbumInfo info = getAlbum(position);
            if (null == info) {
                return convertView;
            }

            // The image path stands in when the album has no thumbnail.
            String thumb = FP.empty(info.thumb) ? info.image : info.thumb;
            ImageLoader2.load(viewHolder.thumbView, thumb);
            viewHolder.nameView.setText(info.folder);
            // The count is shown in brackets, for example "(12)".
            viewHolder.countView.setText("(" + String.valueOf(info.count) + ")");
            return convertView;
        }

        private class ViewHolder {
            ImageView thumbView;
            TextView nameView;
            TextView countView;
        }
    }
}
