// Stand-in for the athena revenue middle layer (billing, not rebuilt here): posted on Sly when the
// pay server tells that a recharge was credited.
package tv.athena.revenue.api.event

import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage

class PayCurrencyChargeEvent(val message: CurrencyChargeMessage)
