/*
 * Subclasses decide what a finished pick does; this base lists image files, shows them in a grid
 * through an inline adapter, and gathers taps into a selection. On create it either loads the
 * photos at once or asks for storage access and loads them from the permission callback. The
 * photos list feeds the adapter, and the selected list is both the pick in progress and what the
 * adapter dims, so each change to either is followed by notifyDataSetChanged.
 */
package com.SolleNor.Gallery_F;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.SolleNor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The photo grid: the images under the public Pictures and DCIM folders, newest first. A tap
 * marks a photo; once CURRENT_MAX_SELECT are marked, onPhotosPicked gets their paths.
 */
public abstract class MainGalleryActivity extends Activity {
    /**
     * Static, so it is shared by every gallery screen, and a value set for one screen holds for
     * the next one opened until it is changed. At 1, the first tap completes a pick.
     */
    public static int CURRENT_MAX_SELECT = 1;

    /**
     * Request code matched in onRequestPermissionsResult, so only this request reloads the photos.
     */
    private static final int STORAGE_REQUEST = 100;

    private TextView emptyText;
    /**
     * Absolute paths in grid order; the position the grid reports indexes straight into this list.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Marked paths in the order they were tapped; a second tap on a path removes it.
     */
    private final ArrayList<String> selected = new ArrayList<>();

    /**
     * What a pick does; paths holds CURRENT_MAX_SELECT photos.
     */
    protected abstract void onPhotosPicked(String[] paths);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        GridView grid = (GridView) findViewById(R.id.galleryGrid);
        emptyText = (TextView) findViewById(R.id.galleryEmpty);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                // remove returns false when the path was not marked, so this one call both unmarks
                // a marked photo and tells whether an unmarked one should be added.
                if (!selected.remove(path)) {
                    selected.add(path);
                }
                adapter.notifyDataSetChanged();
                // The selection is copied and then cleared before the callback, so the grid starts
                // with nothing marked if the user comes back to it. For example, with
                // CURRENT_MAX_SELECT at 2, tapping A and then B gives onPhotosPicked({A, B}).
                if (selected.size() >= CURRENT_MAX_SELECT) {
                    String[] paths = selected.toArray(new String[0]);
                    selected.clear();
                    onPhotosPicked(paths);
                }
            }
        });

        // The editor closes without storage access, so it is asked for here, before the photos
        // are read.
        if (hasStorage()) {
            loadPhotos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loads only if write access, the permission hasStorage checks, was granted; on a denial
        // the grid stays empty and nothing else happens.
        if (requestCode == STORAGE_REQUEST && hasStorage()) {
            loadPhotos();
        }
    }

    private boolean hasStorage() {
        // Checks only write access, which is requested together with read access.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void loadPhotos() {
        ArrayList<File> files = new ArrayList<>();
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        // Sorts newest first by modification time; b is compared with a to reverse the natural
        // order.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
            }
        });
        photos.clear();
        for (File file : files) {
            photos.add(file.getAbsolutePath());
        }
        adapter.notifyDataSetChanged();
        // The empty text shows only when neither folder held a matching image.
        emptyText.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds the image files under dir, in all its subfolders, to out.
     */
    private static void collectImages(File dir, ArrayList<File> out) {
        // listFiles returns null for a folder that does not exist or cannot be read, and that ends
        // this branch without adding anything.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectImages(file, out);
            } else if (file.getName().toLowerCase(Locale.US).matches(".*\\.(jpe?g|png|webp)")) {
                out.add(file);
            }
        }
    }

    /**
     * Holds no data of its own; it reads photos and selected directly.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled view when the grid offers one, and otherwise inflates
            // item_gallery, whose root must be an ImageView for this cast.
            ImageView view = (ImageView) (convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_gallery, parent, false));
            String path = photos.get(position);
            ImageLoader.getInstance().displayImage("file://" + path, view);
            // Marked photos are dimmed.
            view.setAlpha(selected.contains(path) ? 0.5f : 1.0f);
            return view;
        }
    };
}
