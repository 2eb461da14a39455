// Stand-in for the zalsaza media SDK's preview aspect ratios (com.zalsaza.api.config), which can't be
// had.
package com.zalsaza.api.config

enum class AspectRatioType { ASPECT_RATIO_OTHER }
