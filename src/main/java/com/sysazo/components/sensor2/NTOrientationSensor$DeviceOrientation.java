/*
 * Lists device postures, each with two flag values and a rule, correct, that adjusts an
 * orientation value: kept, negated, or reduced by 90 or 270, while UNKNOWN returns 0.
 */
package com.sysazo.components.sensor2;

public enum NTOrientationSensor$DeviceOrientation {
    DISPLAY_UP(1, 2) {
        @Override
        int correct(int orientation) {
            return orientation;
        }
    },
    DISPLAY_DOWN(129, 2) {
        @Override
        int correct(int orientation) {
            return orientation * -1;
        }
    },
    PORTRAIT(1, 3) {
        @Override
        int correct(int orientation) {
            return orientation;
        }
    },
    PORTRAIT_REVERSE(129, 131) {
        @Override
        int correct(int orientation) {
            return orientation * -1;
        }
    },
    LANDSCAPE(3, 129) {
        @Override
        int correct(int orientation) {
            // Example: 100 becomes 10.
            return orientation - 90;
        }
    },
    LANDSCAPE_REVERSE(131, 1) {
        @Override
        int correct(int orientation) {
            // Example: 300 becomes 30; inputs below 270 come out negative, such as 90 giving -180.
            return orientation - 270;
        }
    },
    UNKNOWN(1, 2) {
        @Override
        int correct(int orientation) {
            return 0;
        }
    };

    private int axisFlag;
    private int rotationFlag;

    NTOrientationSensor$DeviceOrientation(int axisFlag, int rotationFlag) {
        this.axisFlag = axisFlag;
        this.rotationFlag = rotationFlag;
    }

    /**
     * Package-private, so only code in this package can call it.
     */
    abstract int correct(int orientation);
}
