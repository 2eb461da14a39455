package tv.athena.live.publicscreen.ui.widget;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnovel.live.publicscreen.viewholder.BaseViewHolder;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

import tv.athena.klog.api.LogWrapper;
import tv.athena.live.api.chatroom.IChatInfo;
import tv.athena.live.publicscreen.ui.adapter.LiveRoomChatAdapter;
import tv.athena.live.publicscreen.ui.listener.OnItemClickListener;
import tv.athena.live.publicscreen.ui.listener.OnItemLongClickListener;
import tv.athena.live.ui.resources.R;

public abstract class BasePublicScreenFragment extends Fragment {
    protected LiveRoomChatAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private static String logTag = "LiveRoomChatFragment";
    private boolean autoScrollEnabled = true;
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;
    private TextView newMessageTips;
    private int lastCount = 0;
    private int unReadCount = 0;
    private int contentHeight = 0;
    private int lastMeasuredHeight = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chatroom_fragment_chat, null, false);
        recyclerView = root.findViewById(R.id.chat_ry);
        layoutManager = new FixLinearLayoutManager(getActivity());
        // 垂直方向的线性布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveRoomChatAdapter();
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemLongClickListener(itemLongClickListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                unReadCount = 0;
                newMessageTips.setVisibility(View.GONE);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastCount = getLastCount();
                    if (lastCount > 8) {
                        onScrolledPastThreshold();
                    }
                }
            }
        });
        newMessageTips = root.findViewById(R.id.tv_chat_news);
        newMessageTips.setOnClickListener(v -> onTipsClick(v));
        scrollToBottom(false);

        LogWrapper.info(logTag, "LiveRoomChatFragment onCreateView");
        return root;
    }

    protected void onScrolledPastThreshold() {
    }

    private void onTipsClick(View v) {
        scrollToBottom(false);
    }

    @Override
    public void onDestroyView() {
        LogWrapper.info(logTag, "onDestroyView ");
        super.onDestroyView();
        removePreDrawListener();
    }

    protected void showMessages(List<IChatInfo> msgs) {
        if (getActivity() != null && (getActivity().isDestroyed() || getActivity().isFinishing())) {
            LogWrapper.info(logTag, "activity is finish or destroy");
            return;
        }
        Log.d(logTag, "jsmith message");
        if (adapter != null) {
            boolean notAtEdge = isNotAtEdge();
            adapter.setData(msgs);
            if (notAtEdge && !recyclerView.isAnimating() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                newMessageTips.postDelayed(() -> updateUnReadCount(), 200);
            }
            if (canScrollToBottom(notAtEdge)) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (canScrollToBottom(notAtEdge)) {
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }
                }, 100);
            }
        }
    }

    private void updateUnReadCount() {
        if (layoutManager == null) {
            return;
        }
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        View viewByPosition = layoutManager.findViewByPosition(lastVisibleItemPosition);
        if (viewByPosition == null) {
            return;
        }
        IChatInfo tag = (IChatInfo) viewByPosition.getTag();
        if (tag != null) {
            LogWrapper.info(logTag, "pre mLastCount =" + lastCount);
            lastCount = Math.max(tag.getRealPosition(), lastCount);
            LogWrapper.info(logTag, "last mLastCount =" + lastCount);
            int currentListSize = getLastCount();
            unReadCount = currentListSize - lastCount;
            LogWrapper.info(logTag, "unReadCount =" + unReadCount);
        }
        updateNewMessageTips();
    }

    public boolean canScrollToBottom(boolean notAtEdge) {
        return recyclerView.isAttachedToWindow()
                && !notAtEdge
                && !recyclerView.isAnimating()
                && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    public void setupAutoScroll() {
        if (recyclerView != null) {
            autoScrollEnabled = true;
            recyclerView.setVerticalFadingEdgeEnabled(true);
            recyclerView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.public_screen_fading_lenght));
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (autoScrollEnabled) {
                        updateFadingEdge();
                    } else {
                        removePreDrawListener();
                    }
                    return true;
                }
            };
            recyclerView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    private void removePreDrawListener() {
        if (recyclerView != null) {
            ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
            if (viewTreeObserver != null) {
                LogWrapper.info(logTag, "removeOnPreDrawListener");
                viewTreeObserver.removeOnPreDrawListener(preDrawListener);
                preDrawListener = null;
            }
        }
    }

    private void updateFadingEdge() {
        try {
            if (recyclerView != null) {
                ViewGroup parent = (ViewGroup) recyclerView.getParent();
                int parentMeasuredHeight = parent.getMeasuredHeight();
                // 起始时额外加上一小段高度
                int totalHeight = 5;
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null && viewHolder.itemView != null) {
                        ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
                        totalHeight += viewHolder.itemView.getMeasuredHeight()
                                + lps.topMargin
                                + lps.bottomMargin;
                        if (totalHeight > parentMeasuredHeight) {
                            break;
                        }
                    }
                }
                if (totalHeight == contentHeight && totalHeight < parentMeasuredHeight && lastMeasuredHeight == parentMeasuredHeight) {
                    return;
                } else {
                    contentHeight = totalHeight;
                    lastMeasuredHeight = parentMeasuredHeight;
                }
                if (totalHeight < parentMeasuredHeight) {
                    recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
                    recyclerView.setFadingEdgeLength(0);
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), parentMeasuredHeight - totalHeight, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
                    if (!recyclerView.isAnimating() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollToBottom(false);
                    }
                } else {
                    contentHeight = parentMeasuredHeight;
                    recyclerView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.public_screen_fading_lenght));
                    autoScrollEnabled = false;
                    recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_ALWAYS);
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), 0, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
                }
            }
        } catch (Throwable e) {
            LogWrapper.info(logTag, "dfadfadadf");
        }
    }

    private void updateNewMessageTips() {
        if (getActivity() == null) {
            return;
        }
        if (unReadCount > 0) {
            newMessageTips.setVisibility(View.VISIBLE);
            String unReadContent = unReadCount > 99 ? "99+" : (unReadCount + "");
            String finalString = String.format(Locale.ENGLISH, getString(R.string.new_messages_tips), unReadContent);
            newMessageTips.setText(finalString);
        }
    }

    private boolean isNotAtEdge() {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int itemCount = adapter.getItemCount();
        int bottomPosition = itemCount - 2;
        boolean result = bottomPosition <= 0 || lastVisibleItemPosition <= 0 || lastVisibleItemPosition >= bottomPosition;
        return !result;
    }

    public void scrollToBottom(boolean smooth) {
        if (getActivity() == null) {
            return;
        }
        unReadCount = 0;
        newMessageTips.setVisibility(View.GONE);
        int count = adapter.getItemCount() - 1;
        if (count >= 0) {
            // 如果传入true,则使用smoothScrollToPosition平滑滚动到底部，否则使用scrollToPosition直接滚动到底部
            if (smooth) {
                recyclerView.smoothScrollToPosition(count);
            } else {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView.isAttachedToWindow()) {
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void bindViewHolder(int viewType, Function1<ViewGroup, BaseViewHolder> holder) {
        if (adapter != null) {
            adapter.registerViewHolder(viewType, holder);
        }
    }

    public abstract int getLastCount();
}
