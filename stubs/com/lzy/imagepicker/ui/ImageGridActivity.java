package com.lzy.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzy.imagepicker.R;
import com.lzy.imagepicker.adapter.ImageGridAdapter;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.d_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ImagePicker's picture chooser: lists the device's pictures (MediaStore, newest
 * first); one tap returns it in single mode, otherwise up to the limit and then OK. The result
 * (code 1004) holds "extra_result_items" (ImageItem list) and "extra_pic_original".
 */
public class ImageGridActivity extends ImageBaseActivity implements View.OnClickListener {

    private d_2 imagePicker;
    private List<File> images = new ArrayList<>();
    private ImageGridAdapter adapter;
    private View okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        imagePicker = d_2.a();
        findViewById(R.id.btn_back).setOnClickListener(this);
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        okButton.setEnabled(false);
        okButton.setVisibility(isMultiMode() ? View.VISIBLE : View.GONE);
        // Preview, original-image and folder controls stay hidden, so this stub only picks from
        // one list of all pictures.
        for (int id : new int[]{R.id.btn_preview, R.id.cbOriginal, R.id.ll_dir, R.id.tv_path}) {
            findViewById(id).setVisibility(View.GONE);
        }

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    images.add(new File(path));
                }
            }
            cursor.close();
        }

        adapter = new ImageGridAdapter(this, images, this, null, true, 0);
        adapter.setImageLoader(imagePicker.imageLoader());
        adapter.setOnItemClickListener(new ImageGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String path = images.get(position).getAbsolutePath();
                if (!isMultiMode()) {
                    adapter.addSelected(path);
                    // Single mode returns at once, with no crop step even when crop is set, unlike
                    // ImagePicker.
                    confirm();
                } else if (adapter.getSelectedPaths().contains(path)) {
                    adapter.removeSelected(path);
                } else if (adapter.getSelectedPaths().size() < imagePicker.selectLimit()) {
                    adapter.addSelected(path);
                }
                okButton.setEnabled(!adapter.getSelectedPaths().isEmpty());
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // A one-column list, where ImagePicker lays pictures out in a grid.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private boolean isMultiMode() {
        return imagePicker.multiMode();
    }

    private void confirm() {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String path : adapter.getSelectedPaths()) {
            ImageItem item = new ImageItem();
            item.b = path;
            items.add(item);
        }
        Intent data = new Intent();
        data.putExtra("extra_result_items", items);
        // Always false, as the original-image checkbox stays hidden.
        data.putExtra("extra_pic_original", false);
        setResult(1004, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            confirm();
        } else if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
