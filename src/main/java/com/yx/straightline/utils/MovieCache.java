/*
 * Lazily creates a single shared string-keyed cache of decoded Movie objects.
 */
package com.yx.straightline.utils;

import android.graphics.Movie;
import android.support.v4.util.LruCache;

public class MovieCache {
    private static MovieCache movieCache;

    private MovieCache() {
    }

    public static MovieCache getInstance() {
        if (movieCache == null) {
            movieCache = new MovieCache();
        }
        return movieCache;
    }

    private LruCache<String, Movie> movie;

    public LruCache<String, Movie> getMovie() {
        if (movie == null) {
            // Plain LruCache counts each entry as size 1, so this bounds the number of entries
            // rather than bytes.
            movie = new LruCache<String, Movie>(1024 * 1024);
        }
        return movie;
    }

    /**
     * Clears whichever cache is passed in, which need not be the singleton's.
     */
    public void clearMovie(LruCache<String, Movie> movie) {
        if (movie != null) {
            if (movie.size() > 0) {
                movie.evictAll();
            }
        }
    }
}
