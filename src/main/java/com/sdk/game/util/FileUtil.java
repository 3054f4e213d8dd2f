package com.sdk.game.util;

import java.io.File;

public class FileUtil {

    public static class CreateDirectoryException extends Exception {
        public CreateDirectoryException(String message) {
            super(message);
        }
    }

    /**
     * Deletes a file, or a directory with everything in it. Returns false when something was left.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * An existing directory counts as success.
     */
    public static void mkdirs(File dir) throws CreateDirectoryException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new CreateDirectoryException("can't create directory " + dir.getAbsolutePath());
        }
    }
}
