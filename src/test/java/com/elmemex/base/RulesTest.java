/*
 * Checks the phone and password input rules and the password hash against fixed examples.
 */
package com.elmemex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elmemex.base.util.MD5Utlis;
import com.elmemex.base.util.RegularUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void accountRules() {
        assertTrue(RegularUtils.validatePhoneNumber("13812345678"));
        // Rejected for a second digit of 2, and for having only ten digits.
        assertFalse(RegularUtils.validatePhoneNumber("12812345678") || RegularUtils.validatePhoneNumber("1381234567"));
        assertTrue(RegularUtils.isPassword("abc123"));
        // Rejected for five characters, and for the underscore.
        assertFalse(RegularUtils.isPassword("abc12") || RegularUtils.isPassword("abc_123"));
        // The standard MD5 of 123456, as 32 lowercase hex digits.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Utlis.md5("123456"));
    }
}
