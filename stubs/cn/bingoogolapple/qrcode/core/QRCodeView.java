// Stand-in for the BGA QRCode scanner library (cn.bingoogolapple.qrcode): no camera. The camera's
// view is the newest picture of the camera folder (DCIM): startSpotAndShowRect reads it and, when a
// code is found in it, hands its text to the delegate on the main thread, as a camera that sees the
// code would; stopCamera and onDestroy stop it, so no later result is handed on.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Delegate mDelegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** Looks at the newest picture of the camera folder and hands on the text of its code, if any. */
    public void startSpotAndShowRect() {
        mHandler.removeCallbacksAndMessages(null);
        File picture = newestPicture(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        if (picture == null) {
            return;
        }
        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(picture)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        final String result = processBitmapData(bitmap);
        if (result == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDelegate.onScanQRCodeSuccess(result);
            }
        });
    }

    public void stopCamera() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Text of the code in bitmap, or null when it holds none. */
    protected abstract String processBitmapData(Bitmap bitmap);

    private static File newestPicture(File dir) {
        File newest = null;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && (newest == null || file.lastModified() > newest.lastModified()
                        || (file.lastModified() == newest.lastModified() && file.getName().compareTo(newest.getName()) > 0))) {
                    newest = file;
                }
            }
        }
        return newest;
    }
}
