package com.dorvarex.hostclient.model

import androidx.annotation.Keep

/**
 * The answer of callme_api acceptInviteAuth; the call goes on by its code alone.
 */
@Keep
class AcceptInviteAuthDTO
