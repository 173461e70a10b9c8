/*
 * Every query looks up the entry by the handle's current path again, so nothing is cached and the
 * zip must stay open while handles are in use. Paths use forward slashes, as zip entry names do,
 * so backslashes are turned into slashes. The root of the archive is the empty path.
 */
package com.renreto.carrom.utils;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Read-only handle on one entry of a zip file, named by its path inside the archive. Children and
 * parents stay inside the same archive, as TextureAtlasLoader needs.
 */
public class ArchiveFileHandle extends FileHandle {

    private final ZipFile archive;

    public ArchiveFileHandle(ZipFile archive, String fileName) {
        super(fileName.replace('\\', '/'), Files.FileType.Classpath);
        this.archive = archive;
    }

    private ZipEntry entry() {
        // Returns null when there is no entry with this exact name.
        return archive.getEntry(path());
    }

    @Override
    public InputStream read() {
        ZipEntry entry = entry();
        // A missing entry throws instead of returning null.
        if (entry == null) throw new GdxRuntimeException("File not found in archive: " + path());
        try {
            return archive.getInputStream(entry);
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file from archive: " + path(), e);
        }
    }

    @Override
    public boolean exists() {
        return entry() != null;
    }

    @Override
    public long length() {
        ZipEntry entry = entry();
        // A missing entry gives 0; ZipEntry.getSize can also give -1 when the size is unknown.
        return entry == null ? 0 : entry.getSize();
    }

    @Override
    public FileHandle child(String name) {
        // At the root no slash is added, so "" with "a.png" gives "a.png".
        return new ArchiveFileHandle(archive, path().isEmpty() ? name : path() + "/" + name);
    }

    @Override
    public FileHandle parent() {
        int slash = path().lastIndexOf('/');
        // "atlas/a.png" gives "atlas", while "a.png" gives the root "".
        return new ArchiveFileHandle(archive, slash < 0 ? "" : path().substring(0, slash));
    }
}
