/*
 * Applies the base header rules to public transport sections and adds nothing.
 */
package com.sysazo.components.routesearch.search;

class PublicTransSearchHeaders extends BaseSearchHeaders {
    PublicTransSearchHeaders() {
        super(NTTransportType.PUBLIC_TRANSPORT);
    }
}
