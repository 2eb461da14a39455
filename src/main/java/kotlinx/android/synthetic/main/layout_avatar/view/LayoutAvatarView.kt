// Synthetic view accessors of layout_avatar, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.layout_avatar.view

import android.view.View
import com.dorvarex.callme.framework.R
import com.opensource.svgaplayer.SVGAImageView
import tv.athena.widget.image.CircleImageView

val View.civ_avatar: CircleImageView get() = findViewById(R.id.civ_avatar)

val View.svga_frame: SVGAImageView get() = findViewById(R.id.svga_frame)

val View.svga_medal: SVGAImageView get() = findViewById(R.id.svga_medal)
