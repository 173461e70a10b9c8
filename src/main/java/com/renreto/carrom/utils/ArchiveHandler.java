/*
 * Copies an internal asset into a new temporary file and returns a handle to it. On any failure it
 * prints the stack trace and returns null. The file is marked for deletion when the JVM exits.
 */
package com.renreto.carrom.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

public class ArchiveHandler {
    private static final String ARCHIVE_NAME = "archive.bin";

    public static void dispose() {

    }

    public static FileHandle init(String path) {
        try {

            FileHandle handle = null;
            File file = File.createTempFile("archive", "");
            file.deleteOnExit();
            handle = new FileHandle(file);

            if (!handle.exists()) {
                handle.file().createNewFile();
            }
            // append is false, so the copy replaces anything already in the file.
            handle.writeBytes(Gdx.files.internal(path).readBytes(), false);
            return handle;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
