/*
 * Begin and end values of the Bluetooth assigned-number ranges for GATT services and for
 * characteristics.
 */
package com.sysazo.components.sensor2.obd2.accessor;

enum NTOBD2BluetoothAccessor$AssignedUUIDRangeType {
    SERVICE(0x1800, 0x1855), CHARACTERISTIC(0x2A00, 0x2BD9);

    final int begin;
    final int end;

    NTOBD2BluetoothAccessor$AssignedUUIDRangeType(int begin, int end) {
        this.begin = begin;
        this.end = end;
    }
}
