// Synthetic view accessors of layout_multuple_radiobutton_view, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.layout_multuple_radiobutton_view.view

import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.dorvarex.guestclient.R

val View.desc: TextView get() = findViewById(R.id.desc)
val View.radio_group: RadioGroup get() = findViewById(R.id.radio_group)
