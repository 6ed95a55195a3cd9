package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the BGA QR scanner view. The camera is a device: this view opens none and shows
 * no preview, so no scan result ever comes from it; the delegate hears only of decoded pictures.
 */
public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** startCamera */
    public void d() {
    }

    /** stopCamera */
    public void e() {
    }

    /** stopSpot */
    public void g() {
    }

    /** startSpotAndShowRect */
    public void i() {
    }

    /** onDestroy */
    public void j() {
        delegate = null;
    }
}
