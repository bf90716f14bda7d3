/*
 * An empty Cloneable type, with no fields or methods of its own.
 */
package com.sysazo.components.sensor2;

public class SensorSnapshot implements Cloneable {
}
