package app.cookies;

import android.content.Context;

import java.util.Vector;

/**
 * Reads the legacy binary cookie file into a domain, path, cookie tree and turns it into a Cookie
 * header value. The layout is big-endian. Each domain has an int version 101, its name and '\n',
 * and an int path count. Each path has its name and '\n', and an int cookie count. Each cookie has
 * its name and '\n', its value and '\n', a long expiry and one secure byte.
 */
@Deprecated
final class LegacyCookieStore {
	static String[] DAY_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	static String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	
    private static LegacyCookieStore instance = null;

    private DomainList list = null;

    /**
     * Load failures are swallowed, so the instance always exists. An unreadable or empty file
     * leaves a list with no domains, and getCookieHeader then returns null.
     */
    private LegacyCookieStore(Context context) {
        try {
            loadCookies(context);
        } catch (Exception e) {
        }
    }

    /**
     * The first Context given builds the store. Later calls reuse it until releaseInstance or
     * discard clears the field.
     */
    public static LegacyCookieStore getInstance(Context context) {
        if (LegacyCookieStore.instance == null) {
            LegacyCookieStore.instance = new LegacyCookieStore(context);
        }
        return LegacyCookieStore.instance;
    }

    /**
     * Any previous list is cleared first so its entries are not kept beside the new ones.
     */
    private boolean loadCookies(Context context) {
        if (list != null) {
            LegacyCookieStore.this.clearList();
            list = null;
        }

        list = new DomainList();
        return list.load(context);
    }

    private void clearList() {
        if (list != null) {
            list.clear();
            list = null;
        }
    }

    /**
     * Closes before dropping the reference so the loaded entries are released. A later getInstance
     * reloads from the file.
     */
    public static void releaseInstance() {
        if (LegacyCookieStore.instance != null) {
            LegacyCookieStore.instance.close();
            LegacyCookieStore.instance = null;
        }
    }

    /**
     * @param baseURL The base url for a cookie is the Internet location of the
     * associated resource. It consists of the following three components: 1.
     * protocol, 2. host, 3. directory path. For example, a resource described
     * by the URL https://host/en_US/mobile/password/?status=1
     * corresponds to the base URL https://host/en_US/. It is used
     * in cookie retrival to select and send only a subset of cookies that match
     * a certain resource.
     */
    public String getCookieHeader(String baseURL) {
        // Cookies are emitted in file order and joined by "; ", e.g. "a=1; b=2". A domain matches
        // when the host is its name or ends with it at a '.' boundary, and a path matches when the
        // directory starts with it.
        // Any failure, including a null baseURL, yields null, as does finding no cookie.
        if (list == null) {
            return null;
        }
        if (list.domainCount == 0) {
            return null;
        }

        try {
            String value = null;
            StringBuffer cookieHeaderStr = new StringBuffer();
            char[] unIdendifiedDelim = {';', ' '};
            char[] equalSign = {'='};

            boolean serverSecure = baseURL.startsWith("https://");
            String host = CookieUtils.getHost(baseURL);
            String dir = CookieUtils.getDirectory(baseURL);
            // Expiry uses the same millisecond clock, so a cookie expiring exactly now counts as
            // expired.
            long now = System.currentTimeMillis();


            boolean cookieAdded = false;
            for (int i=0; i<list.domainCount; i++) {
                DomainEntry de = list.getDomain(i);
                if (!de.matchesDomain(host)) {
                    continue;
                }
                for (int j=0; j<de.pathCount; j++) {
                    PathEntry pe = de.getPath(j);
                    if (!pe.matchesPath(dir)) {
                        continue;
                    }

                    for (int k=0; k<pe.cookieCount; k++) {
                        CookieEntry ce = pe.getCookie(k);
                        // if not expired and correct secure flag?
                        if (ce.expires > now && (ce.secureFlag != 1 || serverSecure)) {
                            // The delimiter goes before every cookie but the first, so the header
                            // has no leading or trailing separator.
                            if (cookieAdded) {
                                cookieHeaderStr.append(unIdendifiedDelim);
                            }
                            cookieHeaderStr.append(ce.name);
                            cookieHeaderStr.append(equalSign);
                            cookieHeaderStr.append(ce.value);
                            cookieAdded = true;
                        }
                    }
                }
            }

            if (cookieHeaderStr.length() > 0) {
                value = new String(cookieHeaderStr);
            }
            return value;
        } catch (Exception e) {
        }
        return null;
    }



