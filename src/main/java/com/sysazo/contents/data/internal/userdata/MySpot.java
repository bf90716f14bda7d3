/*
 * Serializable saved-spot record with public fields for name, coordinates, IDs, contact details
 * and folder. It converts itself into ContentValues for the user data database, keyed by column
 * names from UserDataDBConsts. Name and address are cut to 40 characters before storage, and the
 * other fields are written as they are, including nulls.
 */
package com.sysazo.contents.data.internal.userdata;

import android.content.ContentValues;

import com.sysazo.contents.db.userdata.UserDataDBConsts;

import java.io.Serializable;

/**
 * マイスポットのデータモデルです.
 * 
 */
public class MySpot implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 名称の最大文字数 */
    private static final int MAX_SPOTNAME_LENGTH = 40;

    /** 住所の最大文字数 */
    private static final int MAX_ADDRESS_LENGTH = 40;

    public String name;

    public int lon;

    public int lat;

    public String nodeId;

    public String address;

    public String tel;

    public String note;

    public String provId;

    public String spotId;

    public String cateCode;

    public String advId;

    public String folderId;

    /**
     * データベース保存用に適した型に変換します.
     * 
     * @return 変換した値
     */
    public ContentValues convertToContentValues() {
        ContentValues values = new ContentValues();
        // A name longer than 40 characters keeps only its first 40. Shorter names and null names
        // are stored unchanged.
        values.put(UserDataDBConsts.Fields.NAME.getName(), limitLength(name, MAX_SPOTNAME_LENGTH));
        values.put(UserDataDBConsts.Fields.LON.getName(), lon);
        values.put(UserDataDBConsts.Fields.LAT.getName(), lat);
        values.put(UserDataDBConsts.Fields.NODE_ID.getName(), nodeId);
        values.put(UserDataDBConsts.Fields.TEL.getName(), tel);
        values.put(UserDataDBConsts.Fields.NOTE.getName(), note);
        values.put(UserDataDBConsts.Fields.PROV_ID.getName(), provId);
        values.put(UserDataDBConsts.Fields.SPOT_ID.getName(), spotId);
        values.put(UserDataDBConsts.Fields.CATE_CODE.getName(), cateCode);
        values.put(UserDataDBConsts.Fields.ADV_ID.getName(), advId);
        // The address follows the same 40-character limit as the name.
        values.put(UserDataDBConsts.Fields.ADDRESS.getName(), limitLength(address, MAX_ADDRESS_LENGTH));
        values.put(UserDataDBConsts.Fields.FOLDER_ID.getName(), folderId);
        return values;
    }

    /**
     * 最大文字数で文字列をカットします.
     * 
     * @param text カットする文字列
     * @param length 最大文字数
     * @return カットされた文字列
     */
    private static String limitLength(String text, int length) {
        // substring throws when the text is shorter than the limit or is null. Both cases are
        // caught, and the original text is returned. Example: a 12-character name stays whole, a
        // 40-character name is unchanged, and a 45-character name becomes its first 40 characters.
        try {
            text = text.substring(0, length);
        } catch (IndexOutOfBoundsException e) {
        } catch (NullPointerException e) {
        }
        return text;
    }
}
