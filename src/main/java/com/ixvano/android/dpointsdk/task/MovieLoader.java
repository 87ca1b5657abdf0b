package com.ixvano.android.dpointsdk.task;

import android.graphics.Movie;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.util.AppLogger;

/**
 * Decodes a downloaded card design animation (a file path) and hands the movie (null on failure)
 * with its name to the listener on the main thread; a cancelled load reports nothing.
 */
public class MovieLoader extends AsyncTask<Void, Void, Movie> {
    private static final String TAG = MovieLoader.class.getSimpleName();

    /** Hears the end of a load. */
    public interface MovieLoadListener {
        /**
         * @param movie the decoded animation, or null when it could not be read
         * @param imageName the file that was loaded
         */
        void onMovieLoaded(@Nullable Movie movie, @NonNull String imageName);
    }

    private final String imageName;
    private final MovieLoadListener listener;

    /**
     * @param imageName file path of the animation
     * @param listener hears the result
     */
    public MovieLoader(@NonNull String imageName, MovieLoadListener listener) {
        this.imageName = imageName;
        this.listener = listener;
    }

    @Override
    protected Movie doInBackground(Void... voids) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(imageName))) {
            return Movie.decodeStream(in);
        } catch (IOException e) {
            AppLogger.warn(TAG, "cannot read " + imageName + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Movie movie) {
        if (listener != null) {
            listener.onMovieLoaded(movie, imageName);
        }
    }
}
