package com.sysazo.contents.db.userdata;

/**
 *
 * DBカラム情報
 */
public enum UserDataDBConsts$Fields {

    ID("ID"),
    NAME("NAME"),
    AREA_NAME("AREA_NAME"),
    LON("LON"),
    LAT("LAT"),
    AREA_LON("AREA_LON"),
    AREA_LAT("AREA_LAT"),
    NODE_ID("NODE_ID"),
    TEL("TEL"),
    NOTE("NOTE"),
    ADDRESS("ADDRESS"),
    CLASS_NAME("CLASS_NAME"),
    PROV_ID("PROV_ID"),
    SPOT_ID("SPOT_ID"),
    CATE_CODE("CATE_CODE"),
    ADV_ID("ADV_ID"),
    ZIP_CODE("ZIP_CODE"),
    AREA_CODE("AREA_CODE"),
    FOLDER_ID("FOLDER_ID"),
    FOLDER_NAME("FOLDER_NAME"),
    KEY("KEY"),
    REGISTER_TIME("REGISTER_TIME"),
    UPDATE_TIME("UPDATE_TIME"),
    PARA("PARA"),
    PARA_TYPE("PARA_TYPE"),
    DEL("DEL"),
    SEND("SEND");

    private String mFieldName;
    /**
     * The column name is spelled the same as the constant. Callers use getName() rather than
     * name(), so renaming a constant does not change the column it maps to.
     */
    UserDataDBConsts$Fields(String fieldName) {
        mFieldName = fieldName;
    }

    public String getName() {
        return mFieldName;
    }
}
