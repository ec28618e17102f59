/*
 * Base of the image viewer's loaders: the shown subclasses fill imageBeans under a lock on that
 * list and report through the listener. This class adds removal and the choice of which end to
 * extend.
 */
package com.baidu.netdisk.util.openfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the images around the one the user opened: first those near it, then more in either
 * direction as the user pages towards an end.
 */
public abstract class BaseImagePreviewBeanLoader {

    public interface ImagePreviewBeanLoaderListener {
        /** offset: the index of the added images' last entry, -1 when nothing was added. */
        void onImagesLoaded(int offset, List<ImagePreviewBean> beans);
    }

    /** Within this many images of an end, more images are loaded beyond it. */
    static final int PRELOAD_DISTANCE = 5;

    /**
     * The live list, also returned by getImageBeans(); callers that iterate while a loader writes
     * need to hold its lock.
     */
    protected final List<ImagePreviewBean> imageBeans = new ArrayList<ImagePreviewBean>();
    protected volatile int forwardPosition;
    protected volatile int backwardPosition;
    protected Thread forwardThread;
    protected Thread backwardThread;
    protected volatile boolean initialized;

    public abstract int getType();

    /** -1 loads the first images; a position loads more if it is near an end. */
    public abstract void loadImages(int type, ImagePreviewBeanLoaderListener listener);

    /** Loads the first images and returns the index of the opened one, -1 if there is none. */
    public abstract int loadInitialImages();

    public abstract void close();

    public List<ImagePreviewBean> getImageBeans() {
        return imageBeans;
    }

    /**
     * An index out of range is ignored.
     */
    public void removeImageBean(int index) {
        synchronized (imageBeans) {
            if (index >= 0 && index < imageBeans.size()) {
                imageBeans.remove(index);
            }
        }
    }

    /** 100 to load before the first image, 101 after the last, 0 for neither. */
    protected int getLoadType(int position) {
        // The start check comes first. With 20 images, position 3 gives 100, 10 gives 0 and 15
        // gives 101; with 8 images, 4 gives 100 and 5 gives 101.
        if (position < PRELOAD_DISTANCE) {
            return 100;
        }
        return position >= imageBeans.size() - PRELOAD_DISTANCE ? 101 : 0;
    }
}
