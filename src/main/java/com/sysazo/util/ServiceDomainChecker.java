/*
 * Tells whether a URL's host belongs to a fixed set of service domains. The set is built once at
 * class load from literal domains plus the host of every AppUrlDefinition base URL.
 * isServiceDomain extracts the URL's host with extractHost and accepts it when it equals a listed
 * domain or is a subdomain of one.
 */
package com.sysazo.util;

import android.text.TextUtils;

import com.sysazo.property.url.AppUrlDefinition;

import java.util.Arrays;
import java.util.Locale;

/**
 * 自社サービスとして認識するドメインのチェッカ.
 */
public final class ServiceDomainChecker {

    /**
     * 自社サービスとして認識するドメイン, and the hosts that the URL sets (AppUrlDefinition) point at.
     */
    private static final String[] serviceDomains = withUrlSetHosts(new String[] {
            "mapvendor.example",
            "mapvendor-short.example",
            "mobilecarrier.example",
    });

    private static String[] withUrlSetHosts(final String[] domains) {
        final AppUrlDefinition[] definitions = AppUrlDefinition.values();
        // The copy keeps the literal domains at the front and leaves one free slot per definition
        // after them.
        final String[] hosts = Arrays.copyOf(domains, domains.length + definitions.length);
        for (int i = 0; i < definitions.length; i++) {
            hosts[domains.length + i] = extractHost(definitions[i].getAppUrls().getBaseUrl());
        }
        return hosts;
    }

    /**
     * URLからホストを切り出します。
     *
     * @param url URL
     * @return ホストの切り出しに失敗した場合は空文字
     */
    private static String extractHost(final String url) {
        final int protocolIndex = url.indexOf("://");
        if (protocolIndex == -1) {
            return "";
        } else {
            final int beginIndex = protocolIndex + 3;
            int endIndex = beginIndex;
            // The authority ends at the first '/', '\', '?' or '#'. The backslash counts too
            // because browsers treat it like '/' in http URLs.
            while (endIndex < url.length() && "/\\?#".indexOf(url.charAt(endIndex)) == -1) {
                endIndex++;
            }
            String authority = url.substring(beginIndex, endIndex);
            final int atIndex = authority.lastIndexOf('@');
            if (atIndex != -1) {
                authority = authority.substring(atIndex + 1);
            }
            final int portIndex = authority.indexOf(':');
            if (portIndex != -1) {
                authority = authority.substring(0, portIndex);
            }
            if (authority.endsWith(".")) {
                authority = authority.substring(0, authority.length() - 1);
            }
            return authority.toLowerCase(Locale.ROOT);
        }
    }

    /**
     * 自社サービスとして認識するドメインならtrue.
     *
     * @param url URL
     * @return 自社サービスとして認識するドメインならtrue
     */
    public static boolean isServiceDomain(final String url) {
        // Empty or null input is never a service URL.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final String host = extractHost(url);
        for (String domain : serviceDomains) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }
}
