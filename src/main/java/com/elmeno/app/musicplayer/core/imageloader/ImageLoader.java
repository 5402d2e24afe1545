/*
 * Loads cover bitmaps for image views and callbacks on BackgroundTask's shared pool. Both load
 * paths first check the memory cache under String.valueOf(model) on the calling thread. On a miss,
 * a task checks the disk cache, then (LoadBitmapTask only, for one key) the FileCache, then
 * decodes art embedded in the file at the model path, and stores any hit in the cache.
 * ImageViewTask is bound to its view through an AsyncDrawable, so a newer load for the same view
 * cancels the older one, and a stale task no longer finds its view. When nothing is found, both
 * tasks pass their callback to listener.showCover.
 */
package com.elmeno.app.musicplayer.core.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.widget.ImageView;

import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.FileCache;

import java.lang.ref.WeakReference;

/**
 * Loads bitmaps off the main thread. It tries the memory cache, then the disk cache, then
 * decodeBitmap.
 */
public class ImageLoader {
    /**
     * Used to wrap every decoded bitmap in a BitmapDrawable.
     */
    protected Resources resources;
    private ImageCache.CacheConfig cacheConfig;
    /**
     * Null until init and again after destroy; every use checks for null, so a load before init
     * goes straight to decoding and nothing is cached.
     */
    private ImageCache cache;
    private Bitmap placeholder;
    private FileCache albumArtFetcher;

    private Context context;
    private MusicLibrary listener;
    /**
     * While this is true, tasks that are not cancelled block on lock before doing any lookup.
     */
    protected boolean paused = false;
    private boolean fadeEnabled = true;
    /**
     * Set by destroy and read by tasks without locking; once true, tasks skip further lookups and
     * drop their results.
     */
    private boolean destroyed = false;
    public ImageLoader(Context context, MusicLibrary listener,FileCache albumArtFetcher)
    {
        this.albumArtFetcher=albumArtFetcher;
        this.context=context;
        resources = context.getResources();
        this.listener=listener;
    }
    /**
     * Yields the task whose AsyncDrawable is set on the view; null for a null view, for any other
     * drawable, or once the weakly held task has been collected.
     */
    private static ImageViewTask getBitmapWorkerTask(ImageView imageView) {
        if(imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if(drawable instanceof ImageLoader.AsyncDrawable) {
                ImageLoader.AsyncDrawable asyncDrawable = (ImageLoader.AsyncDrawable)drawable;
                return asyncDrawable.getTask();
            }
        }

        return null;
    }

    // Cancels the view's running task unless it already loads the same model.
    public static boolean cancelPotentialWork(Object model, AppCompatImageView imageView) {
        ImageViewTask task = getBitmapWorkerTask(imageView);
        // Returns true when a new task should start: no task is bound, or the bound one was
        // cancelled because its model differs (a null model always differs). False means the same
        // model is already loading, so the duplicate request is dropped.
        if(task != null) {
            Object bitmapData = task.model;
            if(bitmapData == null || !bitmapData.equals(model)) {
                task.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    // Placeholder drawable that keeps a weak link to the task loading into its view.
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<ImageViewTask> taskRef;

        public AsyncDrawable(Resources res, Bitmap bitmap, ImageViewTask task) {
            super(res, bitmap);
            // The reference is weak, so the drawable does not keep a finished task reachable.
            this.taskRef = new WeakReference(task);
        }

        public ImageViewTask getTask() {
            return (ImageViewTask)this.taskRef.get();
        }
    }
    /**
     * A memory hit is set at once and reported to the callback synchronously. On a miss, the
     * AsyncDrawable is set before the task runs, so getAttachedView sees this task as the view's
     * current one. drawableRes is shown if loading fails. A null model does nothing and leaves the
     * view's image as it is.
     */
    public void loadImage(Object model, AppCompatImageView imageView, ImageLoadCallback callback, Song song, int drawableRes, int position) {
        if(model != null) {
            BitmapDrawable value = null;
            if(this.cache != null) {
                value = this.cache.getBitmapFromMemCache(String.valueOf(model));
            }

            if(value != null) {
                imageView.setImageDrawable(value);
                if(callback!=null)
                {
                    callback.onBitmapLoaded(value.getBitmap());
                }
            } else if(cancelPotentialWork(model, imageView)) {
                ImageViewTask task = new ImageViewTask(model, imageView, callback, position, drawableRes,song);
                AsyncDrawable asyncDrawable = new AsyncDrawable(this.resources, this.placeholder, task);
                imageView.setImageDrawable(asyncDrawable);
                task.executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);
            }

        }
    }
    /**
     * Same memory check without a view; the callback must be non-null, since a hit calls it
     * directly. Each miss starts a new task, with no check for a duplicate model, and i is passed
     * on as the task's size.
     */
    public void loadBitmap(Object model, ImageLoadCallback callback, Parcelable parcelable, int i) {
        if(model != null) {
            BitmapDrawable value = null;
            if(this.cache != null) {
                value = this.cache.getBitmapFromMemCache(String.valueOf(model));
            }

            if(value != null) {
                callback.onBitmapLoaded(value.getBitmap());
            } else {
                new ImageLoader.LoadBitmapTask(model, callback,i,parcelable).executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);
            }

        }
    }
    private class LoadBitmapTask extends BackgroundTask {
        private Object key;
        private int size;
        private Parcelable data;
        private final ImageLoadCallback callback;
        public LoadBitmapTask(Object key, ImageLoadCallback callback, int size, Parcelable data) {
            this.key = key;
            this.callback=callback;
            this.size=size;
            this.data=data;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.loadBitmapInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.deliverResult((BitmapDrawable) result);
        }

