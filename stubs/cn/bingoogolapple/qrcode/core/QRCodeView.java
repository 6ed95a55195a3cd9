package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the BGA QR scanner view: opens the device's camera and hands each preview frame to the
 * decoder of the subclass until one holds a code; shows no preview. The delegate hears of decoded
 * frames and pictures, and of a camera that cannot be opened.
 */
public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate delegate;
    protected Camera mCamera;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** The text of the code in an NV21 frame, or null. */
    protected abstract String processData(byte[] data, int width, int height);

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = processData(data, size.width, size.height);
        if (text != null && delegate != null) {
            g();
            delegate.onScanQRCodeSuccess(text);
        }
    }

    /** startCamera */
    public void d() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            mCamera = null;
        }
        if (mCamera == null && delegate != null) {
            delegate.onScanQRCodeOpenCameraError();
        }
    }

    /** stopCamera */
    public void e() {
        if (mCamera != null) {
            g();
            mCamera.release();
            mCamera = null;
        }
    }

    /** stopSpot */
    public void g() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }
    }

    /** startSpotAndShowRect */
    public void i() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        }
    }

    /** onDestroy */
    public void j() {
        e();
        delegate = null;
    }
}
