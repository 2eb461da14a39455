package com.selnovel.live.gift.adapter

/** The wallet page's coins list, under the name its row delegate knows it by. */
typealias GetCoinsAdapter = RechargeCoinsAdapter
