package com.dorvarex.callme.personal.model

import com.dorvarex.callme.commonresource.entity.I18nVO
import tv.athena.annotation.ProguardKeepClass

/**
 * The skills a user may pick (callme_common userSkills).
 */
@ProguardKeepClass
class SupportSkills {
    var skills: List<I18nVO>? = null
}
