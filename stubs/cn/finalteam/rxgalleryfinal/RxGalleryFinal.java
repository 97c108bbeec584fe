// Stand-in for the RxGalleryFinal gallery library (cn.finalteam.rxgalleryfinal): no gallery screen.
// The device's gallery is its Pictures folder: openGallery chooses the newest picture there, as if
// the user had picked it, and hands it to the subscriber; with no picture there, nothing is handed on.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

import cn.finalteam.rxgalleryfinal.bean.ImageCropBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

public class RxGalleryFinal {

    private static final String[] PICTURE_SUFFIXES = {".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp"};

    private RxBusResultDisposable<ImageRadioResultEvent> subscriber;

    private RxGalleryFinal() {
    }

    public static RxGalleryFinal with(Activity activity) {
        return new RxGalleryFinal();
    }

    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal radio() {
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType imageLoaderType) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<ImageRadioResultEvent> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    /** Hands the subscriber the newest picture of the Pictures folder, if there is one. */
    public void openGallery() {
        File newest = null;
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && isPicture(file) && (newest == null || isNewer(file, newest))) {
                    newest = file;
                }
            }
        }
        if (newest != null) {
            subscriber.onNext(new ImageRadioResultEvent(new ImageCropBean(newest.getAbsolutePath())));
        }
    }

    private static boolean isPicture(File file) {
        String name = file.getName().toLowerCase();
        for (String suffix : PICTURE_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isNewer(File file, File than) {
        return file.lastModified() > than.lastModified()
                || (file.lastModified() == than.lastModified() && file.getName().compareTo(than.getName()) > 0);
    }
}
