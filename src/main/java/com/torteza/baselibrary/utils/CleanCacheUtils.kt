/*
 * The size report and the clearing walk the same directories: the internal cache, the external
 * cache when present, and huawen/glideCache on external storage.
 */
package com.torteza.baselibrary.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Size and clearing of the app caches, Glide's disk cache (see HuaWenGlideModule) included.
 */
object CleanCacheUtils {
    private fun cacheDirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir,
            File(Environment.getExternalStorageDirectory(), "huawen/glideCache"))

    /**
     * A directory that cannot be listed counts as 0 bytes, and a missing file's length is also 0.
     */
    private fun sizeOf(file: File): Long =
            if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0 else file.length()

    fun getTotalCacheSize(context: Context): String = formatSize(cacheDirs(context).sumOf { sizeOf(it) })

    fun clearAllCache(context: Context) {
        // Only the contents are deleted; the directories themselves stay.
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    // "0KB", "12.3KB", "1.2MB", ...
    private fun formatSize(bytes: Long): String {
        val units = arrayOf("KB", "MB", "GB", "TB")
        // Example: 1,536,000 bytes is 1500 KB, and one division gives 1.46484375 MB, which rounds
        // to 1.5MB; sizes stop growing units at TB.
        var size = bytes / 1024.0
        var unit = 0
        while (size >= 1024 && unit < units.size - 1) {
            size /= 1024
            unit++
        }
        return BigDecimal(size).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + units[unit]
    }
}
