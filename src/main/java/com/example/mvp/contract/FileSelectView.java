/*
 * Shows the file that was selected and closes the progress display.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;
import java.io.File;

public interface FileSelectView extends Releasable {

    void dismissProgress();

    void showSelectedFile(File avatarFile);
}
