/*
 * Extracts a password-protected zip archive with zip4j, either all at once or entry by entry.
 * inflate opens the archive at the inherited mFilePath and hands it to doInflate. doInflate checks
 * that the file is a zip, applies the password, and then either extracts everything into the
 * directory from makeInflateDirectoryPath or walks each file header, calling writeZipFile and then
 * onLoadedFileInZip so subclasses can redirect or observe each entry. getEntryFiles lists entry
 * names without extracting them.
 */
package com.sysazo.trafficmap.util;

import net.lingala.zip4j.ZipFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.model.FileHeader;

import net.lingala.zip4j.exception.ZipException;

/**
 * パスワード付きのZipファイル解凍
 */
public class EncryptedZipFileInflater extends ZipInflater {

    private final String mPassword;

    /**
     * Defaults to true; when false, doInflate extracts entry by entry so that the writeZipFile and
     * onLoadedFileInZip hooks run.
     */
    private boolean mIsExtractAll = true;

    public EncryptedZipFileInflater(String zipFile, String password) {
        super(zipFile);
        mPassword = password;
    }

    public EncryptedZipFileInflater(String zipFile, File inflatablePath, String password) {
        super(zipFile, inflatablePath);
        mPassword = password;
    }

    public void setEnableExtractAll(boolean enable) {
        mIsExtractAll = enable;
    }

    protected void doInflate(ZipFile zipFile) throws Exception {
        try {
            if (!zipFile.isValidZipFile()) {
                throw new RuntimeException("This file is not zip file.");
            }

            // The password must be set before any extraction; a null mPassword makes toCharArray
            // throw, and the catch below wraps that exception.
            zipFile.setPassword(mPassword.toCharArray());

            final String outputDirPath = makeInflateDirectoryPath();
            if (mIsExtractAll) {
                zipFile.extractAll(outputDirPath);
            } else {
                List<?> headerList = zipFile.getFileHeaders();
                for (Object item : headerList) {
                    FileHeader entry = (FileHeader)item;
                    final String entryName = entry.getFileName();
                    writeZipFile(zipFile, entry, outputDirPath);
                    onLoadedFileInZip(outputDirPath, entryName);
                }
            }
        } catch (Exception e) {
            // Every failure, including the not-a-zip RuntimeException, is wrapped in a checked
            // Exception, and inflate wraps it again in a RuntimeException.
            throw new Exception(e);
        }
    }

    /**
     * inputStream is the open archive and outputStream is the entry's header; a subclass overrides
     * this to choose a different directory for each entry.
     */
    protected void writeZipFile(ZipFile inputStream, FileHeader outputStream, String outputDirPath) throws CloneNotSupportedException, ZipException {
        inputStream.extractFile(outputStream, outputDirPath);
    }

    @Override
    public void inflate() {
        try {
            doInflate(new ZipFile(mFilePath));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ArrayList<String> getEntryFiles() {
        try {
            // Names follow the header order of the archive; the password is set, but nothing is
            // extracted.
            ArrayList<String> files = new ArrayList<String>();
            final ZipFile zipFile = new ZipFile(mFilePath);
            zipFile.setPassword(mPassword.toCharArray());
            for (Object item : zipFile.getFileHeaders()) {
                final FileHeader header = (FileHeader)item;
                files.add(header.getFileName());
            }
            return files;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
