/*
 * Key that identifies a mesh by its code string together with its map level. Equals and hashCode
 * both cover the same two fields, so instances work as hash map keys.
 */
package com.sysazo.components.map3.type;

/**
 * An object that uniquely identifies a mesh.
 */
public class MeshKey {

    private final String meshCode;
    private final int level;

    /**
     * meshCode must be non-null, because hashCode and equals dereference it and would throw
     * NullPointerException.
     */
    public MeshKey(String meshCode, int mapLevel) {
        this.meshCode = meshCode;
        this.level = mapLevel;
    }

    @Override
    public int hashCode() {
        // Mixes level first, then the code, with the usual 31 multiplier; equal keys always give
        // equal hashes.
        int hash = 5;
        hash = 31 * hash + level;
        hash = 31 * hash + meshCode.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MeshKey) {
            MeshKey key = (MeshKey) o;
            return meshCode.equals(key.meshCode) && level == key.level;
        }
        return false;
    }

    public String getMeshCode() {
        return meshCode;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "[mesh:" + meshCode + ", level:" + level + "]";
    }

}
