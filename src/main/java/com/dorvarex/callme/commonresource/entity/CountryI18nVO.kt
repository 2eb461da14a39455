package com.dorvarex.callme.commonresource.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/** Stored entity "CountryI18nVO" of the ObjectBox model (see ObjectBoxModel). */
@Entity
class CountryI18nVO {
    @Id(assignable = true)
    var id: Long? = null
    var i18n: String? = null
    var key: String? = null
    var forceIcon: Boolean = false
    var icon: String? = null
}
