package com.renreto.carrom.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UtilTest {
    @Test
    public void largeAmountsTakeTheSuffixOfTheirSize() {
        assertEquals("123k", Util.coolFormat(123456, 0));
        assertEquals("1.2m", Util.coolFormat(1234567, 0));
    }
}
