package com.dorvarex.callme.hostmatch.record.util.upload

typealias TokenBean = com.dorvarex.callme.personal.api.bean.TokenBean
