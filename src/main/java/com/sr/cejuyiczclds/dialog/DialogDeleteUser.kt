/*
 * Confirms deleting the account and reports the choice to a DialogDeleteUserListener.
 */
package com.sr.cejuyiczclds.dialog

class DialogDeleteUser : ConfirmDialog("注销后账号及其数据将被删除且无法恢复，确定注销吗？") {
    interface DialogDeleteUserListener : Listener

    fun setZhuXiaoListener(listener: DialogDeleteUserListener) {
        this.listener = listener
    }
}
