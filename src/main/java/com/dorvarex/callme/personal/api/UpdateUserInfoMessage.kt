package com.dorvarex.callme.personal.api

import com.dorvarex.callme.commonresource.entity.UserInfo

/** Posted on Sly when the user's profile was saved, with the profile as it now stands. */
class UpdateUserInfoMessage(val info: UserInfo)
