/*
 * Releasable contract that dismisses progress and receives a File to show.
 */
package com.example.mvp.model.contract;

import com.example.mvp.base.Releasable;

import java.io.File;

public interface FileUploadView extends Releasable {

    void dismissProgress();

    void showFile(File file);
}
