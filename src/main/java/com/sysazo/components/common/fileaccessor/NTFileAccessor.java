/*
 * Abstract base for native file accessors. openReader, getFilePath and close all pass nativeHandle
 * to the "FileAccessor" library, which is loaded when the class initializes; subclasses supply
 * clone.
 */
package com.sysazo.components.common.fileaccessor;

public abstract class NTFileAccessor implements Cloneable {
    /**
     * Starts at 0 here and returns to 0 after close.
     */
    protected long nativeHandle = 0;

    static {
        System.loadLibrary("FileAccessor");
    }

    public NTFileAccessor() {
    }

    public NTFileReader openReader(final String path) {
        long handle = createReader(nativeHandle, path);
        // A zero handle from native code means no reader was created, and callers get null
        // instead.
        if(handle == 0){
            return null;
        }

        return new NTFileReader(handle);
    }

    public void close() {
        destroy(nativeHandle);
        nativeHandle = 0;
    }

    @Override
    public abstract NTFileAccessor clone();
    protected native long clone(long ptr);
    protected native long createAccessor(long ptr, final String path);
    protected native long createReader(long ptr, final String path);
    protected native void destroy(long ptr);
    protected native String getPath(long ptr);

    /**
     * Get File Path.
     * @return File Path.
     */
    public String getFilePath(){
        return getPath(nativeHandle);
    }

    /**
     * Get Native Handle.
     * @return nativeHandle.
     */
    public long getNativeHandle() {
        return nativeHandle;
    }
}
