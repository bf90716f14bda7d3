/*
 * Lists the four participation states of a group drive.
 */
package com.sysazo.garvato;

/**
 * グループドライブの参加状態.
 */
public enum GarvaToState {
    WAITING,
    JOIN_FAILED,
    INIT,
    JOINED
}
