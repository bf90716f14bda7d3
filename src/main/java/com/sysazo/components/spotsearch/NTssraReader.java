/*
 * Java face of a native address-record reader: record classes passed to native code, block and
 * initial constants those calls take, and private native methods. initStdio opens a plain file and
 * initPlainZip an entry in a zip, each with buffer and cache sizes and each returning a long that
 * the other calls take as hcode.
 */
package com.sysazo.components.spotsearch;

/**
 * SSRAファイル読み込みクラス。
 *
 */
public class NTssraReader {

    /**
     * コンストラクタ。
     */
    public NTssraReader() {

    }

    /**
     * Shared base so any record kind can report coordinates; by default it gives -1 coordinates
     * and no next record, and each subclass defines how clear resets it.
     */
    public abstract static class NTAbstractAddressRecord {
        public abstract void clear();

        public int getLatitudeMillSec() {
            return -1;
        }

        public int getLongitudeMillSec() {
            return -1;
        }

        public boolean hasNext() {
            return false;
        }
    }

    /**
     * Named entry for one address block; no setters exist, so in Java only the constructor and
     * clear assign its fields.
     */
    public static class NTAddressRecord extends NTAbstractAddressRecord {
        private int m_code;
        private char m_head;
        private int m_lat;
        private int m_lon;
        private String m_name;
        private int m_next_offset;

        public NTAddressRecord() {
            // A new record has code 65535 but clear sets 0, so a fresh record and a cleared one
            // differ in code.
            m_code = 65535;
            m_head = 0;
            m_lat = -1;
            m_lon = -1;

            m_name = "";

            m_next_offset = -1;
        }

        public int getCode() {
            return m_code;
        }

        public char getHead() {
            return m_head;
        }

        public String getName() {
            return m_name;
        }

        @Override
        public boolean hasNext() {
            // Both the constructor and clear set -1, so fresh and cleared records report no next.
            return m_next_offset != -1;
        }

        public boolean isDummy() {

            // Fresh and cleared records both have an empty name and so both count as dummy.
            return m_name.isEmpty();
        }

        @Override
        public int getLatitudeMillSec() {
            return m_lat;
        }

        @Override
        public int getLongitudeMillSec() {
            return m_lon;
        }

        @Override
        public void clear() {
            m_code = 0;
            m_head = 0;
            m_lat = -1;
            m_lon = -1;

            m_name = "";

            m_next_offset = -1;
        }

    }

    public static class NTNumRecord extends NTAbstractAddressRecord {
        private int m_num;
        private int m_lat;
        private int m_lon;

        private int m_next_offset;
        private int m_next_size;

        public NTNumRecord() {
            // New records get 0xffff (65535) but clear sets 0; since isDummy tests for 0, a
            // cleared record is dummy and a fresh one is not.
            m_num = 0xffff;
            m_lat = -1;
            m_lon = -1;

            m_next_offset = -1;
            m_next_size = 0;
        }

        public int getNum() {
            return m_num;
        }

        @Override
        public boolean hasNext() {
            // Tests the size rather than the offset, so a record with an offset but size 0 reports
            // no next.
            return m_next_size != 0;
        }

        public boolean isDummy() {
            return m_num == 0;
        }

        @Override
        public int getLatitudeMillSec() {
            return m_lat;
        }

        @Override
        public int getLongitudeMillSec() {
            return m_lon;
        }

        @Override
        public void clear() {
            m_num = 0;
            m_lat = -1;
            m_lon = -1;

            m_next_offset = -1;
            m_next_size = 0;
        }
    }

    /**
     * Same split as NTNumRecord: num is 0xffff when new and 0 after clear; it has no dummy test
     * and inherits hasNext, which always returns false.
     */
    public static class NTGouRecord extends NTAbstractAddressRecord {
        private int m_num;
        private int m_lat;
        private int m_lon;

        public NTGouRecord() {
            m_num = 0xffff;
            m_lat = -1;
            m_lon = -1;
        }

        public int getNum() {
            return m_num;
        }

        @Override
        public int getLatitudeMillSec() {
            return m_lat;
        }

        @Override
        public int getLongitudeMillSec() {
            return m_lon;
        }

        @Override
        public void clear() {
            m_num = 0;
            m_lat = -1;
            m_lon = -1;
        }
    }

    /**
     * Pairs an initial with a count starting at 0; an array of these is passed to countRecord.
     */
    public static class NTRecordCount {
        private char m_initial;
        private int m_count;

        public NTRecordCount(char initial) {
            m_initial = initial;
            m_count = 0;
        }

        public int GetCount() {
            return m_count;
        }

        public char GetInitial() {
            return m_initial;
        }
    }

    /**
     * Values for the int block argument of the native calls, 0 to 5 in the order AREA, CITY, TOWN,
     * STREET, NUM, GOU.
     */
    public class AddrBlock {
        public static final int BLOCK_AREA = 0;
        public static final int BLOCK_CITY = 1;
        public static final int BLOCK_TOWN = 2;
        public static final int BLOCK_STREET = 3;
        public static final int BLOCK_NUM = 4;
        public static final int BLOCK_GOU = 5;
    }

    /**
     * Char values named after kana rows, of the type taken as the initial by readRecordByInitial
     * and held by NTRecordCount.
     */
    public class InitialJapan {
        public final static char A = 0xb1;
        public final static char KA = 0xb6;
        public final static char SA = 0xbb;
        public final static char TA = 0xc0;
        public final static char NA = 0xc5;
        public final static char HA = 0xca;
        public final static char MA = 0xcf;
        public final static char YA = 0xd4;
        public final static char RA = 0xd7;
        public final static char WA = 0xdc;
    }

    private long handle;

    /**
     * Except the two init calls, each native call takes the handle as hcode; the read calls fill
     * caller-supplied record arrays and return an int, while the find and set calls return a
     * boolean.
     */
    private native int countRecord(long hcode, int block, NTRecordCount[] counts);
    private native void exit(long hcode);
    private native boolean findGouRecord(long hcode, NTGouRecord record, int num);
    private native boolean findNumRecord(long hcode, NTNumRecord record, int num);
    private native boolean findRecord(long hcode, int block, NTAddressRecord record, int code);
    private native long initPlainZip(String filePath, String entryPath, int bufferSize, int cacheSize);
    private native long initStdio(String filePath, int bufferSize, int cacheSize);
    private native int readNextGouRecord(long hcode, NTGouRecord[] records);
    private native int readNextNumRecord(long hcode, NTNumRecord[] records);
    private native int readRecord(long hcode, int block, NTAddressRecord[] records, int offset);
    private native int readRecordByInitial(long hcode, int block, NTAddressRecord[] records,
            char initial, int offset);
    /**
     * Unlike readRecord and readRecordByInitial, the readNext calls take no offset, and these
     * resets take only the handle.
     */
    private native void resetGouOffset(long hcode);
    private native void resetNumOffset(long hcode);
    private native boolean setBlock(long hcode, int block, NTAddressRecord record);
    private native boolean setBlockByCode(long hcode, int block, int code);
    private native boolean setNumBlock(long hcode, NTNumRecord record);

    static {
        // Runs once when the class is initialized, before any native method can be called; the
        // file-access library is loaded first.
        System.loadLibrary("FileAccessor"); // ファイル参照のためのライブラリ
        System.loadLibrary("ssraReader"); // 処理本体
    }
}
