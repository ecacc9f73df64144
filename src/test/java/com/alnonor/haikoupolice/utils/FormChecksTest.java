/*
 * Checks the static validators the forms rely on: IdcardUtils.validateCard on 18-character IDs
 * ending in X or x, on a 15-digit ID and on malformed ones, as well as IDCardUtil.isIDCard and the
 * gender read from an ID. It also checks VerifyUtils.isMobile against isPhone; on these samples no
 * number is accepted by both.
 */
package com.alnonor.haikoupolice.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ID-number and phone checks of the forms and of the ID-card scan. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FormChecksTest {

    @Test
    public void idNumbers() {
        assertTrue(IdcardUtils.validateCard("11010519491231002X"));
        assertTrue(IdcardUtils.validateCard("11010519491231002x"));
        assertTrue(IdcardUtils.validateCard("460100199003070015"));
        assertTrue(IdcardUtils.validateCard("110105491231002"));
        assertFalse("check digit", IdcardUtils.validateCard("110105194912310021"));
        assertFalse("month 13", IdcardUtils.validateCard("110105194913310021"));
        assertFalse("province", IdcardUtils.validateCard("990105194912310023"));
        assertFalse("length", IdcardUtils.validateCard("1101051949123100"));
        // An empty string must return false and must not throw.
        assertFalse(IdcardUtils.validateCard(""));
        assertTrue(IDCardUtil.isIDCard("460100199003070015"));
        // the scan compares this with the sex printed on the card
        assertEquals("女", IdcardUtils.getGenderByIdCard("11010519491231002X"));
        assertEquals("男", IdcardUtils.getGenderByIdCard("460100199003070015"));
    }

    @Test
    public void phoneNumbers() {
        assertTrue(VerifyUtils.isMobile("13800138000"));
        assertTrue(VerifyUtils.isMobile("18976543210"));
        // Eleven digits alone do not pass isMobile; this sample differs from the accepted
        // 13800138000 only in its second digit.
        assertFalse(VerifyUtils.isMobile("12800138000"));
        assertFalse(VerifyUtils.isMobile("1380013800"));
        assertFalse(VerifyUtils.isMobile("0898-66668888"));
        assertTrue(VerifyUtils.isPhone("0898-66668888"));
        assertTrue(VerifyUtils.isPhone("089866668888"));
        // isPhone accepts a landline with or without the dash and area code, but rejects a mobile
        // number and a five-digit string.
        assertTrue(VerifyUtils.isPhone("6666888"));
        assertFalse(VerifyUtils.isPhone("13800138000"));
        assertFalse(VerifyUtils.isPhone("12345"));
    }
}
