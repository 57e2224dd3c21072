/*
 * Checks for and deletes files given by path. A null path counts as absent, and deleting it does
 * nothing.
 */
package com.welrovan.theme.store.util;

import java.io.File;

public class ThemeFileUtil {

    /**
     * A null path does not exist.
     */
    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
