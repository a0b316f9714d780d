package tv.zalvatec.android.global.image;

import android.content.Context;

import java.io.File;

/**
 * The image file cache: files in the cache folder named by the MD5 of their address.
 */
class FileCache {

    static void clear(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().matches("[0-9a-f]{32}")) {
                file.delete();
            }
        }
    }
}
