package com.elmemex.base.util;

public class MD5Utlis {
    public static String md5(String text) {
        return ExtendKt.toMd5(text);
    }
}
