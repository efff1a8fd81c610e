package com.elmemex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elmemex.base.util.MD5Utlis;
import com.elmemex.base.util.OtherUtils;
import com.elmemex.base.util.RegularUtils;
import com.elmemex.base.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void accountRules() {
        assertTrue(RegularUtils.validatePhoneNumber("13812345678"));
        assertFalse(RegularUtils.validatePhoneNumber("12812345678") || RegularUtils.validatePhoneNumber("1381234567"));
        assertTrue(RegularUtils.isPassword("abc123"));
        assertFalse(RegularUtils.isPassword("abc12") || RegularUtils.isPassword("abc_123"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Utlis.md5("123456"));
    }

    @Test
    public void storedSettingsAndMoney() {
        SPUtil sp = SPUtil.getInstance();
        assertNull(sp.getString("absent"));
        assertEquals("d", sp.getString("absent", "d"));
        assertTrue(sp.getBoolean("absent", true) && !sp.getBoolean("absent"));
        sp.putString("name", "a").putBoolean("flag", true);
        assertTrue(sp.getString("name").equals("a") && sp.getBoolean("flag"));
        assertEquals("19.00", OtherUtils.numFormat(19, 1, 3, 2, 2));
        assertEquals("0.63", OtherUtils.numFormat(19.0 / 30, 1, 3, 2, 2));
    }
}
