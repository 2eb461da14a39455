package com.dorvarex.callme.personal.api

import com.dorvarex.callme.commonresource.entity.UserInfo

/**
 * Posted on Sly when the user's own info was edited: the info as the server now has it.
 */
class UpdateUserInfoMessage(val info: UserInfo)
