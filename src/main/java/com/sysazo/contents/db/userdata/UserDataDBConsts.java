package com.sysazo.contents.db.userdata;

public final class UserDataDBConsts {
    /**
     * Each constant ties one kind of user data to its loader ID, the JSON keys used to receive, edit
     * and delete it, and the table or database file it is stored in.
     */
    public enum Config {

        SPOT_HISTORY(1, "spotHistoryList", "editSpotHistoryList", "editSpotHistoryResultList", "deleteSpotHistoryList", "deleteSpotHistoryResultList", "SPOT_HISTORY_T", true),
        MY_SPOT(2, "mySpotList", "editMySpotList", "editMySpotResultList", "deleteMySpotList", "deleteMySpotResultList", "MY_SPOT_T", true),
        MY_FOLDER(3, "myFolderList", "editMyFolderList", "editMyFolderResultList", "deleteMyFolderList", "deleteMyFolderResultList", "MY_FOLDER_T", true),
        MY_HOME(4, "myHome", "editMyHome", "editMyHomeResult", "isDeleteMyHome", "", "MY_AREA_T", false),
        USER_ROUTE(5, "myRouteList", "editMyRouteList", "editMyRouteResultList", "deleteMyRouteList", "deleteMyRouteResultList", "USERROUTE_T", true),
        MY_SPOT_ROUTE_HISTORY_DB(6, "MY_SPOT_ROUTE_HISTORY_DB", "", "", "", "", "MySpotRouteHistoryDataBase.db", true),
        MY_OFFICE(7, "myOffice", "editMyOffice", "editMyOfficeResult", "isDeleteMyOffice", "", "MY_OFFICE_T", false),;

        private final int mLoaderId;
        private final String mReceiveJsonPara;
        private final String mEditJsonPara;
        private final String mResultJsonPara;
        private final String mDeleteJsonPara;
        private final String mDeleteResultJsonPara;
        private final String mPath;
        private final boolean mIsArray;

        /**
         * Argument order matters because every parameter but the last is a String. Swapping two keys
         * still compiles but reads or writes the wrong JSON field.
         */
        Config(int loaderId,
               String receiveJsonPara,
               String editJsonPara,
               String resultJsonPara,
               String deleteJsonPara,
               String deleteResultJsonPara,
               String path,
               boolean isArray){
            mLoaderId = loaderId;
            mReceiveJsonPara = receiveJsonPara;
            mEditJsonPara = editJsonPara;
            mResultJsonPara = resultJsonPara;
            mDeleteJsonPara = deleteJsonPara;
            mDeleteResultJsonPara = deleteResultJsonPara;
            mPath = path;
            mIsArray = isArray;
        }

        public String getDeleteJsonPara() {
            return mDeleteJsonPara;
        }

        public String getDeleteResultJsonPara() {
            return mDeleteResultJsonPara;
        }

        public String getEditJsonPara() {
            return mEditJsonPara;
        }

        /**
         * Loader IDs run from 1 to 7 and each is used by exactly one constant.
         */
        public int getId() {
            return mLoaderId;
        }

        public String getPath() {
            return mPath;
        }

        public String getReceiveJsonPara() {
            return mReceiveJsonPara;
        }
        public String getResultJsonPara() {
            return mResultJsonPara;
        }

        /**
         * This is false only for MY_HOME and MY_OFFICE, whose keys name a single value rather than a
         * list.
         */
        public boolean isArray() {
            return mIsArray;
        }
    }

    /**
     *
     * DBカラム情報
     */
    public enum Fields {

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
        Fields(String fieldName) {
            mFieldName = fieldName;
        }

        public String getName() {
            return mFieldName;
        }
    }
}
