/*
 * Gson model of one vehicle's specification, with two static helpers that derive values from it.
 * calculateCatalogCost turns the stored cost or the two mode values into a one-decimal string, and
 * judgeCarType picks a size class from carTypeSize, then chargeDivision, then engine displacement.
 * Fields without an annotation (name, size, note) map by their own names, and the setters let
 * callers overwrite carTypeSize, makerName and name after parsing, which changes what judgeCarType
 * decides.
 */
package com.sysazo.contents.data.gson.cartype.old;

import com.google.gson.annotations.SerializedName;
import com.sysazo.consts.cartype.old.OldVehicleCarType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 車種情報（旧）
 */
@Deprecated
public class Vehicle implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Inclusive upper bound for LIGHT when judgeCarType falls back on engine size: 660 gives
     * LIGHT, 661 gives STANDARD.
     */
    private static final int STANDARD_CAR_MIN_ENGINE_CC = 660;
    /**
     * Returned as-is whenever the mode values fall outside the accepted range.
     */
    private static final String DEFAULT_COST = "14.6";
    /**
     * Mode values are accepted only when the minimum is at least 30 and the maximum at most 500;
     * both bounds are inclusive.
     */
    private static final double ILLEGAL_LOWER_FUEL = 30.0;
    private static final double ILLEGAL_UPPER_FUEL = 500.0;

    @SerializedName("carmanageId")
    private int carmanageId;

    @SerializedName("chargeDivision")
    private int chargeDivision;

    @SerializedName("regulationDivision")
    private int regulationDivision;

    @SerializedName("vehicleHeight")
    private int vehicleHeight;

    @SerializedName("vehicleWidth")
    private int vehicleWidth;

    @SerializedName("vehicleWeight")
    private int vehicleWeight;

    @SerializedName("saleYearMonth")
    private int saleYearMonth;

    @SerializedName("engineCc")
    private int engineCc;

    @SerializedName("engineCcSpec")
    private int engineCcSpec;

    @SerializedName("modeValueMax")
    private int modeValueMax;

    @SerializedName("modeValueMin")
    private int modeValueMin;

    @SerializedName("catalogCost")
    private double catalogCost;

    @SerializedName("makerId")
    private int makerId;

    @SerializedName("makerName")
    private String makerName;

    @SerializedName("turboId")
    private int turboId;

    @SerializedName("fuelId")
    private int fuelId;

    @SerializedName("typeName")
    private String typeName;

    @SerializedName("carTypeSize")
    private String carTypeSize;

    @SerializedName("carTypeId")
    private int carTypeId;

    @SerializedName("driveId")
    private int driveId;

    @SerializedName("tmId")
    private int tmId;

    @SerializedName("maximumDayload")
    private String maximumDayload;

    private String name;

    private int size;

    @SerializedName("carryingCc")
    private String carryingCc;

    private String note;

    public Vehicle() {
    }

    /**
     * A positive stored cost wins and is returned via String.valueOf, e.g. 18.4 → "18.4"; zero or
     * a negative value falls through to the mode values.
     */
    public static String calculateCatalogCost(final Vehicle vehicle) {
        final double initCatalogCost = vehicle.getCatalogCost();
        if (initCatalogCost > 0) {
            return String.valueOf(initCatalogCost);
        }
        final int maxFuelEco = vehicle.getModeValueMax();
        final int minFuelEco = vehicle.getModeValueMin();
        // Either bound out of range returns the default, e.g. a minimum of 25 gives "14.6"
        // whatever the maximum is.
        if ((minFuelEco < ILLEGAL_LOWER_FUEL)
                || (maxFuelEco > ILLEGAL_UPPER_FUEL)) {
            return DEFAULT_COST;
        } else {
            // Halves the sum and divides by ten, e.g. max 210 and min 185: 395 / 2 = 197.5, / 10 =
            // 19.75, which HALF_UP rounds to 19.8 and formats as "19.8".
            final double costAverage = ((double) (maxFuelEco + minFuelEco) / 2d) / 10d;
            // 小数点第２位で四捨五入する
            BigDecimal bd = new BigDecimal(costAverage);
            bd = bd.setScale(1, RoundingMode.HALF_UP);
            return String.format("%.1f", bd.doubleValue());
        }

    }

    /**
     * A register key mapping to MIDDLE, LARGE or EXTRA_LARGE is final; otherwise the charge
     * division decides, and only when that yields UNKNOWN does engine size choose between LIGHT
     * and STANDARD.
     */
    public static OldVehicleCarType judgeCarType(Vehicle vehicle) {
        OldVehicleCarType vehicleCarType = OldVehicleCarType.fromVehicleRegisterKey(vehicle.getCarTypeSize());
        if (vehicleCarType != OldVehicleCarType.MIDDLE
                && vehicleCarType != OldVehicleCarType.LARGE
                && vehicleCarType != OldVehicleCarType.EXTRA_LARGE) {
            // The register-key result is replaced here even when it mapped to LIGHT or STANDARD.
            vehicleCarType = OldVehicleCarType.fromChargeDivision(vehicle.getChargeDivision());

            if(vehicleCarType == OldVehicleCarType.UNKNOWN) {
                // The int round-trips through a string, so engineCc is used unchanged; e.g. 658 →
                // LIGHT, 1500 → STANDARD, and an unset 0 also → LIGHT.
                final int engineCc = Integer.valueOf(String.valueOf(vehicle.getEngineCc()));
                if(STANDARD_CAR_MIN_ENGINE_CC >= engineCc) {
                    return OldVehicleCarType.LIGHT;
                } else {
                    return OldVehicleCarType.STANDARD;
                }
            }
        }

        return vehicleCarType;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public String getCarTypeSize() {
        return carTypeSize;
    }

    public int getCarmanageId() {
        return carmanageId;
    }

    public String getCarryingCc() {
        return carryingCc;
    }

    public double getCatalogCost() {
        return catalogCost;
    }

    public int getChargeDivision() {
        return chargeDivision;
    }

    public int getDriveId() {
        return driveId;
    }

    public int getEngineCc() {
        return engineCc;
    }

    public int getEngineCcSpec() {
        return engineCcSpec;
    }

    public int getFuelId() {
        return fuelId;
    }

    public int getMakerId() {
        return makerId;
    }

    public String getMakerName() {
        return makerName;
    }

    public String getMaximumDayload() {
        return maximumDayload;
    }

    public int getModeValueMax() {
        return modeValueMax;
    }

    public int getModeValueMin() {
        return modeValueMin;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public int getRegulationDivision() {
        return regulationDivision;
    }

    public int getSaleYearMonth() {
        return saleYearMonth;
    }

    public int getSize() {
        return size;
    }

    public int getTmId() {
        return tmId;
    }

    public int getTurboId() {
        return turboId;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getVehicleHeight() {
        return vehicleHeight;
    }

    public int getVehicleWeight() {
        return vehicleWeight;
    }

    public int getVehicleWidth() {
        return vehicleWidth;
    }

    /**
     * Changing carTypeSize changes the first step of judgeCarType.
     */
    public void setCarTypeSize(String carTypeSize) {
        this.carTypeSize = carTypeSize;
    }

    public void setMakerName(String makerName) {
        this.makerName = makerName;
    }

    public void setName(String name) {
        this.name = name;
    }
}
