/*
 * Maps asset names to ArchiveFileHandle entries inside a zip archive for asset loading. The
 * archive is read at each resolve call, so set it first.
 */
package com.renreto.carrom.utils;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

import java.util.zip.ZipFile;

public class ArchiveFileHandleResolver implements FileHandleResolver {
    private ZipFile archive;

    @Override
    public FileHandle resolve(String fileName) {
        return new ArchiveFileHandle(archive, fileName);
    }

    public void setZipFile(ZipFile file) {
        archive = file;
    }

    public ArchiveFileHandleResolver() {
    }

    public ArchiveFileHandleResolver(ZipFile archive) {
        this.archive = archive;
    }
}
