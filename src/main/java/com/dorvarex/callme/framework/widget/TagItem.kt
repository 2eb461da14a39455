package com.dorvarex.callme.framework.widget

/**
 * One tag of a TagsView: its name, a count shown after the name (a negative count shows none) and
 * whether it is selected.
 */
class TagItem(val name: String, val count: Int = -1, val isSelected: Boolean = false)
