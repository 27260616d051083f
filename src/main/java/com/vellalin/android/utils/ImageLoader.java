/*
 * Wraps the Universal Image Loader as a lazily created shared instance that applies one set of
 * display options to each display call: a loading placeholder, memory and disk caching, and EXIF
 * handling. initImageLoader must configure that shared instance before any image is displayed.
 * Document images load from their local file when it exists and from the remote URL otherwise. An
 * inner listener reads the cached file's EXIF orientation after a load and, when it is non-zero,
 * swaps in a copy scaled to fit 1000 by 1000.
 */
package com.vellalin.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellalin.android.R;
import com.vellalin.android.models.DocumentData;

import java.io.File;

public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {
    private static ImageLoader instance;

    private DisplayImageOptions displayOptions;

    public ImageLoader(){
        displayOptions=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_photo_white_24dp)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.bg_loader_default)
                .build();
    }

    /**
     * Creates the instance on first call and returns that same one afterwards; initImageLoader and
     * the rotation listener both go through it.
     */
    public static ImageLoader getInstance(){
        if (instance==null){
            instance = new ImageLoader();
        }
        return instance;
    }

    public static void initImageLoader(Context context) {
        // Loader threads run at NORM_PRIORITY - 2, which is 3. Disk cache files are named by an
        // MD5 of the URI, and the disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes.
        // LIFO ordering starts the most recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void displayImage(String s, ImageView imageView) {
        super.displayImage(s, imageView, displayOptions);
    }

    public void displayImage(DocumentData doc, ImageView imageView) {
        String fileUrl = doc.getFileUrl();
        String localFileUrl = doc.getLocalFileUrl();
        if(!doesFileExists(localFileUrl))
            super.displayImage(fileUrl, imageView, displayOptions);
        else
            super.displayImage("file://"+localFileUrl, imageView, displayOptions);
    }

    public class ImageRotationListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String uri, View view) {

        }

        @Override
        public void onLoadingFailed(String uri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                try {

                    // Looks up the disk-cached file for this URI. Without one there is no EXIF
                    // data to read, and the method returns before the background is cleared.
                    File file = getInstance().getDiskCache().get(uri);
                    if (file == null) return;

                    int orientation = getCameraPhotoOrientation(file);
                    if (orientation != 0) {
                        Bitmap returnedBitmap = resizeBitmap(loadedImage, 1000, 1000);

                        if (returnedBitmap != null && (view instanceof ImageView)) {
                            ((ImageView) view).setImageBitmap(returnedBitmap);

                        }
                    }
                    // Clears the view's background after each load that found a cached file,
                    // whether or not the bitmap was replaced.
                    view.setBackgroundDrawable(null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onLoadingCancelled(String uri, View view) {

        }


        /**
         * Scales to fit within maxWidth by maxHeight, keeping the aspect ratio, and returns source
         * itself when it is already within bounds. Example: 3000x2000 into 1000x1000 gives a
         * height of 2000 * (1000/3000f), which the compound assignment truncates to 666, so
         * 1000x666. An 800x1500 image takes the else branch and becomes 533x1000.
         */
        public Bitmap resizeBitmap(Bitmap source, int maxWidth, int maxHeight) {
            int outWidth = source.getWidth();
            int outHeight = source.getHeight();
            boolean resizeNeeded = false;

            if (outWidth > maxWidth || outHeight > maxHeight) {
                resizeNeeded = true;
                if (outWidth > outHeight && outWidth > maxWidth) {
                    outHeight *= (maxWidth / (float) outWidth);
                    outWidth = maxWidth;
                } else {
                    outWidth *= (maxHeight / (float) outHeight);
                    outHeight = maxHeight;
                }
            }

            return resizeNeeded ? Bitmap.createScaledBitmap(source, outWidth, outHeight, true) : source;
        }


        public int getCameraPhotoOrientation(File imageFile) throws Exception {
            int rotate = 0;
            try {

                if (imageFile.exists()) {

                    ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
                    // A missing orientation tag makes getAttribute return null and parseInt throw;
                    // the catch below then leaves 0. Only the 90, 180 and 270 tags give non-zero
                    // degrees.
                    int ori = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                    switch (ori) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotate = 180;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotate = 90;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotate = 270;
                            break;

                        case ExifInterface.ORIENTATION_NORMAL:
                            rotate = 0;
                            break;

                        default:
                            rotate = 0;
                            break;
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return rotate;
        }


    }


    /**
     * Returns false for a null path instead of building a File from it.
     */
    private boolean doesFileExists(String fullPath) {
        if (fullPath == null) {
            return false;
        }
        File file = new File(fullPath);
        return file.exists();
    }
}
