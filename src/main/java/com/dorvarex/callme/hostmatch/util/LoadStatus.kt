package com.dorvarex.callme.hostmatch.util

typealias LoadStatus = com.dorvarex.guestclient.match.LoadStatus
