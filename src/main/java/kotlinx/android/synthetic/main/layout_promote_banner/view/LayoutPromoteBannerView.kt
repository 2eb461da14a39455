// Synthetic view accessors of layout_promote_banner, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.layout_promote_banner.view

import android.view.View
import android.widget.ImageView
import com.dorvarex.guestclient.R

val View.imv_promotion: ImageView get() = findViewById(R.id.imv_promotion)
