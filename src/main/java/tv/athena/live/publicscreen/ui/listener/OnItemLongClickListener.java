package tv.athena.live.publicscreen.ui.listener;

/** Told when a public screen row is long pressed. */
public interface OnItemLongClickListener {
}
