/*
 * Makes QR-code bitmaps and saves composed invitation images. showImagePath encodes a string with
 * QRCodeEncoder at a size of DensityUtil.dp2px(160) and passes the bitmap to showAvatar. The two
 * save methods lay out text around a bitmap with QrCodeViewHelper, capture the result, write it as
 * a .jpg named from TimeUtil.currentDate().getTime(), and report through showAvatarState. A
 * from_scan value of 1 picks the camera directory, and any other value the compress directory.
 */
package com.example.mvp.presenter;

import android.graphics.Bitmap;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.example.app.SyimApp;
import com.example.image.BitmapUtils;
import com.example.log.AppLog;
import com.example.mvp.base.ViewLifecycleCallbacks;
import com.example.mvp.contract.ImageView2;
import com.example.mvp.presenter2.AvatarPresenter;
import com.example.util.DensityUtil;
import com.example.util.ImageUtils;
import com.example.util.TimeUtil;
import com.example.view.QrCodeViewHelper;

import java.io.File;

/**
 * 生成并保存二维码图片
 */

public class QrCodePresenter extends ViewLifecycleCallbacks<AvatarPresenter> implements ImageView2 {

    private static final String TAG = "i";


    public QrCodePresenter(AvatarPresenter target) {
        super(target);
    }

    /**
     * 根据内容生成二维码bitmap
     */
    @Override
    public void showImagePath(final String path) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                // The encoding runs inside the posted Runnable, and its result goes straight to
                // showQrCode.
                Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(path, DensityUtil.dp2px(160));
                showQrCode(bitmap);
            }
        });
    }

    public void showQrCode(Bitmap bitmap) {
        presenter.showAvatar(bitmap);
    }

    /**
     * 保存二维码图片
     */
    @Override
    public void showImage(final int from_scan, final Bitmap bitmap, final String title, final String desc, final String hint) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                String fileName;
                File filePath;
                try {
                    // Each call uses a new helper that places title, desc and hint around the
                    // bitmap before captureBitmap renders the combined image.
                    QrCodeViewHelper helper = new QrCodeViewHelper();
                    helper.showInvitation(title, desc, hint, bitmap);
                    Bitmap code = helper.captureBitmap();
                    fileName = TimeUtil.currentDate().getTime() + ".jpg";
                    // The choice of directory depends only on from_scan; the file name is the same
                    // either way.
                    if (from_scan == 1) {
                        filePath = new File(ImageUtils.getCameraDir(), fileName);
                    } else {
                        filePath = new File(ImageUtils.getCompressDir(), fileName);
                    }
                    // success is the return value of the JPEG compress; an exception skips
                    // notifyQrSaved and is only logged.
                    boolean success = BitmapUtils.saveBitmapToFile(code, filePath.getAbsolutePath());

                    notifyQrSaved(from_scan, success, filePath.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.error(TAG, "保存图片错误：" + e.getMessage());
                }
            }
        });
    }

    /**
     * 保存二维码图片
     */
    @Override
    public void showImageInfo(final int from_scan, final String serverUrl, final String hostTexture, final String userName, final Bitmap bitmap) {
        SyimApp.post(new Runnable() {
            @Override
            public void run() {
                String fileName;
                File filePath;
                try {
                    QrCodeViewHelper helper = new QrCodeViewHelper();
                    // This variant lays out the bitmap with hostTexture, serverUrl and userName;
                    // capture, naming and saving are the same as in showImage.
                    helper.showInvitationFromBitmap(bitmap, hostTexture, serverUrl, userName);
                    Bitmap code = helper.captureBitmap();
                    fileName = TimeUtil.currentDate().getTime() + ".jpg";
                    if (from_scan == 1) {
                        filePath = new File(ImageUtils.getCameraDir(), fileName);
                    } else {
                        filePath = new File(ImageUtils.getCompressDir(), fileName);
                    }
                    boolean success = BitmapUtils.saveBitmapToFile(code, filePath.getAbsolutePath());

                    // A save that fails without throwing is still reported, with success set to
                    // false.
                    notifyQrSaved(from_scan, success, filePath.getAbsolutePath());
                } catch (Exception e) {
                    // Exceptions are printed and logged under TAG, and no showAvatarState call
                    // follows.
                    e.printStackTrace();
                    AppLog.error(TAG, "保存图片错误：" + e.getMessage());
                }
            }
        });
    }

    /**
     * path is passed whether or not success is true, together with from_scan, so the receiver can
     * tell which directory was used.
     */
    public void notifyQrSaved(int from_scan, boolean success, String path) {
        presenter.showAvatarState(from_scan, success, path);
    }
}
