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
    // makerId is stored as its string form, and the catalog cost is widened to Double for price.
    // judgeCarType is evaluated four times here; searchCarTypeName and ecCompatibleCarType both
    // receive the same car type name.
    return MyCar(
        id = this.carTypeId,
        carTypeName = this.name,
        makerName = this.makerName,
        makerId = this.makerId.toString(),
        driveSystemName = CarDrivingMethod.fromKey(this.driveId).getName(),
        transmissionName = CarTransmission.fromKey(this.tmId).getName(),
        price = Vehicle.calculateCatalogCost(this).toDouble(),
        modelCode = this.typeName,
        fuelName = CarFuel.fromKey(this.fuelId).getName(),
        sizeName = this.engineCc,
        note = this.note,
        searchCarTypeName = Vehicle.judgeCarType(this).getCarTypeName(context),
        searchCarType = OldSearchConditionCarType.fromCarTypeKey(Vehicle.judgeCarType(this).carTypeKey).getSectionTollSegment(),
        ecCompatibleCarType = Vehicle.judgeCarType(this).getCarTypeName(context),
        regulationName = OldSearchConditionCarType.fromCarTypeKey(Vehicle.judgeCarType(this).carTypeKey).getRegulationDivision(),
        saleYearMonth = this.saleYearMonth
    )
}
