package com.sysazo.contents.db.local;

public final class LocalDatabaseConsts {
    public enum Table {

        TrafficRoadHistory("traffic_road_history_t", 1, "traffic_road_history"),
        SpotSearchInputHistory("spot_search_input_history_t", 2, "spot_search_input_history"),
        LiveCameraHistory("livecamera_history_t", 3, "livecamera_history"),;

        /**
         * The SQL table name; LocalDatabaseProvider passes it to every insert, update, delete and
         * query.
         */
        public final String name;

        public final int umCode;
        public final String umPath;

        private Table(String name, int umCode, String umPath) {
            this.name = name;
            this.umCode = umCode;
            this.umPath = umPath;
        }

        public String getName() {
            return name;
        }

    }
}
