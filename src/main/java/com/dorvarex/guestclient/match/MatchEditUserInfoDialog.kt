/*
 * Full-screen dialog where the user fills in a nickname, a birthday and, if none is set yet, a
 * gender, then submits them through MatchUserViewModel. When the view is created, it observes the
 * view model's user info and update status, wires up click handling, and requests the current
 * profile, which is then written into the views. Chosen values live in view tags, not fields: the
 * birthday TextView's tag holds epoch millis and the gender container's tag holds the chosen sex
 * code. On confirm, those tags are read back and checked, then a new UserInfo goes to the view
 * model, whose status LiveData drives a toast and, on success, dismissal.
 */
package com.dorvarex.guestclient.match

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.TimeUtil2
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.framework.widget.picker.DatingDateTimePicker
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.entity.WheelDateConverter
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnDateSelectedListener
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.utils.DisplayUtils

import java.text.SimpleDateFormat
import java.util.Date

import tv.athena.util.NetworkUtil
import tv.athena.util.toast.ToastUtil

/**
 * A single onClick serves every clickable view, dispatching on the view id.
 */
class MatchEditUserInfoDialog : BaseDialog(), View.OnClickListener {
    companion object {
        /**
         * Shared by showUserInfo and the picker listener, so loaded and picked birthdays render
         * the same way, for example 1995-01-01, in the device's default time zone.
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        fun newInstance(): MatchEditUserInfoDialog {
            return MatchEditUserInfoDialog()
        }
    }

    private lateinit var matchUserViewModel: MatchUserViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment needs setStyle before onCreateDialog builds the dialog, which is why it
        // is called here.
        setStyle(STYLE_NORMAL, AppResources.Style.Dialog_FullScreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val createdDialog = super.onCreateDialog(savedInstanceState)
        createdDialog.window?.attributes?.windowAnimations = AppResources.Style.DialogFragmentAnim
        return createdDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The view model is scoped to the parent fragment when there is one, otherwise to the
        // activity, so the dialog shares state with its host; if neither exists, the lateinit
        // field stays unset and setupViews throws on first access.
        parentFragment?.let {
            matchUserViewModel = ViewModelProviders.of(it).get(MatchUserViewModel::class.java)
        } ?: activity?.let {
            matchUserViewModel = ViewModelProviders.of(it).get(MatchUserViewModel::class.java)
        }
        return inflater.inflate(AppResources.Layout.dialog_match_edit_user_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        requestUserInfo()
    }

    private fun setupViews() {
        matchUserViewModel.userInfoLiveData.observe(this,
            Observer<UserInfo?> {
                // A null user info is ignored, leaving the fields as they were.
                it?.let {
                    showUserInfo(it)
                }
            })
        matchUserViewModel.updateStatus.observe(this,
            Observer<LoadStatus> {
                it?.let {
                    // States other than FAILED and SUCCESS fall through with no effect.
                    when (it.state) {
                        // request failed
                        LoadStatus.FAILED -> {
                            ToastUtil.show(AppResources.String.match_user_info_fail)
                            // The value is cleared after handling, because LiveData hands its
                            // current value to any new observer, which would replay the toast or
                            // dismissal.
                            matchUserViewModel.updateStatus.value = null
                        }
                        // request succeeded
                        LoadStatus.SUCCESS -> {
                            dismiss()
                            matchUserViewModel.updateStatus.value = null
                            ToastUtil.show(AppResources.String.match_user_info_success)
                        }
                    }
                }
            })
        // Each gender icon and its selection marker share one onClick branch, so tapping either
        // picks that gender; userInfoRoot also gets this listener, but no branch matches its id,
        // so its clicks are consumed without effect.
        requireView().findViewById<TextView>(AppResources.IdRes.birthdayTv).setOnClickListener(this)
        requireView().findViewById<TextView>(AppResources.IdRes.confirmTv).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(AppResources.IdRes.userInfoRoot).setOnClickListener(
            this
        )
        requireView().findViewById<ImageView>(AppResources.IdRes.closeIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(AppResources.IdRes.genderFemaleIv)
            .setOnClickListener(
                this
            )
        requireView().findViewById<View>(AppResources.IdRes.genderFemaleSel).setOnClickListener(this)
        requireView().findViewById<ImageView>(AppResources.IdRes.genderMaleIv).setOnClickListener(
            this
        )
        requireView().findViewById<View>(AppResources.IdRes.genderMaleSel).setOnClickListener(this)
    }

    private fun requestUserInfo() {
        this.matchUserViewModel.fetchUserInfo()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            AppResources.IdRes.closeIv -> dismiss()
            AppResources.IdRes.birthdayTv -> {
                // The picker opens on the birthday held in the tag, whether loaded or picked
                // earlier, and falls back to TimeUtil2.dateToMillis(1995, 1, 1) when the tag holds
                // no Long.
                showDatePicker(requireView().findViewById<TextView>(AppResources.IdRes.birthdayTv).tag as? Long
                    ?: TimeUtil2.dateToMillis(1995, 1, 1))
            }
            AppResources.IdRes.confirmTv -> {
                // Checks run in the order network, nickname, birthday, gender; the first failure
                // shows a toast and returns, so a partly filled UserInfo is never sent.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.show(AppResources.String.home_net_work_error_1)
                    return
                }
                val user = UserInfo()
                requireView().findViewById<EditText>(AppResources.IdRes.nickNameEt).let {
                    if (TextUtils.isEmpty(it.text.toString())) {
                        ToastUtil.show(AppResources.String.match_user_info_fill_tips)
                        return
                    }
                    user.nickname = it.text.toString()
                }
                requireView().findViewById<TextView>(AppResources.IdRes.birthdayTv).let {
                    val birthday = it.tag as? Long
                    if (null == birthday) {
                        ToastUtil.show(AppResources.String.match_user_info_fill_tips)
                        return
                    }
                    user.birthday = birthday
                }
                requireView().findViewById<ConstraintLayout>(AppResources.IdRes.chooseGenderCl)
                    .let {
                        // The gender tag is read only while the chooser is visible; showUserInfo
                        // hides it when the profile already has a sex, and then user.sex is left
                        // untouched. A visible chooser whose tag is 0 (loaded as unset) or null
                        // still counts as missing.
                        if (it.visibility == View.VISIBLE) {
                            val sex = it.tag as? Int
                            if (sex == null || sex == 0) {
                                ToastUtil.show(AppResources.String.match_user_info_fill_tips)
                                return
                            }
                            user.sex = sex
                        }
                    }
                // The prompt-shown flag is saved before the request goes out, so it is set
                // whatever the request's outcome.
                MmkvPreferences.getInstance()
                    .putBoolean(activity?.getString(AppResources.String.match_had_show_user_info_edit), true)
                activity?.let {
                    // The outcome comes back through updateStatus, which the observer in
                    // setupViews handles.
                    matchUserViewModel.editUserInfo(it,user)
                }

            }
            AppResources.IdRes.genderFemaleIv,
            AppResources.IdRes.genderFemaleSel -> {
                // Female choice: its marker is shown, the female icon goes fully opaque, the male
                // icon is dimmed to half, and the tag becomes 2; the male branch below mirrors
                // this with tag 1.
                requireView().findViewById<View>(AppResources.IdRes.genderFemaleSel)
                    .visibility = View.VISIBLE
                requireView().findViewById<ImageView>(AppResources.IdRes.genderFemaleIv).alpha =
                    1.0f
                requireView().findViewById<ImageView>(AppResources.IdRes.genderMaleIv).alpha = 0.5f
                requireView().findViewById<View>(AppResources.IdRes.genderMaleSel).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(AppResources.IdRes.chooseGenderCl).tag =
                    2
            }
            AppResources.IdRes.genderMaleIv,
            AppResources.IdRes.genderMaleSel -> {
                requireView().findViewById<View>(AppResources.IdRes.genderFemaleSel)
                    .visibility = View.GONE
                requireView().findViewById<ImageView>(AppResources.IdRes.genderFemaleIv).alpha =
                    0.5f
                requireView().findViewById<ImageView>(AppResources.IdRes.genderMaleIv).alpha = 1.0f
                requireView().findViewById<View>(AppResources.IdRes.genderMaleSel).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(AppResources.IdRes.chooseGenderCl).tag =
                    1
            }
        }
    }

    private fun showUserInfo(user: UserInfo) {
        with (requireView()) {
            findViewById<EditText>(AppResources.IdRes.nickNameEt)
                .setText(if (!TextUtils.isEmpty(user.nickname)) user.nickname else "")
            // A null birthday clears both text and tag, so confirm demands a fresh pick.
            user.birthday?.let {
                findViewById<TextView>(AppResources.IdRes.birthdayTv).let { textView ->
                    val date = Date(it)
                    textView.text = dateFormat.format(date)
                    textView.tag = user.birthday
                }
            } ?: run {
                findViewById<TextView>(AppResources.IdRes.birthdayTv).let { textView ->
                    textView.text = ""
                    textView.tag = null
                }
            }
            // The gender chooser stays visible only while no gender is set (0)
            when (user.sex) {
                // Tag 0 set here is what confirm rejects, so the user must tap one gender before
                // submitting.
                0 -> {
                    findViewById<View>(AppResources.IdRes.genderFemaleSel).visibility = View.GONE
                    findViewById<View>(AppResources.IdRes.genderMaleSel).visibility = View.GONE
                    findViewById<ConstraintLayout>(AppResources.IdRes.chooseGenderCl).tag =
                        user.sex
                }
                else -> {
                    findViewById<ConstraintLayout>(AppResources.IdRes.chooseGenderCl).visibility =
                        View.GONE
                    // The null tag is never read, because confirm skips the chooser while it is
                    // hidden.
                    findViewById<ConstraintLayout>(AppResources.IdRes.chooseGenderCl).tag = null
                }
            }
        }
    }

    private fun showDatePicker(defaultTime: Long) {
        val picker = DatingDateTimePicker(activity)
        picker.setDefaultDate(WheelDateConverter.fromMillis(defaultTime))
        // The latest selectable date is one second before TimeUtil2.endOfTodayMillis().
        picker.setMaxDate(WheelDateConverter.fromMillis(TimeUtil2.endOfTodayMillis() - 1000))
        picker.show(requireView().findViewById<FrameLayout>(AppResources.IdRes.userInfoRoot))
        // Once shown, the cancel and confirm labels are blanked and turned into 24dp icon buttons
        // through their backgrounds.
        picker.cancelTextView.layoutParams.height = DisplayUtils.dp2px(24f)
        picker.cancelTextView.layoutParams.width = DisplayUtils.dp2px(24f)
        picker.cancelTextView.text = ""
        picker.cancelTextView.setBackgroundResource(AppResources.GuestR.match_timer_picker_cancel)
        picker.confirmTextView.layoutParams.height = DisplayUtils.dp2px(24f)
        picker.confirmTextView.layoutParams.width = DisplayUtils.dp2px(24f)
        picker.confirmTextView.text = ""
        picker.confirmTextView.setBackgroundResource(AppResources.GuestR.match_timer_picker_completed)
        picker.setOnDateSelectedListener(object: OnDateSelectedListener {
          override fun onItemSelected(year: Int, month: Int, day: Int) {
              // The picked date is stored as millis in the tag; confirm sends that value, and the
              // next opening of the picker uses it as its default.
              val timeStamp = TimeUtil2.dateToMillis(year, month, day)
              Logger2.info("MatchEditUserInfoDialog",
                  "setOnDateSelectedListener,timeStamp = $timeStamp,year = $year,month = $month,day = $day")
              val date = Date(timeStamp)
              requireView().findViewById<TextView>(AppResources.IdRes.birthdayTv).let {
                  it.text = dateFormat.format(date)
                  it.tag = timeStamp
              }
          }
      })
    }

    override fun getDialogTag(): String {
        return "MatchEditUserInfoDialog"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