    /**
     * Unlike close, this also drops the singleton so the next getInstance reads the file again. It
     * always returns 0.
     */
    public int discard() {
        // clear data, close instance, empty
        close();
        LegacyCookieStore.instance = null;
        return 0;
    }


    /**
     * Closes the cookie store and releases the loaded cookies.
     */
    public int close() {
        clearList();
        list = null;
        return 0;
    }


    // ===== PRIVATE AUXILLARY METHODS =====

    private static int indexOfNewline(byte[] data, int length, int start) {
        // When no '\n' follows, start is returned. The caller then reads an empty string and steps
        // one byte forward rather than failing.
        for (int i=start; i<length; i++) {
            if (data[i] == '\n') {
                return i;
            }
        }
        return start;
    }


    /**
     * domainCount mirrors the vector size. cookieCount sums all domains and only decides whether
     * anything was loaded.
     */
    private class DomainList {
        // domain_count: 32-bit int
        private int domainCount;
        // cookie_count: 32-bit int
        private int cookieCount;
        // [domain]
        private Vector domains;

        boolean addDomain(DomainEntry domain) {
            if (domain == null) {
                return false;
            }
            if (domains == null) {
                domains = new Vector();
                domainCount = 0;
            }
            domains.addElement(domain);
            domainCount++;
            return true;
        }

        DomainEntry getDomain(int index) {
            // Out-of-range indexes give null instead of throwing.
            if (domains == null || domainCount == 0 || domainCount <= index) {
                return null;
            }
            return (DomainEntry)domains.elementAt(index);
        }

        boolean load(Context context) {
            boolean result = false;
            try {
                byte[] cookieStore = CookieFile.readCookieFile(context);
                int offset = 0;

                if (cookieStore == null) {
                    return result;
                }

                int length = cookieStore.length;

                // The loop has no exit condition. It stops when a read runs past the end of the
                // data and throws, and the catch below absorbs that. Domains read before that
                // point stay registered and result stays true.
                while (true) {
                    // 1. reading domain entry
                    // 32-bit int: version, 101
                    int version = CookieUtils.readInt(cookieStore, offset);
                    // Any other version ends parsing here, and domains already read are kept.
                    if (version != 101) {
                        throw new Exception();
                    }
                    offset += 4;

                    // byte[]: domain_name, '\n'
                    int endIndex = indexOfNewline(cookieStore, length, offset);
                    String domainName = CookieUtils.decodeString(cookieStore, offset, endIndex - offset);
                    if (domainName == null) {
                        throw new Exception();
                    }
                    offset = endIndex + 1; // skipping newline

                    // Adding domain entry
                    DomainEntry domain = new DomainEntry(domainName);

                    // 2. reading remaining of domain entry
                    // parse() returns the number of read bytes
                    int bytes_read = domain.parse(cookieStore, offset);
                    if (bytes_read < 0) {
                        throw new Exception();
                    }
                    offset += bytes_read;

                    // register domain to domain list
                    if (domain.domain == null) {
                        continue;
                    }
                    this.addDomain(domain);
                    // Counted after parse, so a domain emptied by a parse error adds nothing.
                    this.cookieCount += domain.cookieCount();
                    result = true;
                }


            } catch (Exception e) {
            }

            // checking if any domain or cookies found
            if (this.domainCount == 0 || this.cookieCount == 0) {
                // clearing any previously loaded cookie
                this.clear();
            }

            // This can be true even when the list was just cleared because no cookies were found.
            return result;
        }

