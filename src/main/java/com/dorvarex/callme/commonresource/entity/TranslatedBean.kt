package com.dorvarex.callme.commonresource.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/** Stored entity "TranslatedBean" of the ObjectBox model (see ObjectBoxModel). */
@Entity
class TranslatedBean {
    @Id
    var id: Long = 0
    var uuid: String? = null
    var translatedText: String? = null
}
