package com.dorvarex.callme.personal.model

import com.dorvarex.callme.commonresource.entity.CountryI18nVO
import tv.athena.annotation.ProguardKeepClass

/**
 * The countries a user may pick (callme_common countries).
 */
@ProguardKeepClass
class SupportCountries {
    var countries: List<CountryI18nVO>? = null
}
