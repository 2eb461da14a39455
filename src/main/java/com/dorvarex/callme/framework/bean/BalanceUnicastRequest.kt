package com.dorvarex.callme.framework.bean

/** The svc_callme_cast balance push: a user's coins were charged for the running call. */
class BalanceUnicastRequest
