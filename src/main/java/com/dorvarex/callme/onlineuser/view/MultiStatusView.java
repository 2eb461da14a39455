/*
 * A FrameLayout that inflates three alternative panels (empty, loading and error) and shows one of
 * them according to status 0, 1 or 2. When created from XML, setupAttributes reads each panel's
 * text, colour, size, drawables, image-to-text gap and placement, and public setters change the
 * same things at runtime. Placement goes through applyLayoutGravity, which turns a gravity and an
 * x/y offset into FrameLayout params. setStatus stores the value and calls
 * refreshStatusVisibility, which is the only place visibility is switched.
 */
package com.dorvarex.callme.onlineuser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dorvarex.callme.onlineuser.OnlineUserResources.IdRes2;
import com.dorvarex.callme.onlineuser.OnlineUserResources.LayoutRes2;
import com.dorvarex.callme.onlineuser.OnlineUserResources.StyleableRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MultiStatusView extends FrameLayout{
    protected LinearLayout emptyLayout;
    protected TextView emptyTextView;
    protected ImageView emptyImageView;

    protected LinearLayout loadingLayout;
    protected TextView loadingTextView;
    protected ProgressBar loadingProgressBar;

    protected LinearLayout errorLayout;
    protected TextView errorTextView;
    protected ImageView errorImageView;

    /** 0: empty, 1: loading, 2: error */
    private int status = 0;
    @Retention(RetentionPolicy.SOURCE)
    @interface Status{
    }

    public MultiStatusView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs){
        // Inflating with attachToRoot set to true makes the three panels children of this
        // FrameLayout. The findViewById calls below rely on those ids being in that layout.
        LayoutInflater.from(context).inflate(LayoutRes2.online_user_multi_status_view, this, true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyTextView = findViewById(IdRes2.empty_text_view);
        emptyImageView = findViewById(IdRes2.empty_image_view);
        emptyLayout = findViewById(IdRes2.empty_layout);

        loadingTextView = findViewById(IdRes2.loading_text_view);
        loadingProgressBar = findViewById(IdRes2.loading_progress_bar);
        loadingLayout = findViewById(IdRes2.loading_layout);

        errorTextView = findViewById(IdRes2.error_text_view);
        errorImageView = findViewById(IdRes2.error_image_view);
        errorLayout = findViewById(IdRes2.error_layout);

        // Only views created with an attribute set are customised. Otherwise the inflated defaults
        // and status 0 are kept.
        if(attrs != null){
            setupAttributes(attrs);
        }

        // This runs last, so the shown panel matches status whether or not an attribute set it.
        refreshStatusVisibility();
    }

    /**
     * For each panel in turn, reads text, colour, size, drawables, drawable padding and placement.
     * Colour, size, padding and placement are guarded by hasValue, so an absent attribute leaves
     * the inflated look untouched. Text and drawables are applied only when non-null.
     */
    private void setupAttributes(AttributeSet attrs){
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableRes.OnlineUserMultiStatusView);

        if(ta.hasValue(StyleableRes.OnlineUserMultiStatusView_status)){
            // A value other than 0, 1 or 2 is stored, but refreshStatusVisibility then changes
            // nothing.
            setStatus(ta.getInt(StyleableRes.OnlineUserMultiStatusView_status, 0));
        }

        /** empty text and image */
        CharSequence emptyText = ta.getText(StyleableRes.OnlineUserMultiStatusView_emptyText);
        if(emptyText != null) emptyTextView.setText(emptyText);
        if(ta.hasValue(StyleableRes.OnlineUserMultiStatusView_emptyTextColor)){
            emptyTextView.setTextColor(ta.getColor(StyleableRes.OnlineUserMultiStatusView_emptyTextColor, emptyTextView.getCurrentTextColor()));
        }
        if(ta.hasValue(StyleableRes.OnlineUserMultiStatusView_emptyTextSize)){
            // The size is read already converted to pixels, so it is applied with COMPLEX_UNIT_PX
            // to avoid scaling it a second time.
            emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(StyleableRes.OnlineUserMultiStatusView_emptyTextSize, (int)emptyTextView.getTextSize()));
        }
        Drawable emptyDrawable = ta.getDrawable(StyleableRes.OnlineUserMultiStatusView_emptyDrawable);
        if(emptyDrawable != null) {
            emptyImageView.setImageDrawable(emptyDrawable);
        }
        if(ta.hasValue(StyleableRes.OnlineUserMultiStatusView_emptyDrawablePadding)){
            // Edits the text view's existing params in place, setting the gap between image and
            // text. The cast throws ClassCastException unless the inflated parent gives margin
            // params.
            MarginLayoutParams caLp = (MarginLayoutParams) emptyTextView.getLayoutParams();
            caLp.topMargin = (int) ta.getDimension(StyleableRes.OnlineUserMultiStatusView_emptyDrawablePadding, 0);
        }
        // Any one of the three attributes triggers placement. A missing one defaults to CENTER or
        // to a zero offset.
        if(ta.hasValue(StyleableRes.OnlineUserMultiStatusView_emptyGravity) ||
                ta.hasValue(StyleableRes.OnlineUserMultiStatusView_emptyOffsetX) ||
                ta.hasValue(StyleableRes.OnlineUserMultiStatusView_emptyOffsetY)){
            setEmptyLayoutGravity(
                    ta.getInt(StyleableRes.OnlineUserMultiStatusView_emptyGravity, Gravity.CENTER),
                    ta.getDimension(StyleableRes.OnlineUserMultiStatusView_emptyOffsetX, 0),
                    ta.getDimension(StyleableRes.OnlineUserMultiStatusView_emptyOffsetY, 0));
        }

        /** loading text and image */
        CharSequence loadingText = ta.getText(StyleableRes.OnlineUserMultiStatusView_loadingText);
        if(loadingText != null) loadingTextView.setText(loadingText);
        if(ta.hasValue(StyleableRes.OnlineUserMultiStatusView_loadingTextColor)){
            loadingTextView.setTextColor(ta.getColor(StyleableRes.OnlineUserMultiStatusView_loadingTextColor, loadingTextView.getCurrentTextColor()));
        }
        if(ta.hasValue(StyleableRes.OnlineUserMultiStatusView_loadingTextSize)){
            loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(StyleableRes.OnlineUserMultiStatusView_loadingTextSize, (int)loadingTextView.getTextSize()));
        }
        if(ta.hasValue(StyleableRes.OnlineUserMultiStatusView_loadingGravity) ||
                ta.hasValue(StyleableRes.OnlineUserMultiStatusView_loadingOffsetX) ||
                ta.hasValue(StyleableRes.OnlineUserMultiStatusView_loadingOffsetY)){
            setLoadingLayoutGravity(
            ta.getInt(StyleableRes.OnlineUserMultiStatusView_loadingGravity, Gravity.CENTER),
                    ta.getDimension(StyleableRes.OnlineUserMultiStatusView_loadingOffsetX, 0),
                    ta.getDimension(StyleableRes.OnlineUserMultiStatusView_loadingOffsetY, 0));
        }
        // Each of the two drawables is applied independently here. Unlike the setters further
        // down, this block leaves the indeterminate mode unchanged.
        Drawable loadingIndeterminateDrawable = ta.getDrawable(StyleableRes.OnlineUserMultiStatusView_loadingIndeterminateDrawable);
        if(loadingIndeterminateDrawable != null){
            loadingProgressBar.setIndeterminateDrawable(loadingIndeterminateDrawable);
        }
        Drawable loadingProgressDrawable = ta.getDrawable(StyleableRes.OnlineUserMultiStatusView_loadingProgressDrawable);
        if(loadingProgressDrawable != null){
            loadingProgressBar.setProgressDrawable(loadingProgressDrawable);
        }
        if(ta.hasValue(StyleableRes.OnlineUserMultiStatusView_loadingDrawablePadding)){
            MarginLayoutParams caLp = (MarginLayoutParams) loadingTextView.getLayoutParams();
            caLp.topMargin = (int) ta.getDimension(StyleableRes.OnlineUserMultiStatusView_loadingDrawablePadding, 0);
        }


        /** error text and image */
        CharSequence errorText = ta.getText(StyleableRes.OnlineUserMultiStatusView_errorText);
        if(errorText != null) errorTextView.setText(errorText);
        if(ta.hasValue(StyleableRes.OnlineUserMultiStatusView_errorTextColor)){
            errorTextView.setTextColor(ta.getColor(StyleableRes.OnlineUserMultiStatusView_errorTextColor, errorTextView.getCurrentTextColor()));
        }
        if(ta.hasValue(StyleableRes.OnlineUserMultiStatusView_errorTextSize)){
            errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(StyleableRes.OnlineUserMultiStatusView_errorTextSize, (int)errorTextView.getTextSize()));
        }
        Drawable errorDrawable = ta.getDrawable(StyleableRes.OnlineUserMultiStatusView_errorDrawable);
        if(errorDrawable != null) {
            errorImageView.setImageDrawable(errorDrawable);
        }
        if(ta.hasValue(StyleableRes.OnlineUserMultiStatusView_errorDrawablePadding)){
            MarginLayoutParams caLp = (MarginLayoutParams) errorTextView.getLayoutParams();
            caLp.topMargin = (int) ta.getDimension(StyleableRes.OnlineUserMultiStatusView_errorDrawablePadding, 0);
        }
        if(ta.hasValue(StyleableRes.OnlineUserMultiStatusView_errorGravity) ||
                ta.hasValue(StyleableRes.OnlineUserMultiStatusView_errorOffsetX) ||
                ta.hasValue(StyleableRes.OnlineUserMultiStatusView_errorOffsetY)){
            setErrorLayoutGravity(
                    ta.getInt(StyleableRes.OnlineUserMultiStatusView_errorGravity, Gravity.CENTER),
                    ta.getDimension(StyleableRes.OnlineUserMultiStatusView_errorOffsetX, 0),
                    ta.getDimension(StyleableRes.OnlineUserMultiStatusView_errorOffsetY, 0));
        }
        // This runs after the per-panel blocks, so the shared values override any per-panel
        // gravity and offsets on all three panels.
        if(ta.hasValue(StyleableRes.OnlineUserMultiStatusView_allGravity) ||
                ta.hasValue(StyleableRes.OnlineUserMultiStatusView_allOffsetX) ||
                ta.hasValue(StyleableRes.OnlineUserMultiStatusView_allOffsetY)){
            int gravity = ta.getInt(StyleableRes.OnlineUserMultiStatusView_allGravity, Gravity.CENTER);
            float offsetX = ta.getDimension(StyleableRes.OnlineUserMultiStatusView_allOffsetX, 0);
            float offsetY = ta.getDimension(StyleableRes.OnlineUserMultiStatusView_allOffsetY, 0);
            setEmptyLayoutGravity(gravity, offsetX, offsetY);
            setLoadingLayoutGravity(gravity, offsetX, offsetY);
            setErrorLayoutGravity(gravity, offsetX, offsetY);
        }
        // Returns the TypedArray to the system, so it must not be read after this.
        ta.recycle();
    }

    /**
     * No range check is made, and the visible panel updates at once.
     */
    public void setStatus(@Status int status){
        this.status = status;
        refreshStatusVisibility();
    }

    @Status
    public int getStatus(){
        return status;
    }

    /** 设置 emptyLayout 对齐方式 */
    public void setEmptyLayoutGravity(int gravity, float offsetX, float offsetY){
        applyLayoutGravity(emptyLayout, gravity, offsetX, offsetY);
    }

    /** 设置 loadingLayout 对齐方式 */
    public void setLoadingLayoutGravity(int gravity, float offsetX, float offsetY){
        applyLayoutGravity(loadingLayout, gravity, offsetX, offsetY);
    }

    /** 设置 errorLayout 对齐方式 */
    public void setErrorLayoutGravity(int gravity, float offsetX, float offsetY){
        applyLayoutGravity(errorLayout, gravity, offsetX, offsetY);
    }

    /**
     * Builds new FrameLayout params on each call, so earlier margins are dropped and the panel
     * wraps its content. Each offset goes to the margin on the edge the gravity pins to. Example:
     * BOTTOM|RIGHT with offsets 10 and 20 gives rightMargin 10 and bottomMargin 20.
     */
    private void applyLayoutGravity(LinearLayout layout, int gravity, float offsetX, float offsetY){
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = gravity;
        // The whole constant must match because centring shares bits with the edges. Example:
        // CENTER (0x11) & LEFT (0x03) is 0x01, not 0x03, so centred gravity skips these four
        // checks.
        if((gravity & Gravity.LEFT) == Gravity.LEFT){
            lp.leftMargin = (int) offsetX;
        }
        if((gravity & Gravity.RIGHT) == Gravity.RIGHT){
            lp.rightMargin = (int) offsetX;
        }
        if((gravity & Gravity.TOP) == Gravity.TOP){
            lp.topMargin = (int) offsetY;
        }
        if((gravity & Gravity.BOTTOM) == Gravity.BOTTOM){
            lp.bottomMargin = (int) offsetY;
        }
        // For a centred axis the sign of the offset picks the margin. A positive offset goes to
        // the left or top margin and moves the layout right or down; zero or a negative offset
        // goes, negated, to the right or bottom margin and moves it left or up.
        if((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL){
            if(offsetX > 0){
                lp.leftMargin = (int) offsetX;
            } else {
                // Example: offsetX -12 with CENTER_HORIZONTAL gives rightMargin 12, which moves
                // the panel 12 px to the left.
                lp.rightMargin = (int) -offsetX;
            }
        }
        if((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL){
            if(offsetY > 0){
                lp.topMargin = (int) offsetY;
            } else {
                lp.bottomMargin = (int) -offsetY;
            }
        }
        layout.setLayoutParams(lp);
    }

    /** 中间空白的文字提示 */
    public void setEmptyText(@StringRes int res){
        // Resolves the resource as a CharSequence, so styled text survives, and then reuses the
        // other overload.
        setEmptyText(getContext().getText(res));
    }
    public void setEmptyText(CharSequence text){
        emptyTextView.setText(text);
    }

    /** 中间空白的Loading */
    public void setLoadingText(@StringRes int res){
        setLoadingText(getContext().getText(res));
    }
    public void setLoadingText(CharSequence text){
        loadingTextView.setText(text);
    }

    /** 中间错误的文字提示 */
    public void setErrorText(@StringRes int res){
        setErrorText(getContext().getText(res));
    }
    public void setErrorText(CharSequence text){
        errorTextView.setText(text);
    }

    /** 中间空白的图片 */
    public void setEmptyImage(@DrawableRes int res){
        // Loads the drawable through ContextCompat and passes it to the Drawable overload.
        setEmptyImage(ContextCompat.getDrawable(getContext(), res));
    }
    public void setEmptyImage(Drawable imageDrawable){
        emptyImageView.setImageDrawable(imageDrawable);
    }

    /** 中间错误的图片 */
    public void setErrorImage(@DrawableRes int res){
        setErrorImage(ContextCompat.getDrawable(getContext(), res));
    }

    /**
     * A drawable switches the bar to indeterminate mode. Null only switches that mode off and
     * keeps the current drawable, which lets setLoadingProgress show.
     */
    public void setLoadingIndeterminateDrawable(Drawable indeterminateDrawable){
        if(indeterminateDrawable != null){
            loadingProgressBar.setIndeterminateDrawable(indeterminateDrawable);
            loadingProgressBar.setIndeterminate(true);
        } else{
            loadingProgressBar.setIndeterminate(false);
        }
    }

    /**
     * This works the opposite way to the method above. A drawable selects determinate mode, and
     * null returns the bar to indeterminate.
     */
    public void setLoadingProgressDrawable(Drawable progressDrawable){
        if(progressDrawable != null){
            loadingProgressBar.setProgressDrawable(progressDrawable);
            loadingProgressBar.setIndeterminate(false);
        } else{
            loadingProgressBar.setIndeterminate(true);
        }
    }

    /**
     * Has no visible effect while the bar is indeterminate.
     */
    public void setLoadingProgress(int progress){
        loadingProgressBar.setProgress(progress);
    }

    public void setErrorImage(Drawable imageDrawable){
        errorImageView.setImageDrawable(imageDrawable);
    }

    /**
     * Shows one panel for 0, 1 or 2 and hides the other two with GONE, so they take no space. Any
     * other value leaves visibility as it was.
     */
    private void refreshStatusVisibility(){
        switch (status){
            case 0:
                emptyLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                break;
            case 1:
                emptyLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                break;
            case 2:
                emptyLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
