package com.dorvarex.callme.personal.api.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * Where an upload goes (callme_user genUserUploadToken): the bucket and its region, the object's
 * key, the CDN domain its files are served from, and the authorization sent with the put.
 */
@ProguardKeepClass
class TokenBean {
    var bucket: String = ""
    var region: String = ""
    var cosPath: String = ""
    var cdnDomain: String = ""
    var authorization: String = ""

    override fun toString(): String = "TokenBean(bucket=$bucket, region=$region, cosPath=$cosPath, cdnDomain=$cdnDomain)"
}
