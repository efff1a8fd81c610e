package com.sr.cejuyiczclds.bean

/** The account server's plain answer: "OK" or the error to show. */
class DataBean(var msg: String? = null)
