// Generated form: the R-like holder of the image selector, each name mapped onto R.
package com.dralavo.imageselector;

import com.dorvarex.callme.R;

/**
 * Holds the image selector's resource ids in static fields, each copied from the R field of the
 * same name, so the selector's code refers to these holders instead of R. The private constructors
 * keep every holder from being instantiated, as all members are static.
 */
public final class ImageSelectorRes {
    private ImageSelectorRes() {
    }

    /**
     * String ids. rs_select_param_error is also in StringRes2 with the same R value, so either
     * field gives the same string.
     */
    public static final class StringRes {
        private StringRes() {
        }
        /**
         * Same value as StringRes2.rs_select_param_error.
         */
        public static final int rs_select_param_error = R.string.rs_select_param_error;
    }

    /**
     * String ids for the selector's texts. ResourceImageCropActivity reads rs_select_param_error
     * from here for the toast it shows when the source image cannot be decoded.
     */
    public static final class StringRes2 {
        private StringRes2() {
        }
        public static final int rs_all_resources = R.string.rs_all_resources;
        public static final int rs_all_videos = R.string.rs_all_videos;
        public static final int rs_can_not_open_camera = R.string.rs_can_not_open_camera;
        public static final int rs_no_permission_to_access_camera = R.string.rs_no_permission_to_access_camera;
        public static final int rs_no_permission_to_access_external_storage = R.string.rs_no_permission_to_access_external_storage;
        public static final int rs_sdcard_no_mounted = R.string.rs_sdcard_no_mounted;
        public static final int rs_select_confirm_selnum = R.string.rs_select_confirm_selnum;
        public static final int rs_select_file_size_limit_tips = R.string.rs_select_file_size_limit_tips;
        public static final int rs_select_max_limit = R.string.rs_select_max_limit;
        public static final int rs_select_max_select_num = R.string.rs_select_max_select_num;
        public static final int rs_select_min_limit = R.string.rs_select_min_limit;
        public static final int rs_select_param_error = R.string.rs_select_param_error;
        public static final int rs_you_have_denied_before = R.string.rs_you_have_denied_before;
    }

    /**
     * Item layout ids, kept apart from the screen layouts in LayoutRes2.
     */
    public static final class LayoutRes {
        private LayoutRes() {
        }
        public static final int rs_item_folder = R.layout.rs_item_folder;
        public static final int rs_item_pic = R.layout.rs_item_pic;
        public static final int rs_item_video = R.layout.rs_item_video;
    }

    /**
     * Screen layouts. ResourceImageCropActivity sets rs_activity_crop from here as its content
     * view in onCreate.
     */
    public static final class LayoutRes2 {
        private LayoutRes2() {
        }
        public static final int rs_activity_crop = R.layout.rs_activity_crop;
        public static final int rs_fragment_selector = R.layout.rs_fragment_selector;
    }

    /**
     * View ids, kept apart from those in IdRes2. Each field holds the R.id value of the same name.
     */
    public static final class IdRes {
        private IdRes() {
        }
        public static final int base_view_holder_position = R.id.base_view_holder_position;
        public static final int disable_mask = R.id.disable_mask;
        public static final int folder_cover = R.id.folder_cover;
        public static final int folder_name_tv = R.id.folder_name_tv;
        public static final int image_num_tv = R.id.image_num_tv;
        public static final int photo_check = R.id.photo_check;
        public static final int resource_duration_tv = R.id.resource_duration_tv;
        public static final int resource_length_tv = R.id.resource_length_tv;
        public static final int selected_tag = R.id.selected_tag;
        public static final int thumbnail_img = R.id.thumbnail_img;
        public static final int video_thumbnail = R.id.video_thumbnail;
    }

    /**
     * View ids of the screens. ResourceImageCropActivity finds crop_image, crop_cancel and
     * crop_confirm here to show the bitmap and to wire its two buttons.
     */
    public static final class IdRes2 {
        private IdRes2() {
        }
        public static final int actoinbar_layout = R.id.actoinbar_layout;
        public static final int bottom_confirm_tv = R.id.bottom_confirm_tv;
        public static final int bottom_layout = R.id.bottom_layout;
        public static final int bottom_layout_rl = R.id.bottom_layout_rl;
        public static final int btn_back = R.id.btn_back;
        public static final int cancel_tv = R.id.cancel_tv;
        public static final int confirm_tv = R.id.confirm_tv;
        public static final int crop_cancel = R.id.crop_cancel;
        public static final int crop_confirm = R.id.crop_confirm;
        public static final int crop_image = R.id.crop_image;
        public static final int curr_folder_tv = R.id.curr_folder_tv;
        public static final int folder_bg_view = R.id.folder_bg_view;
        public static final int folder_layout = R.id.folder_layout;
        public static final int folder_recycler_view = R.id.folder_recycler_view;
        public static final int loading_background = R.id.loading_background;
        public static final int loading_pb = R.id.loading_pb;
        public static final int res_recycler_iew = R.id.res_recycler_iew;
        public static final int title_tv = R.id.title_tv;
        public static final int triangle = R.id.triangle;
    }

    /**
     * Drawable ids, each the R.drawable value of the same name.
     */
    public static final class DrawableRes {
        private DrawableRes() {
        }
        public static final int rs_ic_sel_tag_checked_bg = R.drawable.rs_ic_sel_tag_checked_bg;
        public static final int rs_ic_sel_tag_normal_bg = R.drawable.rs_ic_sel_tag_normal_bg;
        public static final int rs_img_placeholder = R.drawable.rs_img_placeholder;
    }

    /**
     * As with the other pairs, the split between DrawableRes and DrawableRes2 only groups the
     * names. Each field is still the R value of the same name.
     */
    public static final class DrawableRes2 {
        private DrawableRes2() {
        }
        public static final int mp_folder_item_divider = R.drawable.mp_folder_item_divider;
        public static final int rs_ic_folder_handle_triangle_close = R.drawable.rs_ic_folder_handle_triangle_close;
        public static final int rs_ic_folder_handle_triangle_open = R.drawable.rs_ic_folder_handle_triangle_open;
    }

    /**
     * Animation ids, each the R.anim value of the same name.
     */
    public static final class AnimRes {
        private AnimRes() {
        }
        public static final int rs_alpha_in = R.anim.rs_alpha_in;
        public static final int rs_alpha_out = R.anim.rs_alpha_out;
        public static final int rs_slide_in_from_bottom = R.anim.rs_slide_in_from_bottom;
        public static final int rs_slide_out_to_bottom = R.anim.rs_slide_out_to_bottom;
    }
}
