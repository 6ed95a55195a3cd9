/*
 * Scans a QR code with the camera, or reads one from a picked image, and returns the text to the
 * caller as the result extra. A chooseQrcodeOnly flag from extras or saved state picks the mode.
 * Picker-only mode opens the image picker at once. Camera mode needs the CAMERA permission and
 * calls d and i on the scanner view in onStart. In camera mode the title's right button sets
 * isScanPaused and opens the picker, and onActivityResult clears the flag and calls i again.
 * Outcomes go out through finishWithResult with RESULT_OK, or through finishWithCode, whose
 * errorCode extra is 3 for camera problems, 1 for an empty scan or pick, and 0 for a cancel.
 */
package com.example.mvp.view.activity.impl;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.presenter2.GroupPresenter;
import com.example.mvp.view.activity.contract.AboutView;
import com.example.syim.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;

public class QRScanActivity extends BaseMvpActivity implements QRCodeView.Delegate, AboutView {
    /**
     * Request code for the picker started by openImagePicker and checked in onActivityResult; the
     * two msg codes are handled in dispatch.
     */
    private final int requestPickImage = 162;
    private final int msgScanResult = 165;
    private final int msgScanFailed = 166;
    private final int requestPermission = 164;

    @BindView(R.id.xvScan)
    ZXingView mZXingView;

    private boolean isScanPaused = false;
    /**
     * True when the caller only wants a picked image read; the scanner view's camera calls in
     * onStart and onStop are then skipped.
     */
    private boolean pickQrcodeOnly = false;

    @Override
    protected BasePresenter initTitleBar() {
        return refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        // A missing bundle or a missing key leaves the screen in camera mode.
        pickQrcodeOnly = bundle != null && bundle.containsKey("chooseQrcodeOnly") && bundle.getBoolean("chooseQrcodeOnly");
        mZXingView.setDelegate(this);

        if (!pickQrcodeOnly) {
            // Without camera permission the screen closes at once with result code 3 and errorCode
            // 3.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                finishWithCode(3, 3);
            }
        } else {
            openImagePicker();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("chooseQrcodeOnly", pickQrcodeOnly);
    }

    private void finishWithResult(String result) {//对另一个activity的数据回传说明
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * code becomes the activity result code, and result becomes the errorCode extra.
     */
    private void finishWithCode(int code, int result) {
        Intent intent = new Intent();
        intent.putExtra("errorCode", result);
        setResult(code, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithCode(RESULT_CANCELED, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!pickQrcodeOnly) {
            mZXingView.d();//开启相机
            mZXingView.i();//开始预览并解析
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // In camera mode, leaving the screen calls g and e on the scanner view and closes the
        // screen as cancelled. isScanPaused, set before the picker opens, keeps the trip to the
        // picker from ending the scan.
        if (!pickQrcodeOnly && !isScanPaused) {
            mZXingView.g();
            mZXingView.e();//关闭相机
            finishWithCode(RESULT_CANCELED, 0);
        }
    }

    @Override
    protected void onDestroy() {
        if (mZXingView != null) {
            mZXingView.j();
        }
        super.onDestroy();
    }

    @Override
    public void dispatch(Message msg) {
        // Codes 165 and 166 finish with the scanned text, or with result code 3 and errorCode 1;
        // every other code goes to the base class.
        switch (msg.what) {
            case msgScanResult:
                String result = (String) msg.obj;
                finishWithResult(result);
                break;
            case msgScanFailed:
                finishWithCode(3, 1);
                break;
            default:
                super.dispatch(msg);
                break;
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    protected GroupPresenter refresh() {
        return new GroupPresenter();
    }

    @Override
    public String getCenterText() {
        return getString(R.string.qr_code_scan);
    }

    private void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 200 ms vibration confirms a successful scan before the screen closes.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty decode counts as a failure: result code 3, errorCode 1.
        if (TextUtils.isEmpty(result)) {
            finishWithCode(3, 1);
        } else {
            vibrateDevice();
            finishWithResult(result);
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        finishWithCode(3, 3);
    }

    @Override
    public void onTitleBackClick() {
        super.onTitleBackClick();
        finish();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public void onTitleRightClick() {
        super.onTitleRightClick();
        // Set before the picker opens, so the onStop that follows skips the teardown and does not
        // finish the screen.
        isScanPaused = true;
        openImagePicker();
    }

    private void openImagePicker() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, requestPickImage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In camera mode the flag is cleared and i is called again, whatever the picker returned.
        if (!pickQrcodeOnly) {
            isScanPaused = false;
            mZXingView.i();
        }
        if (requestCode == requestPickImage) {
            // Only result 1004 with data counts as a pick. The items come from the
            // extra_result_items list, and only field b of the first one is passed to the scanner
            // view's a; an empty list closes with errorCode 1.
            if (resultCode == 1004 && data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images == null || images.isEmpty()) {
                    finishWithCode(3, 1);
                } else {
                    mZXingView.a(images.get(0).b);
                }
            } else if (pickQrcodeOnly) {
                finishWithCode(RESULT_CANCELED, 0);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrscan;
    }

    @Override
    public int getLeftStyle() {
        return 1;
    }

    @Override
    public int getBackIconRes() {
        return R.drawable.icon_title_back;
    }

    @Override
    public int getCenterStyle() {
        return 0;
    }

    @Override
    public int getRightStyle() {
        return 3;
    }

    @Override
    public int getRightIconRes() {
        return R.drawable.title_btn_more;
    }
}
