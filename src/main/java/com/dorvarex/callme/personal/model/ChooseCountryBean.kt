package com.dorvarex.callme.personal.model

/**
 * One row of the country list: the country's key (sent as the user's region), its name, its local
 * flag (0 when there is none) or else the flag's url, and whether the row is chosen.
 */
class ChooseCountryBean {
    var countryKey: String = ""
    var countryName: String? = null
    var flagId: Int = 0
    var flagIcon: String? = null
    var hasChoose: Boolean = false
}
