/*
 * Launches MainActivity as the launcher does. It checks that the app lands on the start screen
 * with exactly one page and starts MyMusikService, and that opening the menu replaces that page
 * rather than stacking a second one.
 */
package de.ixvilio.nebesnayaakademiya;

import static de.ixvilio.nebesnayaakademiya.GameDriver.onPage;
import static de.ixvilio.nebesnayaakademiya.GameDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does; the README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startShowsTheStartScreenPlaysMusicAndOpensTheMenu() {
        MainActivity activity = GameDriver.start();
        assertEquals("start", activity.currentScreen);
        assertEquals(1, activity.screenContainer.getChildCount());
        // The first service the app starts must be the music service.
        assertEquals(MyMusikService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());

        // Child 3 of the start page opens the menu, whose screen name is weblinks.
        tap(onPage(activity, 3));
        assertEquals("weblinks", activity.currentScreen);
        assertEquals(1, activity.screenContainer.getChildCount());
    }
}
