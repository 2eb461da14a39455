package com.dorvarex.callme.hostmatch.record.util.upload

/** The upload token the server gives for one file: the authorization and the object key. */
class TokenBean(val authorization: String = "", val cosPath: String = "")
