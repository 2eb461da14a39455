package com.dorvarex.callme.commonresource.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/** Stored entity "I18nVO" of the ObjectBox model (see ObjectBoxModel). */
@Entity
class I18nVO {
    @Id(assignable = true)
    var id: Long? = null
    var key: String? = null
    var i18n: String? = null
}
