/*
 * Supplies walk route sections to SectionFactory; the force-straight option is ignored for
 * walking, so the count passed in has no effect.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.NTWalkSection;

class WalkSectionHandler implements SectionFactory.SectionStrategy {
    @Override
    public NTRouteSection createSection() {
        return new NTWalkSection();
    }

    @Override
    public void applySectionOption(NTRouteSection section, int forceStraightCount) {
        // No support
    }
}
