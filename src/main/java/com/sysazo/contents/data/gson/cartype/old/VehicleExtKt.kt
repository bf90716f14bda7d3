@file:JvmName("VehicleExtKt")

package com.sysazo.contents.data.gson.cartype.old

import android.content.Context
import com.sysazo.consts.cartype.old.CarDrivingMethod
import com.sysazo.consts.cartype.old.CarFuel
import com.sysazo.consts.cartype.old.CarTransmission
import com.sysazo.consts.cartype.old.OldSearchConditionCarType
import com.sysazo.contents.data.gson.cartype.MyCar

/**
 * [Vehicle]を[MyCar]に変換する
 */
fun Vehicle.toMyCar(context: Context): MyCar {
    // makerId is stored as its string form, and the catalog cost is widened to Double for carFuel.
    // judgeCarType is evaluated four times here; chargeDivisionName and regulationDivisionName both
    // receive the same car type name. MyCar has no field for the note.
    return MyCar(
        mycarId = this.carTypeId,
        carName = this.name,
        makerName = this.makerName,
        makerId = this.makerId.toString(),
        drive = CarDrivingMethod.fromKey(this.driveId).getName(),
        mission = CarTransmission.fromKey(this.tmId).getName(),
        carFuel = Vehicle.calculateCatalogCost(this).toDouble(),
        typeName = this.typeName,
        fuel = CarFuel.fromKey(this.fuelId).getName(),
        engineCc = this.engineCc,
        chargeDivisionName = Vehicle.judgeCarType(this).getCarTypeName(context),
        chargeDivision = OldSearchConditionCarType.fromCarTypeKey(Vehicle.judgeCarType(this).carTypeKey).getSectionTollSegment(),
        regulationDivisionName = Vehicle.judgeCarType(this).getCarTypeName(context),
        regulationDivision = OldSearchConditionCarType.fromCarTypeKey(Vehicle.judgeCarType(this).carTypeKey).getRegulationDivision(),
        startYearMonth = this.saleYearMonth
    )
}
