/*
 * loadFiles and uploadFile go to a QrCodeScanPresenter model typed as the model-contract
 * FileUploadView. File arrays and CodeInfo results go to the attached activity-contract
 * FileUploadView, and the update is skipped when no view is attached. The two FileUploadView types
 * differ only by package, so the model casts spell out the full name.
 */
package com.example.mvp.presenter2;

import com.example.bean.CodeInfo;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.model.impl.QrCodeScanPresenter;
import com.example.mvp.view.activity.contract.FileUploadView;

import java.io.File;

/**
 * Connects a FileUploadView model with an activity FileUploadView view.
 */
public class QrCodePresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected com.example.mvp.model.contract.FileUploadView newModel(){
        return new QrCodeScanPresenter(this);
    }

    /**
     * Its only step is the model's dismissProgress call.
     */
    public void loadFiles() {
        ((com.example.mvp.model.contract.FileUploadView) this.model).dismissProgress();
    }

    public void notifyAdapter(File[] files) {
        FileUploadView view = (FileUploadView) getView();
        if (view != null) {
            view.showFiles(files);
        }
    }

    public void uploadFile(File file) {
        ((com.example.mvp.model.contract.FileUploadView) this.model).showFile(file);
    }

    public void notifyDataChanged(CodeInfo info) {
        FileUploadView view = (FileUploadView) getView();
        if (view != null) {
            view.showCodeInfo(info);
        }
    }


}
