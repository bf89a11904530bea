/*
 * Holds a theme's name, color value and fixed theme identifier.
 */
package com.velneria.accountbook.model

import app.ui.BaseRecord

data class Theme(var name: String, var color: Int, val themeId: Int) : BaseRecord() {

}
