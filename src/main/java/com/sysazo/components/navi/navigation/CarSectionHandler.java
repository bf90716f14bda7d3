/*
 * Supplies car route sections to SectionFactory and applies the force-straight count to them,
 * casting the section to a car section first, so the section passed in must be a car section.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;

class CarSectionHandler implements SectionFactory.SectionStrategy {
    @Override
    public NTRouteSection createSection() {
        return new NTCarSection();
    }

    @Override
    public void applySectionOption(NTRouteSection section, int forceStraightCount) {
        ((NTCarSection) section).setForceStraight(forceStraightCount);
    }
}
