/*
 * Launches the MIDlet on the emulator, once with a wiped phone to see the splash end on the title
 * menu, and again past the trial count to see that no canvas is shown.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LaunchTest {
	@Test
	public void launchShowsTheCanvasAndTheSplashEndsOnTheTitleMenu() throws Exception {
		Phone.boot();
		Phone.wipe();
		GameMIDlet midlet = Phone.launch();
		assertSame(midlet.gameCanvas, Phone.current(midlet));
		// The emulator paints the shown canvas: four splash pictures, ten frames each.
		for (int i = 0; i < 200 && MenuScreen.state != MenuScreen.stateStart; i++) Thread.sleep(50);
		assertEquals(MenuScreen.stateStart, MenuScreen.state);
	}

	@Test
	public void onceTheTrialLaunchesAreUsedUpStartAppShowsNothing() throws Exception {
		Phone.boot();
		Phone.wipe();
		// Five launches on a wiped phone each show the canvas; the sixth does not.
		for (int i = 0; i < 5; i++) {
			GameMIDlet midlet = Phone.launch();
			assertSame(midlet.gameCanvas, Phone.current(midlet));
		}
		GameMIDlet expired = Phone.launch();
		assertNotSame(expired.gameCanvas, Phone.current(expired));
	}
}
