// Synthetic view accessors of login_thirdparty_fragment, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.login_thirdparty_fragment

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dorvarex.callme.login.R

val Fragment.close: ImageView get() = requireView().findViewById(R.id.close)
val Fragment.gp_login: TextView get() = requireView().findViewById(R.id.gp_login)
val Fragment.tv_privacy_policy: TextView get() = requireView().findViewById(R.id.tv_privacy_policy)
