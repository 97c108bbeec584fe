// Stand-in for the RxGalleryFinal gallery library: the picture chosen in the gallery.
package cn.finalteam.rxgalleryfinal.bean;

public class ImageCropBean {

    private final String originalPath;

    public ImageCropBean(String originalPath) {
        this.originalPath = originalPath;
    }

    /** Path of the chosen picture's file. */
    public String getOriginalPath() {
        return originalPath;
    }
}