        /**
         * Children are cleared before the vector is emptied, since getDomain needs the vector and
         * domainCount to reach them.
         */
        void clear() {
            if (domains != null) {
                for (int i=0; i < domainCount; i++) {
                    getDomain(i).clear();
                }
                domains.removeAllElements();
                domains = null;
            }
            domainCount = 0;
            cookieCount = 0;
        }

    }


    private class DomainEntry {
        // version
        int version;

        // path_count, 32-bit int
        private int pathCount;
        // domain_name
        private String domain;
        // [path]
        private Vector paths;


        public DomainEntry(String domain) {
            this.domain = domain;
            this.paths = null;
            this.pathCount = 0;
            this.version = 101;
        }

        // ===== DOMAIN PATH METHODS =====

        private boolean addPath(PathEntry path) {
            if (path == null) {
                return false;
            }
            if (paths == null) {
                paths = new Vector();
                pathCount = 0;
            }
            paths.addElement(path);
            pathCount++;
            return true;
        }

        // get total number of cookies contained by this domain entry
        int cookieCount() {
            if (this.paths == null) {
                return 0;
            }
            int count = 0;
            for (int i=0; i<pathCount; i++){
                count += getPath(i).getCount();
            }
            return count;
        }

        PathEntry getPath(int index) {
            if (paths == null || pathCount == 0 || pathCount <= index){
                return null;
            }

            return (PathEntry)paths.elementAt(index);
        }

        // parse for domain path entry
        // returns the number of bytes that were read; on error this entry is cleared
        public int parse(byte[] data, int offset) {
            // Returns the bytes consumed. For example, one path "/\n" with zero cookies takes 4 +
            // 2 + 4 = 10 bytes. On error the entry is emptied, but the bytes read so far are still
            // reported and the caller continues from there.
            int start = offset;
            try {
                int dataLength = data.length;

                // path_count: 32-bit int
                int count = CookieUtils.readInt(data, offset);
                offset += 4;

                // count comes from the file unchecked. An oversized value ends with an exception
                // once reads pass the end of the data.
                for (int i=0; i<count; i++) {
                    // byte[]: cookie_path, '\n'
                    int endIndex = indexOfNewline(data, dataLength, offset);
                    String path = CookieUtils.decodeString(data, offset, endIndex-offset);
                    if (path == null) {
                        throw new Exception();
                    }
                    offset = endIndex+1;

                    // Adding path entry
                    PathEntry pe = new PathEntry(path);

                    // parse() returns the number of read bytes
                    int byteOffset = pe.parse(data, offset);
                    if (byteOffset < 0) {
                        throw new Exception();
                    }
                    // register path to domain list
                    if (pe.path != null) {
                        this.addPath(pe);
                    }
                    offset += byteOffset;
                }
            } catch (Exception e) {
                // in case of error clear this domain
                this.clear();
            }

            return offset - start;
        }

        void clear() {
            if (paths != null) {
                for (int i=0; i < pathCount; i++) {
                    getPath(i).clear();
                }
                paths.removeAllElements();
                paths = null;
            }
            pathCount = 0;
            if (domain != null) {
                domain = null;
            }
        }

        // ===== COOKIE METHODS =====

        boolean matchesDomain(String host) {
            if (host == null) {
                return false;
            }
            if (host.equals(this.domain)) {
                return true;
            }
            return host.endsWith(this.domain) && (this.domain.startsWith(".")
                    || host.charAt(host.length() - this.domain.length() - 1) == '.');
        }

    }


    private class PathEntry {
        // cookie_count, 32-bit int
        private int cookieCount;
        // cookie_path
        private String path;
        // [cookie]
        private Vector cookies;


        public PathEntry(String path_) {
            this.path = path_;
            this.cookies = null;
            this.cookieCount = 0;
        }

