package tv.athena.revenue.api.pay

/**
 * The revenue service's pay steps, and where a payment starts from.
 */
interface IMiddlePayService {

    /** The screen a recharge starts from. */
    enum class ChargeSource {
        ROOM_CHARGE,
        WALLET_CHARGE
    }

    /** A one-off recharge or a subscription. */
    enum class SubscriptType {
        NORMAL_CHARGE,
        SUBSCRIPT_CHARGE
    }
}
