package tv.athena.util

typealias ToastUtil = tv.athena.util.toast.ToastUtil
