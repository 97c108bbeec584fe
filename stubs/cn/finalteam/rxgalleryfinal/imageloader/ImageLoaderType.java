// Stand-in for the RxGalleryFinal gallery library: the image loader a gallery is built with.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    PICASSO
}
