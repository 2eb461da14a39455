package tv.athena.widget.recyclerview.adapter

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * The holder of one BaseDataBindingAdapter item and the binding of its layout.
 */
class DataBindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var binding: ViewDataBinding
}
