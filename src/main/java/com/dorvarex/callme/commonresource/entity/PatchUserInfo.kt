package com.dorvarex.callme.commonresource.entity

/**
 * The users of a batch request (callme_user mgetUserInfo), by uid.
 */
class PatchUserInfo {
    var userMap: Map<Long, UserInfo> = HashMap()
}
