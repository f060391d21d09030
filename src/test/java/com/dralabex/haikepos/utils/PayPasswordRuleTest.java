/*
 * Checks AppConfig.isNormalPayPwd on six-digit codes: a single repeated digit and ascending or
 * descending runs are refused, while pairs, alternations and near-runs such as 123457 pass.
 */
package com.dralabex.haikepos.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PayPasswordRuleTest {

    @Test
    public void repeatedOrRunningDigitsAreTooSimple() {
        for (String weak : new String[]{"111111", "000000", "123456", "654321", "012345", "987654"}) {
            assertFalse(weak, AppConfig.isNormalPayPwd(weak));
        }
        for (String strong : new String[]{"135792", "112233", "123457", "246801", "909090"}) {
            assertTrue(strong, AppConfig.isNormalPayPwd(strong));
        }
    }
}
