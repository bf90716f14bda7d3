/*
 * Describes one camera spot through its id, names, office, road, coordinates and image entries. It
 * is either filled by deserialization through the no-argument constructor or built from a stored
 * LiveCameraData record. That record supplies only the id, name, address, road and coordinates, so
 * office, road type and images stay null. Latitude and longitude are read through a nested
 * coordinate object.
 */
package com.sysazo.contents.data.gson.livecamera;

import com.sysazo.contents.data.internal.livecamera.LiveCameraData;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveCameraSpotInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String office;
    private String location;
    private String road;
    private String road_type;
    private Coord coord;
    private ArrayList<LiveCameraSpotInfoImages> images;

    /**
     * Copies fields from the stored record; the record's address becomes location, and a new Coord
     * is always created here.
     */
    public LiveCameraSpotInfo(LiveCameraData daoCamera) {
        super();

        coord = new Coord();
        coord.lat = daoCamera.getLat();
        coord.lon = daoCamera.getLon();
        id = daoCamera.getId();
        location = daoCamera.getAddress();
        name = daoCamera.getName();
        road = daoCamera.getRoad();
    }

    /**
     * Returns -1 when no coordinate object exists; otherwise returns the stored integer latitude
     * unchanged.
     */
    public int getLatitude() {
        return coord == null ? -1 : coord.getLatitude();
    }

    public int getLongitude() {
        return coord == null ? -1 : coord.getLongitude();
    }

    /**
     * As a non-static inner class, each Coord keeps a reference to the spot that encloses it.
     */
    private class Coord implements Serializable {

        private static final long serialVersionUID = 1L;

        private int lat;
        private int lon;

        public int getLatitude() {
            return lat;
        }

        public int getLongitude() {
            return lon;
        }
    }

    public LiveCameraSpotInfo() {
        super();
    }

    public Coord getCoordList() {
        return coord;
    }

    public String getId() {
        return id;
    }

    public ArrayList<LiveCameraSpotInfoImages> getImageList() {
        return images;
    }

    public String getLocation() {
        return location;
    }

    public String getOffice() {
        return office;
    }

    public String getRoadName() {
        return road;
    }

    public String getRoadType() {
        return road_type;
    }

    public String getSpotName() {
        return name;
    }
}
