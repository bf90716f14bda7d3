/*
 * Picks one of three section strategies by transport type value and forwards section creation and
 * option setting to it. The walk and bicycle values select their handlers; any other value,
 * unknown ones included, falls back to car.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.NTTransportType;

class SectionFactory {
    private final SectionStrategy carStrategy;
    private final SectionStrategy walkStrategy;
    private final SectionStrategy bicycleStrategy;
    /**
     * The current choice among the three handlers; all three are made once in the constructor and
     * reused when selectStrategy switches.
     */
    private SectionStrategy strategy;

    SectionFactory() {
        // With no argument, the factory starts on the car strategy.
        this(NTTransportType.CAR.getValue());
    }

    SectionFactory(int transportType) {
        strategy = null;
        carStrategy = new CarSectionHandler();
        walkStrategy = new WalkSectionHandler();
        bicycleStrategy = new BicycleSectionHandler();
        selectStrategy(transportType);
    }

    void selectStrategy(int type) {
        if (type == NTTransportType.WALK.getValue()) {
            strategy = walkStrategy;
        } else if (type == NTTransportType.BICYCLE.getValue()) {
            strategy = bicycleStrategy;
        } else {
            strategy = carStrategy;
        }
    }

    NTRouteSection createSection() {
        return strategy.createSection();
    }

    void applySectionOption(NTRouteSection section, int forceStraightCount) {
        strategy.applySectionOption(section, forceStraightCount);
    }

    interface SectionStrategy {
        NTRouteSection createSection();

        void applySectionOption(NTRouteSection section, int forceStraightCount);
    }
}
