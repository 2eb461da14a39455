// Synthetic view accessors of framework_video_play_view, as the Kotlin Android extensions give them.
package kotlinx.android.synthetic.main.framework_video_play_view.view

import android.view.View
import com.dorvarex.callme.framework.R
import com.google.android.exoplayer2.ui.PlayerView

val View.player_view: PlayerView get() = findViewById(R.id.player_view)
