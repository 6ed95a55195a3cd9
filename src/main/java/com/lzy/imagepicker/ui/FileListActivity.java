/*
 * Browses the device file tree as a one-column list and returns the chosen file paths.
 * switchFolder opens a root from rootFolders: the app store path when it is set, then external
 * storage. Tapping a directory goes through enterFolder and loadDirectory, and scrollPositions
 * keeps one saved list position per level so onBackPressed can return to the parent at the same
 * spot. Both listing paths use FileUtils.listFilesBySize with the picker's suffix, hidden-file and
 * size settings. Selected paths live in the ImageGridAdapter, drive the complete and delete
 * buttons, and are sent back by confirmSelection.
 */
package com.lzy.imagepicker.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.adapter.FolderAdapter;
import com.lzy.imagepicker.adapter.ImageGridAdapter;
import com.lzy.imagepicker.bean.FolderItem;
import com.lzy.imagepicker.file.FileUtils;
import com.lzy.imagepicker.filter.ExtensionFileFilter;
import com.lzy.imagepicker.view.FolderPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListActivity extends ImageBaseActivity implements View.OnClickListener {

    private ImagePicker imagePicker;

    private View footerBar;         //底部栏
    private Button okButton;        //确定按钮
    private TextView desText;         // 当前根目录名称
    private TextView previewButton;        // 删除按钮
    private CheckBox originalCheckBox;    //原图
    private View dirLayout;          //所有文件夹
    private TextView dirText;      //当前文件夹
    private TextView pathText;      //当前相对路径

    private FolderPopup folderPopup;
    private FolderAdapter folderAdapter;

    private RecyclerView recyclerView;
    private ImageGridAdapter fileAdapter;

    private List<File> files;
    private String currentPath;
    private ExtensionFileFilter fileFilter;
    /**
     * Stack of first visible positions: pushed on entering a subfolder, popped by onBackPressed,
     * and cleared on switching roots.
     */
    private List<Integer> scrollPositions = new ArrayList<>();
    /**
     * Index 0 is the app store folder when its path is set, otherwise external storage.
     */
    private List<FolderItem> rootFolders;
    /**
     * Which root the current path belongs to; updatePathText strips that root's path.
     */
    private int currentFolderIndex;

    private ImageGridAdapter.OnItemClickListener itemClickListener = new ImageGridAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Directories are navigated into; files toggle selection.
            if(files.get(position).isDirectory()) {
                enterFolder(position);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos = layoutManager.findFirstVisibleItemPosition();
                // Saved so that going back can restore where the parent list was scrolled.
                scrollPositions.add(pos);
                scrollToTop();
            } else {
                //选择文件
                String path = files.get(position).getAbsolutePath();
                // Multi mode toggles the tapped path and ignores new picks once the selection
                // reaches the limit; with a limit of 3 and three chosen, a fourth tap does
                // nothing.
                if (imagePicker.isMultiMode()) {
                    if (fileAdapter.getSelectedPaths().contains(path)) {
                        fileAdapter.removeSelected(path);
                    } else {
                        //判断选中数超过最大数值
                        if (fileAdapter.getSelectedPaths().size() < imagePicker.getSelectLimit()) {
                            fileAdapter.addSelected(path);
                        }
                    }
                } else {
                    // In single mode, tapping the chosen file clears it and tapping another
                    // replaces it. With {a} selected, tapping a leaves nothing and tapping b
                    // leaves {b}.
                    boolean add = true;
                    if (fileAdapter.getSelectedPaths().size() > 0) {
                        add = !fileAdapter.getSelectedPaths().contains(path);
                        fileAdapter.clearSelected();
                    }
                    if(add) {
                        fileAdapter.addSelected(path);
                    }
                }
            }
            // Runs after directory taps too, keeping the buttons in step with the adapter's
            // selection.
            updateButtons();
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_image_grid);

        imagePicker = ImagePicker.getInstance();
        imagePicker.reset();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        findViewById(R.id.btn_back).setOnClickListener(this);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setEnabled(false);
        okButton.setOnClickListener(this);
        previewButton = (TextView) findViewById(R.id.btn_preview);
        pathText = (TextView) findViewById(R.id.tv_path);
        desText = (TextView) findViewById(R.id.tv_des);
        previewButton.setOnClickListener(this);
        footerBar = findViewById(R.id.footer_bar);
        dirLayout = findViewById(R.id.ll_dir);
        dirLayout.setOnClickListener(this);
        dirText = (TextView) findViewById(R.id.tv_dir);
        originalCheckBox = (CheckBox) findViewById(R.id.cbOriginal);

        //原图不使用
        originalCheckBox.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(R.string.ip_complete);
        // The preview button serves as the delete button and stays hidden until something is
        // selected.
        previewButton.setVisibility(View.GONE);
        previewButton.setText(R.string.ip_delete);

        rootFolders = new ArrayList<>(2);
        if(!TextUtils.isEmpty(imagePicker.getAppStorePath())){
            rootFolders.add(new FolderItem(getString(R.string.app_store, getAppName(this)), imagePicker.getAppStorePath()));
        }
        rootFolders.add(new FolderItem(getString(R.string.phone_store), Environment.getExternalStorageDirectory().getAbsolutePath()));
        folderAdapter = new FolderAdapter(rootFolders);

        // Built once and reused by every listing in this activity.
        fileFilter = new ExtensionFileFilter(imagePicker.getFileSuffixes(), imagePicker.isShowHidden());

        // Must run before the adapter setup below, because with fileAdapter still null it creates
        // the adapter.
        switchFolder(0);

        fileAdapter.setOnItemClickListener(itemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(fileAdapter);
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    private void switchFolder(int index) {
        // Set before updatePathText, which reads the root by this index.
        currentFolderIndex = index;
        FolderItem folderItem = rootFolders.get(index);
        currentPath = folderItem.getPath();
        updatePathText(currentPath);
        dirText.setText(folderItem.getName());
        desText.setText(folderItem.getName());
        files = FileUtils.listFilesBySize(currentPath, fileFilter,
                imagePicker.isSizeGreater(), imagePicker.getSizeLimit());
        // The first call, from onCreate, creates the adapter; later calls from the folder popup
        // only replace its data.
        if(fileAdapter == null) {
            fileAdapter = new ImageGridAdapter(this, files, this, fileFilter,
                    imagePicker.isSizeGreater(), imagePicker.getSizeLimit());
        } else {
            fileAdapter.setData(files);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清理 ImageLoader
        if (imagePicker.getImageLoader() != null) {
            imagePicker.getImageLoader().clear();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes up while below the current root or while saved positions remain; the activity
        // closes only at the root with an empty stack.
        if(!rootFolders.get(currentFolderIndex).getPath().equals(currentPath) || !scrollPositions.isEmpty()) {
            int pos = popScrollPosition();
            // findFirstVisibleItemPosition can return -1 for an empty list, so the saved value is
            // clamped to 0.
            if(pos < 0) pos = 0;
            loadDirectory(new File(currentPath).getParentFile().getAbsolutePath());
            // Runs after loadDirectory and overrides its scroll to 0.
            scrollToPosition(pos);
        } else {
            super.onBackPressed();
        }
    }

    private void scrollToTop() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(0, 0);
        // Turns off bottom-anchored layout so the target row is laid out from the top.
        layoutManager.setStackFromEnd(false);
    }

    private void scrollToPosition(final int pos) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(pos, 0);
        layoutManager.setStackFromEnd(false);
    }


    /**
     * Returns null when the label cannot be resolved.
     */
    public String getAppName(Context context) {
        // Reads the label from this package's own ApplicationInfo; any failure is logged.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void showFolderPopup() {
        // A new popup is built on every tap of the folder bar, bound to the shared folderAdapter.
        folderPopup = new FolderPopup(this, folderAdapter);
        folderPopup.setOnItemClickListener(new FolderPopup.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                folderPopup.dismiss();
                // Switches the root before clearing the stack, then shows the new listing from the
                // top.
                switchFolder(i);
                scrollPositions.clear();
                scrollToTop();
            }
        });
        // Keeps the popup above the footer bar.
        folderPopup.setBottomMargin(footerBar.getHeight());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_ok) {
            confirmSelection();
        } else if (viewId == R.id.ll_dir) {
            if (files == null) {
                Log.i("ImageGridActivity", "您的手机没有文件");
                return;
            }
            // The isShowing check below sees this newly built popup.
            showFolderPopup();
            if (folderPopup.isShowing()) {
                folderPopup.dismiss();
            } else {
                folderPopup.showAtLocation(footerBar, Gravity.NO_GRAVITY, 0, 0);
            }
        } else if (viewId == R.id.btn_preview) {
            showDeleteConfirm();
        } else if (viewId == R.id.btn_back) {
            finish();
        }
    }

    private void showDeleteConfirm() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.ip_delete_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Each selected path is deleted from disk. Only successful deletions are
                        // removed from files; failed ones stay listed but are still deselected
                        // below.
                        for(String path: fileAdapter.getSelectedPaths()) {
                            if(!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                if(file.delete()) {
                                    for(File file2: files) {
                                        if(file2.getAbsolutePath().equals(path)) {
                                            files.remove(file2);
                                            // Stops iterating right after the removal, so the
                                            // for-each loop never advances over the changed list.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        fileAdapter.clearSelected();
                        updateButtons();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Complete is enabled and delete is shown only while at least one path is selected.
     */
    private void updateButtons() {
        //按钮状态
        okButton.setEnabled(fileAdapter.getSelectedPaths().size() > 0);
        previewButton.setVisibility(fileAdapter.getSelectedPaths().size() > 0? View.VISIBLE: View.GONE);
    }

    /**
     * Returns the most recently saved position, or 0 when nothing is saved.
     */
    public int popScrollPosition() {
        if(scrollPositions.isEmpty()) {
            return 0;
        }
        return scrollPositions.remove(scrollPositions.size()-1);
    }

    private void enterFolder(int position) {
        loadDirectory(files.get(position).getAbsolutePath());
    }

    /**
     * Shared by entering a folder and going back: it sets the path, refreshes the path text,
     * relists and jumps to the top. currentPath must be set first because updatePathText compares
     * against it.
     */
    private void loadDirectory(String path) {
        currentPath = path;
        updatePathText(currentPath);
        files = FileUtils.listFilesBySize(currentPath, fileFilter, imagePicker.isSizeGreater(), imagePicker.getSizeLimit());
        fileAdapter.setData(files);
        recyclerView.scrollToPosition(0);
    }

    /**
     * Shows the path relative to the current root; with root /storage/emulated/0 and path
     * /storage/emulated/0/Download it shows "/Download". The text is hidden at the root, for paths
     * outside the root, and when nothing remains after stripping.
     */
    private void updatePathText(String path) {
        if(TextUtils.isEmpty(path)) {
            pathText.setVisibility(View.GONE);
            return;
        }
        FolderItem rootFolder = rootFolders.get(currentFolderIndex);
        if(rootFolder.getPath().equals(currentPath) && scrollPositions.isEmpty()) {
            pathText.setVisibility(View.GONE);
            return;
        }

        String str = null;
        if(path.contains(rootFolder.getPath())) {
            str = path.replace(rootFolder.getPath(), "");
        }
        if(!TextUtils.isEmpty(str)) {
            pathText.setText(str);
            pathText.setVisibility(View.VISIBLE);
        } else {
            pathText.setVisibility(View.GONE);
        }
    }

    private void confirmSelection() {
        // Checks the selection; without a selection the button is already disabled.
        if(fileAdapter.getSelectedPaths().isEmpty()) {
            Toast.makeText(this, "没有选择的文件", Toast.LENGTH_SHORT).show();
            return;
        }

        // The result carries the adapter's selected paths and a fixed true original flag, returned
        // with result code 2004.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("extra_result_items", fileAdapter.getSelectedPaths());
        intent.putExtra("extra_pic_original", true);
        setResult(2004, intent);
        finish();
    }
}
