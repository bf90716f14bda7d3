/*
 * Applies the base header rules to walk sections and adds nothing.
 */
package com.sysazo.components.routesearch.search;

class WalkSearchHeaders extends BaseSearchHeaders {
    WalkSearchHeaders() {
        super(NTTransportType.WALK);
    }
}