        @Override
        protected void onCancelled(Object result) {
            this.releaseWaiters((BitmapDrawable) result);
        }

        protected BitmapDrawable loadBitmapInBackground(Void... params) {
            String key = String.valueOf(this.key);
            BitmapDrawable drawable = null;
            // Wait while loading is paused.
            synchronized(ImageLoader.this.lock) {
                // Loops until loading is not paused or the task is cancelled; releaseWaiters'
                // notifyAll wakes a cancelled task so it can leave. InterruptedException is
                // swallowed and the condition is checked again.
                while(ImageLoader.this.paused && !this.isCancelled()) {
                    try {
                        ImageLoader.this.lock.wait();
                    } catch (InterruptedException ignored) {
                        ;
                    }
                }
            }

            Bitmap bitmap;

            // Each lookup step runs only while the task is neither cancelled nor destroyed, so a
            // cancelled task stops before the next costly step.
            if (ImageLoader.this.cache != null && !isCancelled() && !destroyed)
                bitmap = ImageLoader.this.cache.getBitmapFromDiskCache(key);
            else
                bitmap = null;

            // Only the key "Absolution" is sent to albumArtFetcher, with size as the requested
            // size.
            if (bitmap == null && !this.isCancelled() && !destroyed && key.equals("Absolution")) {
                bitmap = albumArtFetcher.loadBitmap("ALBUM", key,size);
            }

            if(bitmap == null && !this.isCancelled() && !destroyed) {
                bitmap = ImageLoader.this.decodeBitmap(this.key);
            }

            // Any bitmap found, including one read from disk, is written back through
            // addBitmapToCache under the same key.
            if(bitmap != null) {
                drawable = new BitmapDrawable(ImageLoader.this.resources, bitmap);
                if(ImageLoader.this.cache != null) {
                    ImageLoader.this.cache.addBitmapToCache(key, drawable);
                }
            }

            return drawable;
        }

        /**
         * Results from a cancelled task, or arriving after destroy, are dropped. A null drawable
         * leads to listener.showCover with the callback, the parcelable and the size, instead of
         * onBitmapLoaded.
         */
        protected void deliverResult(BitmapDrawable drawable) {
            if (this.isCancelled() || ImageLoader.this.destroyed) {
                drawable = null;
            }

            if(drawable != null)
            {
                callback.onBitmapLoaded(drawable.getBitmap());

            }
            else
            {
                listener.showCover(callback,data,size);
            }
        }


        /**
         * Runs on cancellation; notifyAll wakes the tasks waiting on lock so each one checks its
         * own isCancelled again.
         */
        protected void releaseWaiters(BitmapDrawable result) {
            super.onCancelled(result);
            synchronized(ImageLoader.this.lock) {
                ImageLoader.this.lock.notifyAll();
            }
        }
    }

    /**
     * Holds its view weakly, so a view that has gone can still be collected while the task runs.
     */
    private class ImageViewTask extends BackgroundTask {
        private Object model;
        private final WeakReference<AppCompatImageView> viewRef;
        private final ImageLoadCallback callback;
        private int placeholderRes;
        private int position;
        private Song song;

        public ImageViewTask(Object model, AppCompatImageView imageView, ImageLoadCallback callback, int position, int placeholderRes, Song song) {
            this.model = model;
            this.viewRef = new WeakReference(imageView);
            this.callback=callback;
            this.placeholderRes=placeholderRes;
            this.position=position;
            this.song = song;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.loadBitmapInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.deliverResult((BitmapDrawable) result);
        }

        @Override
        protected void onCancelled(Object result) {
            this.releaseWaiters((BitmapDrawable) result);
        }

