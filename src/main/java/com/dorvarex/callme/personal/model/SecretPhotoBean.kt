package com.dorvarex.callme.personal.model

/**
 * A private photo (type 1) or video shown in the secret browser; blur while it is locked.
 */
class SecretPhotoBean(val url: String?, val type: Int?, val blur: Boolean)
