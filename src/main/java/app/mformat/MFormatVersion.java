/*
 * Holds an M-Format version parsed from hyphen-separated text: three code fields, then numeric
 * major, minor and revision. A version is valid once a map code is set and none of the three
 * numbers is -1. Only the three numbers take part in isNewerThan and isSameVersion. Both
 * constructors start the numbers at -1, so an instance is invalid until a parse succeeds.
 */
package app.mformat;

import app.util.NTLog;

public class MFormatVersion {

    private byte[] fileCode;

    private byte[] dataCode;

    private byte[] mapCode;

    private short major;

    private byte minor;

    private byte revision;

    private String versionText = null;

    public MFormatVersion() {
        this.fileCode = new byte[4];
        for (int i = 0; i < 4; i++) {
            this.fileCode[i] = -1;
        }
        this.dataCode = new byte[5];
        for (int i = 0; i < 5; i++) {
            this.dataCode[i] = -1;
        }
        this.mapCode = new byte[4];
        for (int i = 0; i < 4; i++) {
            this.mapCode[i] = -1;
        }
        this.major = -1;
        this.minor = -1;
        this.revision = -1;
        // The numbers stay -1, so this default is invalid even though getText returns this text.
        this.versionText = new String("0001-06001-ZEN_-1210-01-01");
    }

    /**
     * ハイフン連結のテキストをセットします.
     *
     * @param versionText バージョンテキスト
     * @return 正常にセットできればtrue
     */
    private boolean parseVersion(final String versionText) {

        // Tokens are split on hyphens and NUL bytes, and split drops trailing empty tokens, so NUL
        // padding after the text is ignored. Example: "AAAA-BBBBB-C_DE-12-3-4" sets map code "C
        // DE", major 12, minor 3 and revision 4. A seventh token returns false. A non-numeric or
        // out-of-range number, such as a minor of 200, throws NumberFormatException out of this
        // method.
        if (null == versionText) {
            return false;
        }

        String[] text = null;

        byte updStep = 0;

        text = versionText.split("-|\\x00");

        for (String token : text) {
            switch (updStep++) {
                case 0:
                    fileCode = token.getBytes();
                    break;
                case 1:
                    dataCode = token.getBytes();
                    break;
                case 2:
                    final byte[] code = token.getBytes();
                    for (int i = 0; i < code.length; i++) {
                        if ('_' == code[i]) {
                            code[i] = ' ';
                        }
                    }
                    mapCode = code;
                    break;
                case 3:
                    major = Short.parseShort(token);
                    break;
                case 4:
                    minor = Byte.parseByte(token);
                    break;
                case 5:
                    revision = Byte.parseByte(token);
                    break;
                default:
                    return false;
            }
        }

        // versionText is replaced only when the parsed fields make a valid version.
        if (!this.isValid()) {
            return false;
        }

        this.versionText = new String(versionText);

        return true;
    }

    /**
     * 比較
     *
     * @param newVersion バージョン
     * @return 更新が必要であるならtrue
     */
    public boolean isNewerThan(final MFormatVersion newVersion) {

        // True means newVersion should replace this one. Major, minor and revision are compared
        // in order, and the first field that differs decides the result.
        if (!this.isValid() && newVersion.isValid()) {
            // An invalid current version loses to any valid one before the numbers are compared.
            // Example: current 12.3.4 against new 12.4.0 returns true at the minor check;
            // identical numbers fall through to false.
            return true;
        }

        if (newVersion.major > this.major) {
            return true;
        }
        if (newVersion.major < this.major) {
            return false;
        }

        if (newVersion.minor > this.minor) {
            return true;
        }
        if (newVersion.minor < this.minor) {
            return false;
        }

        if (newVersion.revision > this.revision) {
            return true;
        }

        return false;
    }

    /**
     * バージョンの正当性を確認します.
     *
     * @return 有効ならtrue
     */
    public boolean isValid() {

        // Only the map code and the three numbers are checked; the file and data codes are not.
        if (null == mapCode) {
            return false;
        } else if (-1 == major) {
            return false;
        } else if (-1 == minor) {
            return false;
        } else if (-1 == revision) {
            return false;
        }

        return true;
    }

    //=============================================================================
    /**
     * バージョン設定.
     *
     * @param version バージョン.
     * @return 正しいバージョンはtrue.
     */
    public boolean setVersion(final String version) {

        NTLog.verbose("MfVersion", "setVersion(" + version + ")");

        // Returns parseVersion's result; on false the previous text is kept.
        return this.parseVersion(version);
    }

    /**
     * If parsing fails, getText returns null, and a parse exception propagates out of this
     * constructor.
     */
    public MFormatVersion(final String versionText) {
        this.major = -1;
        this.minor = -1;
        this.revision = -1;
        this.parseVersion(versionText);
    }

    public byte getRevision() {
        return revision;
    }

    public byte[] getMapCode() {
        return mapCode;
    }

    public byte getMinor() {
        return minor;
    }

    public short getMajor() {
        return major;
    }

    public String getText() {
        return this.versionText;
    }

    /**
     * Compares only major, minor and revision; the codes and text are ignored.
     */
    public boolean isSameVersion(MFormatVersion version) {

        if (version.major != this.major) {
            return false;
        }

        if (version.minor != this.minor) {
            return false;
        }

        if (version.revision != this.revision) {
            return false;
        }

        return true;
    }

}