        protected BitmapDrawable loadBitmapInBackground(Void... params) {
            String key = String.valueOf(this.model);
            BitmapDrawable drawable = null;
            // Wait while loading is paused.
            synchronized(ImageLoader.this.lock) {
                while(ImageLoader.this.paused && !this.isCancelled()) {
                    try {
                        ImageLoader.this.lock.wait();
                    } catch (InterruptedException ignored) {
                        ;
                    }
                }
            }

            Bitmap bitmap;

                // Also requires the view to be bound to this task still; if the view was rebound
                // to another model, the disk lookup and decode are skipped.
                if (ImageLoader.this.cache != null && !this.isCancelled() && this.getAttachedView() != null && !destroyed) {
                    bitmap = ImageLoader.this.cache.getBitmapFromDiskCache(key);
                }
                else
                {
                    bitmap = null;
                }

            if(bitmap == null && !this.isCancelled() && this.getAttachedView() != null && !destroyed) {
                bitmap = ImageLoader.this.decodeBitmap(this.model);
            }

            if(bitmap != null) {
                drawable = new BitmapDrawable(ImageLoader.this.resources, bitmap);
                if(ImageLoader.this.cache != null) {
                    ImageLoader.this.cache.addBitmapToCache(key, drawable);
                }
            }

            return drawable;
        }

        /**
         * On success the image fades in and the callback is not called. Otherwise the placeholder
         * resource is set (only if the view is still bound) and listener.showCover receives the
         * callback, the song and the position.
         */
        protected void deliverResult(BitmapDrawable drawable) {
            if (this.isCancelled() || ImageLoader.this.destroyed) {
                drawable = null;
            }

            AppCompatImageView imageView = this.getAttachedView();
            if(drawable != null && imageView != null) {
                ImageLoader.this.setImageWithFade(imageView, drawable);
            } else {
                if(imageView != null) {
                    imageView.setImageResource(this.placeholderRes);
                }
                listener.showCover(callback,song,position);
            }
        }

        protected void releaseWaiters(BitmapDrawable result) {
            super.onCancelled(result);
            synchronized(ImageLoader.this.lock) {
                ImageLoader.this.lock.notifyAll();
            }
        }

        // Returns the view only while it is still bound to this task.
        private AppCompatImageView getAttachedView() {
            AppCompatImageView imageView = viewRef.get();
            return (imageView!=null)?(this == ImageLoader.getBitmapWorkerTask(imageView) ? imageView : null):null;
        }
    }

    protected class CommandTask extends BackgroundTask {

        /**
         * args[0] selects the command: 0 resume, 1 pause, 2 flush, 3 destroy, and any other value
         * does nothing. These tasks are started with execute, on AsyncTask's default executor, not
         * the shared pool.
         */
        protected Void runCommand(Object... args) {

            switch(((Integer)args[0]).intValue()) {
                case 0:
                    ImageLoader.this.resume();
                    break;
                case 1:
                    ImageLoader.this.pause();
                    break;
                case 2:
                    ImageLoader.this.flush();
                    break;
                case 3:
                    ImageLoader.this.destroy();
            }

            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return this.runCommand(objects);
        }
    }

    /**
     * Decodes the cover art embedded in a song file; the model is the file's path.
     */
    protected Bitmap decodeBitmap(Object model) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(String.valueOf(model));
            byte[] art = retriever.getEmbeddedPicture();
            return art == null ? null : BitmapFactory.decodeByteArray(art, 0, art.length);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Gets the cache for config through ImageCache.getInstance with the fragment manager, then
     * queues command 1, which calls cache.pause off the calling thread.
     */
    public void init(FragmentManager m, ImageCache.CacheConfig config) {

        this.cacheConfig = config;
        cache = ImageCache.getInstance(m,this.cacheConfig);
        new ImageLoader.CommandTask().execute(Integer.valueOf(1));
    }

    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
    }

    protected ImageCache getImageCache() {
        return cache;
    }

    /**
     * Cross-fades from transparent to the new image over 200 ms, with the placeholder bitmap set
     * as the background beneath it; with fading off, the drawable is set directly.
     */
    private void setImageWithFade(AppCompatImageView imageView, Drawable newImage) {
        if(fadeEnabled ) {
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(imageView.getContext().getResources().getColor( android.R.color.transparent)), newImage});
            imageView.setBackgroundDrawable(new BitmapDrawable(this.resources, this.placeholder));
            imageView.setImageDrawable(td);
            td.startTransition(200);
        } else {
            imageView.setImageDrawable(newImage);
        }

    }
    /**
     * Monitor shared by every load task for the pause wait and the cancellation wake-up.
     */
    private final Object lock = new Object();
    protected void pause() {
        if(this.cache != null) {
            this.cache.pause();
        }
    }

    protected void resume() {
        if(this.cache != null) {
            this.cache.resume();
        }

    }

    protected void flush() {
        if(this.cache != null) {
            this.cache.flush();
        }
    }

    /**
     * Sets the flag before closing, so tasks already running drop their results; clearing the
     * cache makes later loads run uncached.
     */
    protected void destroy() {
        this.destroyed = true;
        if(this.cache != null) {
            this.cache.close();
            this.cache = null;
        }
    }

    /**
     * Queues command 0, so cache.resume runs off the calling thread.
     */
    public void resumeAsync() {
        new ImageLoader.CommandTask().execute(Integer.valueOf(0));

    }
}
