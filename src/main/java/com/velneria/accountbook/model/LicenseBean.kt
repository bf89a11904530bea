/*
 * Holds one license name and its URL, filled by Gson from the keys license and license_url.
 */
package com.velneria.accountbook.model

import app.ui.BaseRecord
import com.google.gson.annotations.SerializedName

data class LicenseBean(
    @SerializedName("license")
    var license: String? = "",
    @SerializedName("license_url")
    var licenseUrl: String? = ""
) : BaseRecord() {
    override fun toString(): String {
        // Gives the name, a space and a newline, then the URL; a null field prints as null.
        return license + " " + "\n" + licenseUrl
    }
}
