/*
 * Shows one or two emotion groups as ViewPager pages: an emoji group and a yy group, chosen by the
 * bits of the emotion_set attribute. A row of group icons appears only when both groups are
 * present. The constructor reads the attributes, then initView builds the pages, attaches the page
 * listener, pushes the indicator colours and builds the icon row last. Swipes and icon clicks both
 * end in onPageSelected, which keeps the selected icon in step with the page. For swipes only, it
 * also moves the newly shown group to its first or last item.
 */
package tv.athena.widget.emotion

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import tv.athena.widget.ResIds
import tv.athena.widget.emotion.InputCallback.EmotionViewCallback
import tv.athena.widget.emotion.emoji.EmojiEmotionsView
import tv.athena.widget.emotion.yyemotion.YyEmotionsView

class EmotionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var pagerAdapter: EmotionsPagerAdapter
    private lateinit var emotionsPager: ViewPager
    private lateinit var iconLayout: LinearLayout
    private var iconLayoutBackground: Drawable? = null
    /**
     * Both backgrounds are read only when both groups are enabled, which is the only case where
     * the icon row exists; null keeps the layout's own background.
     */
    private var iconBackground: Drawable? = null

    private var editText: EditText? = null
    // true while a page change was started by a click on a group icon
    private var iconClicked = false
    private var emotionSet = 0
    /**
     * Holds the pages in pager order, emoji first, then yy. iconViews uses the same indices, and
     * every entry is cast to EmotionViewCallback, so each group view has to implement it.
     */
    private val emotionViews: MutableList<View> = ArrayList()
    private val iconViews: MutableList<View> = ArrayList()
    /**
     * Holds the page index from the previous onPageSelected. It stays -1 until the first
     * selection, and that first selection never repositions its group.
     */
    private var lastPosition = -1

    // bit flags of the emotion_set attribute
    private val emojiFlag = 1
    private val yyFlag = 2

    private var fillColor = Color.WHITE
    private var pageColor = Color.WHITE


    /**
     * Forwards the field to every group page; the pages exist from construction on, so this can be
     * called any time after that.
     */
    fun setEditText(editText: EditText) {
        this.editText = editText
        for (emotionView in emotionViews) {
            val callback = emotionView as EmotionViewCallback
            callback.setEditText(editText)
        }
    }


    private fun updateIndicatorColor() {
        for (emotionView in emotionViews) {
            val callback = emotionView as EmotionViewCallback
            callback.setIndicatorColor(fillColor, pageColor)
        }
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, ResIds.Styleable.EmotionsView)
        // The default of 3 (emojiFlag or yyFlag) enables both groups; a value of 2, for example,
        // leaves only the yy page.
        emotionSet = typedArray.getInt(ResIds.Styleable.EmotionsView_emotion_set, emojiFlag or yyFlag)
        fillColor = typedArray.getColor(ResIds.Styleable.EmotionsView_indicatorFillColor, resources.getColor(ResIds.Color2.emotion_defaultFillColor))
        pageColor = typedArray.getColor(ResIds.Styleable.EmotionsView_indicatorPageColor, resources.getColor(ResIds.Color2.emotion_defaultPageColor))
        if (emotionSet == (emojiFlag or yyFlag)) {
            iconBackground = typedArray.getDrawable(ResIds.Styleable.EmotionsView_iconBackground)
            iconLayoutBackground = typedArray.getDrawable(ResIds.Styleable.EmotionsView_iconLayoutBackground)
        }
        typedArray.recycle()
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(ResIds.Layout2.layout_emotions, this, true)
        orientation = VERTICAL
        emotionsPager = findViewById(ResIds.Id2.emotions_pager)
        // Kotlin's infix and binds tighter than >, so this is a bit test: with emotionSet 2, 1 and
        // 2 is 0, and the emoji page is skipped.
        if (emojiFlag and emotionSet > 0) {
            emotionViews.add(EmojiEmotionsView(context))
        }
        if (yyFlag and emotionSet > 0) {
            emotionViews.add(YyEmotionsView(context))
        }
        pagerAdapter = EmotionsPagerAdapter(emotionViews)
        emotionsPager.adapter = pagerAdapter
        // Set before the listener is attached, so this first page never passes through
        // onPageSelected.
        emotionsPager.currentItem = 0
        emotionsPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                for (iconView in iconViews) {
                    iconView.isSelected = false
                }
                if (lastPosition >= 0) {
                    if (!iconClicked) {
                        val callback = emotionViews[position] as EmotionViewCallback
                        // Only for swipes: going back (e.g. from page 1 to 0) shows the new
                        // group's last item, and going forward starts it at item 0. After an icon
                        // click the group stays where it was.
                        if (lastPosition > position) {
                            callback.toLastItem()
                        } else if (lastPosition < position) {
                            callback.setCurrentItem(0)
                        }
                    }
                }
                lastPosition = position
                iconClicked = false
                iconViews[position].isSelected = true
                emotionViews[position].requestFocus()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        updateIndicatorColor()
        initIconLayout()
    }

    private fun initIconLayout() {
        // With a single group no icon row is built, so iconViews stays empty.
        if (emotionViews.size > 1) {
            val viewStub = findViewById<ViewStub>(ResIds.Id2.emotion_groups)
            iconLayout = viewStub.inflate() as LinearLayout
            if (iconLayoutBackground != null) {
                iconLayout.setBackgroundDrawable(iconLayoutBackground)
            }
            // Added in pager order, so iconViews[i] matches page i; the first icon starts selected
            // because the pager opens on page 0.
            iconViews.add(findViewById(ResIds.Id2.emoji_icon))
            iconViews.add(findViewById(ResIds.Id2.yyemotion_icon))
            iconViews[0].isSelected = true
            val mOnClickListener: OnClickListener = object : OnClickListener {
                override fun onClick(v: View) {
                    val id = v.id
                    if (id == ResIds.Id2.emoji_icon) {
                        // Setting the page already shown does not call onPageSelected, so the flag
                        // is set only when the page will change. If it were set on every click, it
                        // would stay true and stop the next swipe from repositioning its group.
                        iconClicked = emotionsPager.currentItem != 0
                        emotionsPager.currentItem = 0
                    }
                    if (id == ResIds.Id2.yyemotion_icon) {
                        iconClicked = emotionsPager.currentItem != 1
                        emotionsPager.currentItem = 1
                    }
                }
            }
            for (icon in iconViews) {
                icon.setOnClickListener(mOnClickListener)
                if (iconBackground != null) {
                    icon.setBackgroundDrawable(iconBackground)
                }
            }
        }
    }
}
