/*
 * Confirms logging out and reports the choice to a DialogExitLoginListener.
 */
package com.sr.cejuyiczclds.dialog

class DialogExitLogin : ConfirmDialog("确定退出登录吗？") {
    interface DialogExitLoginListener : Listener

    fun setLoginListener(listener: DialogExitLoginListener) {
        this.listener = listener
    }
}
