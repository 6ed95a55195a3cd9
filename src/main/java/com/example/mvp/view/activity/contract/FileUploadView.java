/*
 * Presenter pushes a CodeInfo and an array of File objects to show.
 */
package com.example.mvp.view.activity.contract;

import com.example.bean.CodeInfo;
import com.example.mvp.base.BaseView;

import java.io.File;

public interface FileUploadView extends BaseView {
	
	void showCodeInfo(CodeInfo info);

	void showFiles(File[] files);

}
