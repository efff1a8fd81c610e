package com.elmemex.base.bean.ad

/** Start-page settings stored as JSON under "start_page". */
class TypeBean {
    var spread_screen: StatusBean? = null

    class StatusBean {
        var status = false
    }
}
