/*
 * Extracts a password-protected archive entry by entry and lets the caller send chosen entries to
 * other directories. Callers register name filters with setSpecifyInflateFile and a listener with
 * setSpecifyInflateListener. inflate forces per-entry mode so that the overridden writeZipFile
 * sees each header. For an entry that matches a filter, the listener returns the target directory,
 * or an empty value to skip the entry; all other entries go to the default output directory.
 */
package com.sysazo.trafficmap.util;

import android.text.TextUtils;

import net.lingala.zip4j.ZipFile;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.model.FileHeader;

import net.lingala.zip4j.exception.ZipException;

/**
 * Resourceデータを任意に解凍するクラス
 */
public class SortDataInflater extends EncryptedZipFileInflater {

    /**
     * 分岐処理を行う際に実装するリスナー郡
     */
    public interface SpecifyInflateListener {

        /**
         * Zipファイルエントリが保持しているファイルエントリに対して、直接解凍出力処理を行う場合。
         *
         * @param builder 必須.
         * @param rootPath 必須.
         * @param entryFileName 必須.
         * @param file Zipの解凍ファイルエントリの設定されたフィルタにヒットしたファイルオブジェクト.
         * @return Zipファイル出力先配置するパス.
         */
        String getSpecifyInflateDirectory(SortDataInflater builder, String rootPath, String entryFileName, SpecifyInflateFile file);
    }

    /**
     * A name filter carrying a caller-supplied tag, which the listener can use to tell filters
     * apart. As an inner class, each instance holds a reference to its SortDataInflater.
     */
    public class SpecifyInflateFile {

        /** ファイル名.  */
        final String mFileName;

        /** 末端一致の場合、true. */
        final boolean mEndsWith;

        /** Tag.  */
        final int mTag;

        SpecifyInflateFile(String fileName, boolean endsWith, int tag) {
            mFileName = fileName;
            mEndsWith = endsWith;
            mTag = tag;
        }

        /**
         * Suffix matching is case-sensitive, while exact matching ignores case. With mEndsWith
         * set, "data/a.PNG" does not match "png"; without it, "A.txt" matches "a.txt", but only
         * when the entry's full name, directories included, is equal.
         */
        public boolean equal(String name) {
            if (mEndsWith) {
                return name.endsWith(mFileName);
            }
            return name.equalsIgnoreCase(mFileName);
        }

        public int getTag() {
            return mTag;
        }
    }

    /**
     * 分岐処理が生じるリスナー.
     * なお監視対象は全エントリ
     */
    SpecifyInflateListener mSpecifyInflateListener = null;

    /**
     * 分岐処理が生じるZipエントリ郡
     */
    ArrayList<SpecifyInflateFile> mSpecifyInflateFiles = null;

    public SortDataInflater(String zipFile, String password) {
        super(zipFile, password);
    }

    public SortDataInflater(String zipFile, File inflatablePath, String password) {
        super(zipFile, inflatablePath, password);
    }

    /**
     * フィルターのリスナーをセット.
     */
    public void setSpecifyInflateListener(SpecifyInflateListener listener) {
        mSpecifyInflateListener = listener;
    }

    /**
     * フィルター処理対象のファイルを登録.
     */
    public void setSpecifyInflateFile(String fileName, boolean endsWith, int tag) {
        // Empty names are ignored. The list is created on first use, and duplicates are kept, with
        // the filter added first taking precedence.
        if (TextUtils.isEmpty(fileName)) return;

        if (mSpecifyInflateFiles == null) {
            mSpecifyInflateFiles = new ArrayList<SpecifyInflateFile>();
        }
        mSpecifyInflateFiles.add(new SpecifyInflateFile(fileName, endsWith, tag));
    }

    /**
     * すべて解凍しない
     */
    @Override
    public void inflate() {
        // Forces per-entry extraction so that writeZipFile runs for each header; otherwise
        // extractAll would bypass the filters.
        setEnableExtractAll(false);
        super.inflate();
    }

    /**
     * 解凍されたデータ内の名前を検索.
     */
    public SpecifyInflateFile equalSpecifyInflateFile(String name) {
        // Returns the first registered filter that matches, in registration order, or null when no
        // filter matches or none are set.
        if (mSpecifyInflateFiles == null || mSpecifyInflateFiles.size() == 0 || TextUtils.isEmpty(name)) {
            return null;
        }
        for (SpecifyInflateFile file : mSpecifyInflateFiles) {
            if (file.equal(name)) {
                return file;
            }
        }
        return null;
    }

    @Override
    protected void writeZipFile(ZipFile inputStream, FileHeader outputStream, String outputDirPath) throws CloneNotSupportedException,
            ZipException {
        String entryFileName = outputStream.getFileName();
        // Without a listener, the filters are ignored and every entry goes to outputDirPath.
        if (mSpecifyInflateListener != null) {
            SpecifyInflateFile file = equalSpecifyInflateFile(entryFileName);
            if (file != null) {
                String directory = mSpecifyInflateListener.getSpecifyInflateDirectory(this, outputDirPath, entryFileName, file);
                // A matched entry goes only to the listener's directory. An empty or null answer
                // skips the entry entirely, and the return keeps the entry out of the default
                // directory.
                if (!TextUtils.isEmpty(directory)) {
                    super.writeZipFile(inputStream, outputStream, directory);
                }
                return;
            }
        }
        super.writeZipFile(inputStream, outputStream, outputDirPath);
    }

    /**
     * Overridden as a no-op, so the per-entry callback does nothing in this class.
     */
    @Override
    protected void onLoadedFileInZip(String rootPath, String entryFileName) {
        // 用途無しタイミングスキップ
    }
}
