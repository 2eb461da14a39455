package com.dorvarex.hostclient.model

/**
 * The data of the server's reply to accepting a call invite (`callme_api/acceptInviteAuth`); the
 * reply's code is what its callers act on.
 */
class AcceptInviteAuthDTO
