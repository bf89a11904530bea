/*
 * Holds one library's license entry. Gson fills it from JSON using the keys in each
 * SerializedName, and every field is nullable and starts empty.
 */
package com.velneria.accountbook.model

import app.ui.BaseRecord
import com.google.gson.annotations.SerializedName

/**
 * Because year is typed Any, any JSON value can land there, and its default is a plain Object
 * instance.
 */
data class License(
    @SerializedName("project")
    var project: String? = "",
    @SerializedName("description")
    var description: String? = "",
    @SerializedName("version")
    var version: String? = "",
    @SerializedName("developers")
    var developers: List<String?>? = emptyList(),
    @SerializedName("url")
    var url: String? = "",
    @SerializedName("year")
    var year: Any? = Any(),
    @SerializedName("licenses")
    var licenses: List<LicenseBean?>? = emptyList(),
) : BaseRecord()
