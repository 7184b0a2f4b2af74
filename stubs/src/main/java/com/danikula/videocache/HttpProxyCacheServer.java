// Stand-in for com.danikula.videocache.HttpProxyCacheServer: plain, no local caching proxy (it would outgrow its one caller); URLs play directly.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

/**
 * build() ignores the cache size, file count and directory kept by the Builder, while the library
 * uses them to bound and place its disk cache.
 */
public class HttpProxyCacheServer {
    public String getProxyUrl(String url) {
        return url;
    }

    public static class Builder {
        private final Context context;
        private long maxCacheSize;
        private int maxCacheFilesCount;
        private File cacheDirectory;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder maxCacheSize(long size) {
            maxCacheSize = size;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public Builder cacheDirectory(File dir) {
            cacheDirectory = dir;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
