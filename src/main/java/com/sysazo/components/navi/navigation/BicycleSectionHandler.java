/*
 * Supplies bicycle route sections to SectionFactory; the force-straight count it receives is
 * accepted but ignored, so bicycle sections get no section option.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.routesearch.search.NTBicycleSection;
import com.sysazo.components.routesearch.search.NTRouteSection;

class BicycleSectionHandler implements SectionFactory.SectionStrategy {
    @Override
    public NTRouteSection createSection() {
        return new NTBicycleSection();
    }

    @Override
    public void applySectionOption(NTRouteSection section, int forceStraightCount) {
        // No support
    }
}
