package com.dorvarex.callme.videobeauty

/**
 * The beauty effects a user can tune; each keeps its level (0..100) in preferences under spKey.
 */
enum class BeautyEffectType(val spKey: String) {
    BUFF_SKIN("beauty_effect_buff_skin"),
    WHITENING("beauty_effect_whitening"),
    THIN_FACE("beauty_effect_thin_face"),
    BIG_EYES("beauty_effect_big_eyes")
}