        private boolean addCookie(CookieEntry cookie) {
            if (cookie == null) {
                return false;
            }
            if (cookies == null) {
                cookies = new Vector();
                cookieCount = 0;
            }
            cookies.addElement(cookie);
            cookieCount++;
            return true;
        }

        public int getCount() {
            return cookieCount;
        }

        CookieEntry getCookie(int index) {
            if (cookies == null || cookieCount == 0 || cookieCount <= index){
                return null;
            }

            return (CookieEntry)cookies.elementAt(index);
        }

        boolean matchesPath(String dir) {
            if (dir == null) {
                return false;
            }
            // This is a plain prefix test: path "/" matches every directory, and "/en" also
            // matches "/en_US".
            return dir.startsWith(this.path);
        }
        /**
         * @param data
         *            Data stream received from RMS
         * @param offset
         *            Current offset in the data stream
         * @return Number of read bytes
         */
        // parse for cookie path entry
        // returns the number of bytes that were read; on error this entry is cleared
        public int parse(byte[] data, int offset) {
            // Same contract as the domain parse, with 4 bytes for the count followed by the
            // cookies.
            int start = offset;
            try {
                // cookie_count: 32-bit int
                int count = CookieUtils.readInt(data, offset);
                offset += 4;

                for (int i=0; i<count; i++) {
                    CookieEntry ce = new CookieEntry();

                    // parse() returns the number of read bytes
                    int byteOffset = ce.parse(data, offset);
                    if (byteOffset < 0) {
                        throw new Exception();
                    }
                    // register cookie to path
                    if (ce.name != null) {
                        this.addCookie(ce);
                    }
                    offset += byteOffset;
                }
            } catch (Exception e) {
                // in case of error clear this path
                this.clear();
            }

            return offset - start;
        }

        void clear() {
            if (cookies != null) {
                for (int i = 0; i < cookieCount; i++) {
                    getCookie(i).reset();
                }
                cookies.removeAllElements();
                cookies = null;
            }
            if (path != null) {
                path = null;
            }
            cookieCount = 0;
        }

    }


    private class CookieEntry {
        // name
        String name;
        // value
        String value;
        // expires (milliseconds, compared with System.currentTimeMillis())
        long expires;
        // secure_flag (1 = secure, 0 = not secure)
        byte secureFlag;

        public CookieEntry() {
            setDefaults();
        }

        private void setDefaults() {
            name = null;
            value = null;
            // Long.MAX_VALUE means a cookie without a read expiry never counts as expired.
            expires = Long.MAX_VALUE;
            secureFlag = 0;  // default: not secure
        }

        /**
         * @param data
         *            Data stream received from RMS
         * @param offset
         *            Current offset in the data stream
         * @return Number of read bytes
         */
        // parse for cookie entry
        // returns the number of bytes that were read; on error this entry is reset
        public int parse(byte[] data, int offset) {
            // For name "a" and value "b" the entry takes 2 + 2 + 8 + 1 = 13 bytes.
            int start = offset;
            try {
                int dataLength = data.length;

                // byte[]: name, '\n'
                int endIndex = indexOfNewline(data, dataLength, offset);

                // get name from header
                this.name = CookieUtils.decodeString(data, offset, endIndex - offset);
                if (this.name == null) {
                    throw new Exception();
                }
                // skip newline
                offset = endIndex + 1;

                // byte[]: value, '\n'
                endIndex = indexOfNewline(data, dataLength, offset);

                // set the cookie value
                this.value = CookieUtils.decodeString(data, offset, endIndex - offset);
                if (this.value == null) {
                    throw new Exception();
                }
                offset = endIndex + 1; // skipping newline

                // 64-bit long: expires
                this.expires = CookieUtils.readLong(data, offset);
                offset += 8;

                // byte: secure_flag (1 = secure, 0 = not secure)
                this.secureFlag = CookieUtils.readByte(data, offset);
                offset += 1;

            } catch (Exception e) {
                this.reset();
            }

            return (offset - start);
        }

        void reset() {
            setDefaults();
        }
    }



}
