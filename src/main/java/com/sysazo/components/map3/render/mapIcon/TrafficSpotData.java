package com.sysazo.components.map3.render.mapIcon;

import java.util.List;

/**
 * Class that saves the information of the traffic map icon.
 */
public class TrafficSpotData {

    /**
     * The mesh code.
     */
    private String mesh;

    /**
     * The information of the map icon.
     */
    private byte[] dataBytes;
    /**
     * The binary bitmap data of the map icon.
     */
    private byte[] iconBytes;

    /**
     * The location list of the map icon.
     */
    private List<NTTrafficSpot> spots;

    /**
     * All fields start null, so isEmpty is true until a setter is called.
     */
    public TrafficSpotData() {
        dataBytes = null;
        iconBytes = null;
        spots = null;
    }

    /**
     * Set the location information.
     *
     * @param spots the location list
     * @param mesh  the mesh code
     */
    public void setSpots(List<NTTrafficSpot> spots, String mesh) {
        this.spots = spots;
        // Each setter overwrites the mesh, so the last setter called decides the mesh code.
        this.mesh = mesh;
    }

    /**
     * Set the binary bitmap data.
     *
     * @param iconBytes the bitmap data
     * @param mesh      the mesh code
     */
    public void setIconBytes(byte[] iconBytes, String mesh) {
        // The array is stored as given, without copying.
        this.iconBytes = iconBytes;
        this.mesh = mesh;
    }

    /**
     * Set the information of the map icon.
     *
     * @param dataBytes byte[]
     * @param mesh      the mesh code
     */
    public void setDataBytes(byte[] dataBytes, String mesh) {
        this.dataBytes = dataBytes;
        this.mesh = mesh;
    }

    /**
     * Acquire the location information.
     *
     * @return List<NTTrafficSpot>
     */
    public List<NTTrafficSpot> getSpots() {
        return spots;
    }

    /**
     * Acquire the binary bitmap data.
     *
     * @return byte[]
     */
    public byte[] getIconBytes() {
        return iconBytes;
    }

    /**
     * Acquire the information of the map icon.
     *
     * @return byte[]
     */
    public byte[] getDataBytes() {
        return dataBytes;
    }

    /**
     * If each data is initialized, return true.
     *
     * @return true if no data is set
     */
    public boolean isEmpty() {
        // The mesh is not considered, and an empty list or array still counts as set.
        if (spots == null && dataBytes == null && iconBytes == null) {
            return true;
        }
        return false;
    }

}
