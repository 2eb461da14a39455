package com.selnovel.live.gift.event

/** A private content was paid for. */
class PaySecretSucEvent(val resId: String)

/** A VIP subscription was paid for. */
class PaySuccessEvent

/** A recharge was credited. */
class ChargeFinishEvent
