package com.example.mvp.presenter2;

import com.example.bean.CodeInfo;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.model.contract.FileUploadView;
import com.example.mvp.model.impl.QrCodeScanPresenter;
import com.example.mvp.view.activity.contract.CodeFileView;

import java.io.File;

/**
 * Connects a FileUploadView model with a CodeFileView view.
 */
public class QrCodePresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected FileUploadView newModel(){
        return new QrCodeScanPresenter(this);
    }

    public void showFiles() {
        ((FileUploadView) this.model).dismissProgress();
    }

    /**
     * Hands the array to the view unchanged. It does nothing when no view is attached.
     */
    public void notifyAdapter(File[] files) {
        CodeFileView view = (CodeFileView) getView();
        if (view != null) {
            view.showFiles(files);
        }
    }

    /**
     * Hands the file to the model.
     */
    public void startUpload(File file) {
        ((FileUploadView) this.model).showFile(file);
    }

    public void notifyDataChanged(CodeInfo info) {
        CodeFileView view = (CodeFileView) getView();
        if (view != null) {
            view.showCodeInfo(info);
        }
    }


}
