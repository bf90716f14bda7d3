/*
 * Parses one Bluetooth LE scan result into device details plus beacon identifiers read at fixed
 * byte offsets of the raw scan record, each rendered as uppercase hex. The constructor does all
 * the work once; the getters only return stored values, and isValidData accepts a record only when
 * its UUID matches the built-in one.
 */
package com.sysazo.contents.data.beacon;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class IBeaconData {

    /**
     * Compared case-sensitively with the parsed UUID, which is built uppercase with dashes after
     * 4, 2, 2 and 2 bytes, so this constant must be written the same way.
     */
    private static final String AIBEACON_UUID = "4BE8CBF4-157E-498D-BF60-D6F8666F3D49";

    private String mName = null;
    private String mAddress = null;
    private String mUuid;
    private String mMajor;
    private String mMinor;

    private int mBondState = 0;
    private final int mRssi;


    public IBeaconData(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        if (bluetoothDevice != null) {
            mName = bluetoothDevice.getName();
            mAddress = bluetoothDevice.getAddress();
            mBondState = bluetoothDevice.getBondState();
        }
        mRssi = rssi;

        // A null record or one shorter than 29 bytes throws inside the helpers; all three
        // identifiers are then reset to null together, so a partial parse is never kept.
        try {
            mUuid = createUuid(scanRecord);
            mMajor = createMajor(scanRecord);
            mMinor = createMinor(scanRecord);
        } catch (Exception e) {
            mUuid = null;
            mMajor = null;
            mMinor = null;
        }

    }

    /**
     * Formats the low 8 bits as two hex digits, e.g. 171: 171>>4&0x0F is 10 → 'a', 171&0x0F is 11
     * → 'b', uppercased to "AB"; values below 16 keep a leading zero.
     */
    private String IntToHex2(int Value) {
        char[] Hex2 = new char[2];
        Hex2[0] = Character.forDigit((Value >> 4) & 0x0F, 16);
        Hex2[1] = Character.forDigit(Value & 0x0F, 16);
        return new String(Hex2).toUpperCase();
    }

    /**
     * Bytes 9 to 24 in 4-2-2-2-6 groups; & 0xff turns a signed byte such as -85 into 171 before
     * formatting.
     */
    private String createUuid(byte[] scanRecord) {
        return IntToHex2(scanRecord[9] & 0xff)
                + IntToHex2(scanRecord[10] & 0xff)
                + IntToHex2(scanRecord[11] & 0xff)
                + IntToHex2(scanRecord[12] & 0xff)
                + "-"
                + IntToHex2(scanRecord[13] & 0xff)
                + IntToHex2(scanRecord[14] & 0xff)
                + "-"
                + IntToHex2(scanRecord[15] & 0xff)
                + IntToHex2(scanRecord[16] & 0xff)
                + "-"
                + IntToHex2(scanRecord[17] & 0xff)
                + IntToHex2(scanRecord[18] & 0xff)
                + "-"
                + IntToHex2(scanRecord[19] & 0xff)
                + IntToHex2(scanRecord[20] & 0xff)
                + IntToHex2(scanRecord[21] & 0xff)
                + IntToHex2(scanRecord[22] & 0xff)
                + IntToHex2(scanRecord[23] & 0xff)
                + IntToHex2(scanRecord[24] & 0xff);
    }

    /**
     * Bytes 25 and 26, high byte first.
     */
    private String createMajor(byte[] scanRecord) {
        return IntToHex2(scanRecord[25] & 0xff)
                + IntToHex2(scanRecord[26] & 0xff);
    }

    private String createMinor(byte[] scanRecord) {
        return IntToHex2(scanRecord[27] & 0xff)
                + IntToHex2(scanRecord[28] & 0xff);
    }

    public String getAddress() {
        return mAddress;
    }

    public int getBondState() {
        return mBondState;
    }

    @Nullable
    public String getMajor(){
        return mMajor;
    }

    /**
     * Parses the four hex digits back to a number, e.g. "001F" → 31; the largest possible value,
     * "FFFF", gives 65535.
     */
    public int getMajorDecimal() {
        return (int) Long.parseLong(mMajor, 16);
    }

    @Nullable
    public String getMinor() {
        return mMinor;
    }

    public int getMinorDecimal() {
        return (int) Long.parseLong(mMinor, 16);
    }

    public String getName() {
        return mName;
    }

    public int getRssi() {
        return mRssi;
    }

    @Nullable
    public String getUuid() {
        return mUuid;
    }

    public boolean isValidData(){
        if(TextUtils.equals(AIBEACON_UUID,mUuid)){
            return true;
        }
        return false;
    }
}
