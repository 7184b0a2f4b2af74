/*
 * Sets up Glide when it starts. Decoded images prefer ARGB_8888, and the disk cache goes in
 * huawen/glideCache under the external storage root. The cache holds about 100 MB. No components
 * are registered.
 */
package com.torteza.app.android.article.huawen.news.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

/**
 * Glide缓存配置
 */
public class HuaWenGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //设置Glide默认图片格式为ARGB8888
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        // The path is the external storage root plus "/huawen/glideCache".
        String cacheDir = Environment.getExternalStorageDirectory() + "/" + "huawen" + File.separator + "glideCache";
        File cacheFiles = new File(cacheDir);
        // mkdirs also creates the parent huawen folder if it is missing.
        if (!cacheFiles.exists())
            cacheFiles.mkdirs();
        // The size is 100 * 1000 * 1000 = 100,000,000 bytes, which is about 95.4 MiB.
        builder.setDiskCache(new DiskLruCacheFactory(cacheDir, 100 * 1000 * 1000));//设置缓存大小
    }

    /**
     * Leaves the registry untouched, so Glide's default components stay in use.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    }
}
