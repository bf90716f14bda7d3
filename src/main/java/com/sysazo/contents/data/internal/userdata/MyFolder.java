/*
 * Serializable pair of a folder ID and a folder name, whose string form is just the name.
 */
package com.sysazo.contents.data.internal.userdata;

import java.io.Serializable;

/**
 * マイフォルダのデータモデルです.
 * 
 */
public class MyFolder implements Serializable {

    private static final long serialVersionUID = 1L;

    public MyFolder(String folderId, String folderName) {
        super();
        this.folderId = folderId;
        this.folderName = folderName;
    }

    public String folderId;

    public String folderName;

    @Override
    public String toString() {
        // Returns null when the folder was built with a null name.
        return folderName;
    }
}
