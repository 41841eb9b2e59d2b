/*
 * Builds one fixed registry that maps each report field key to the CollectPiece that fills it.
 * AerialParamCenter uses the registry in two ways. Its key set seeds the parameter cache with
 * empty values, so every field is present before any collection runs. Its entries are also looked
 * up by the field names a report config allows. A field whose key is not in this map can never be
 * filled by a piece, and each key is also the name under which its value is reported.
 */
package com.landaren.aerial.core.impl.collect

import com.landaren.aerial.core.param.CollectPiece
import com.landaren.aerial.core.param.piece.AndroidIdPiece
import com.landaren.aerial.core.param.piece.AndroidVersionPiece
import com.landaren.aerial.core.param.piece.AppVersionPiece
import com.landaren.aerial.core.param.piece.AudioVolumePiece
import com.landaren.aerial.core.param.piece.CarrierPiece
import com.landaren.aerial.core.param.piece.DeviceTypePiece
import com.landaren.aerial.core.param.piece.ElectricityPiece
import com.landaren.aerial.core.param.piece.GyroscopePiece
import com.landaren.aerial.core.param.piece.ImeiPiece
import com.landaren.aerial.core.param.piece.IsTabletPiece
import com.landaren.aerial.core.param.piece.LanguagePiece
import com.landaren.aerial.core.param.piece.LibPiece
import com.landaren.aerial.core.param.piece.LibVersionPiece
import com.landaren.aerial.core.param.piece.MacPiece
import com.landaren.aerial.core.param.piece.ManufacturerPiece
import com.landaren.aerial.core.param.piece.ModelPiece
import com.landaren.aerial.core.param.piece.NetworkTypePiece
import com.landaren.aerial.core.param.piece.OperatingSystemPiece
import com.landaren.aerial.core.param.piece.OsVersionPiece
import com.landaren.aerial.core.param.piece.PackageNamePiece
import com.landaren.aerial.core.param.piece.ResolutionPiece
import com.landaren.aerial.core.param.piece.ScreenBrightnessPiece
import com.landaren.aerial.core.param.piece.UserAgentPiece

internal object AerialCollectorHolder {
    /**
     * Built once, when the object is first used, so every AerialParamCenter shares these same
     * piece instances.
     */
    val map: HashMap<String, CollectPiece> = HashMap<String, CollectPiece>().apply {
        this["manufacturer"] = ManufacturerPiece()
        this["os"] = OperatingSystemPiece()
        this["android_version"] = AndroidVersionPiece()
        this["pkgname"] = PackageNamePiece()
        this["lib"] = LibPiece()
        this["lib_version"] = LibVersionPiece()
        this["osversion"] = OsVersionPiece()
        this["model"] = ModelPiece()
        this["devicetype"] = DeviceTypePiece()
        this["ua"] = UserAgentPiece()
        this["app_version"] = AppVersionPiece()
        // androidid is also the last-resort source for deviceid when neither the deviceid piece
        // nor the oaid provider gives a value.
        this["androidid"] = AndroidIdPiece()
        this["istablet"] = IsTabletPiece()
        // deviceid is filled by ImeiPiece, but AerialParamCenter may overwrite it afterwards.
        this["deviceid"] = ImeiPiece()
        this["resolution"] = ResolutionPiece()
        this["carrier"] = CarrierPiece()
        this["screen_brightness"] = ScreenBrightnessPiece()
        this["audio_volume"] = AudioVolumePiece()
        this["electricityData"] = ElectricityPiece()
        this["gyroData"] = GyroscopePiece()
        this["language"] = LanguagePiece()
        this["mac"] = MacPiece()
        this["network_type"] = NetworkTypePiece()
    }
}
