/*
 * Checks PhoneNumberUtils' operator lookup by number prefix. It also shows where the static
 * 11-digit check isPhoneNumber and the instance prefix-pattern check isPhoneNum disagree.
 */
package com.evtalix.healthbox.utils;

import static com.evtalix.healthbox.utils.PhoneNumberUtils.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberUtilsTest {

    @Test
    public void getOperatorsByPrefix() {
        // Prefixes 138, 130 and 189 map to the three operator constants, and 170 maps to the
        // unknown constant.
        assertEquals(OPERATORS_CMCC, getOperators("13800138000"));
        assertEquals(OPERATORS_CUCC, getOperators("13012345678"));
        assertEquals(OPERATORS_CTCC, getOperators("18912345678"));
        assertEquals(OPERATORS_UNKNOWN, getOperators("17012345678"));
    }

    /** isPhoneNumber checks 11 digits only, isPhoneNum the prefix pattern too. */
    @Test
    public void isPhoneNumberAgainstIsPhoneNum() {
        PhoneNumberUtils utils = new PhoneNumberUtils();
        assertTrue(isPhoneNumber("17012345678"));
        for (String mobile : new String[] {"17612345678", "14512345678", "18412345678"}) {
            assertTrue(utils.isPhoneNum(mobile));
        }
        // 100 is not an accepted prefix, so isPhoneNum rejects the number even though it has 11
        // digits.
        assertFalse(utils.isPhoneNum("10012345678"));
        assertTrue(isPhoneNumber("13800138000"));
        assertTrue(utils.isPhoneNum("13800138000"));
        // Ten digits, or a letter in the last place, fail even the plain length-and-digits check.
        assertFalse(isPhoneNumber("1380013800"));
        assertFalse(isPhoneNumber("1380013800a"));
    }
}
