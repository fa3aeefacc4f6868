/*
 * Checks VerCode's two helpers, which set a view to VISIBLE or GONE and return whether it is
 * shown. Both views stay hidden when logged out and when logged in as a member who is not on the
 * team. Only the demo login shows them, and even then a commission of zero or a null BigDecimal
 * hides the commission view again.
 */
package com.brabenia.project.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.brabenia.project.Screens;
import com.brabenia.project.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/** Commissions and earnings texts are for logged-in members of the promotion team only. */
@RunWith(RobolectricTestRunner.class)
public class VerCodeTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void commissionIsHiddenFromLoggedOutAndNonTeamUsersAndWhenThereIsNone() {
        Application app = RuntimeEnvironment.getApplication();
        View commission = new View(app);
        View content = new View(app);
        assertFalse(VerCode.commissionIsShow(app, commission, 3.3));
        assertFalse(VerCode.getShowContent(app, content));
        assertEquals(View.GONE, commission.getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        // This account is logged in, but the asserts that follow show it is not a team member.
        Screens.login("13800000002", "123456");
        assertFalse(VerCode.commissionIsShow(app, commission, 3.3));
        assertFalse(VerCode.getShowContent(app, content));

        Screens.loginDemo();
        // commissionIsShow takes a BigDecimal here and a double above, and both forms follow the
        // same rule.
        assertTrue(VerCode.commissionIsShow(app, commission, new BigDecimal("3.3")));
        assertEquals(View.VISIBLE, commission.getVisibility());
        assertTrue(VerCode.getShowContent(app, content));
        assertEquals(View.VISIBLE, content.getVisibility());
        assertFalse(VerCode.commissionIsShow(app, commission, 0));
        assertEquals(View.GONE, commission.getVisibility());
        assertFalse(VerCode.commissionIsShow(app, commission, (BigDecimal) null));
    }
}
