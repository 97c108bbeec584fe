// Stand-in for the RxGalleryFinal gallery library: the subscriber that receives the gallery's result.
package cn.finalteam.rxgalleryfinal.rxbus;

public abstract class RxBusResultDisposable<T> {

    /** Called by the gallery with its result; hands it to onEvent. */
    public void onNext(T t) {
        onEvent(t);
    }

    protected abstract void onEvent(T t);
}
