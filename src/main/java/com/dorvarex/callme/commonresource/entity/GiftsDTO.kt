package com.dorvarex.callme.commonresource.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/** Stored entity "GiftsDTO" of the ObjectBox model (see ObjectBoxModel). */
@Entity
class GiftsDTO {
    @Id(assignable = true)
    var id: Long = 0
    var propId: Int? = null
    var count: Int = 0
}
