/*
 * Lists the files of the backup folder and reads one file back into a CodeInfo. Both methods queue
 * a Runnable through SyimApp.post and report to the presenter field inherited from
 * ViewLifecycleCallbacks. dismissProgress reports through notifyAdapter, and showFile reports
 * through notifyDataChanged.
 */
package com.example.mvp.model.impl;

import com.example.app.SyimApp;
import com.example.bean.CodeInfo;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.model.contract.FileUploadView;
import com.example.mvp.presenter2.QrCodePresenter;
import com.example.util.FileUtils;
import com.example.util.QrCodeParser;

import java.io.File;

/**
 * Account restore: lists the backup files and reads one back into its code.
 */
public class QrCodeScanPresenter extends ViewLifecycleCallbacks<QrCodePresenter> implements FileUploadView {

    public QrCodeScanPresenter(QrCodePresenter presenter) {
        super(presenter);
    }

    @Override
    public void dismissProgress() {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // File.listFiles returns null when the directory is missing or cannot be read.
                File[] files = FileUtils.getBackupDir().listFiles();
                // An empty array replaces that null, so notifyAdapter never receives null from
                // here.
                presenter.notifyAdapter(files == null ? new File[0] : files);
            }
        });
    }

    /**
     * Reports the code the file holds, or null when it can't be read or parsed.
     */
    @Override
    public void showFile(final File file) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                CodeInfo info = null;
                try {
                    byte[] bytes = FileUtils.readBytes(file);
                    if (bytes != null) {
                        // The file's bytes are decoded as UTF-8 text before QrCodeParser.parseCode
                        // parses them.
                        info = QrCodeParser.parseCode(new String(bytes, "UTF-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // info is still null when readBytes gave null or an exception was thrown. Either
                // way notifyDataChanged is called exactly once per showFile.
                presenter.notifyDataChanged(info);
            }
        });
    }
}
