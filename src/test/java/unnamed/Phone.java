package unnamed;

import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test helper: MicroEmulator with no display and the stub handset, then the MIDlet as the host
 * starts it (a new VM each time: the static launch flag and menu state start anew).
 */
class Phone {
	static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, SELECT = -20, LEFT_SOFT = -21, RIGHT_SOFT = -22;

	private static Common common;
	private static final java.util.Vector launched = new java.util.Vector();

	static synchronized void boot() throws Exception {
		if (common != null) return;
		final ClassLoader loader = Phone.class.getClassLoader();
		EmulatorContext context = new EmulatorContext() {
			DisplayComponent component = new NoUiDisplayComponent();
			InputMethod input = new J2SEInputMethod();
			DeviceDisplay display = new J2SEDeviceDisplay(this);
			FontManager fonts = new J2SEFontManager();
			public DisplayComponent getDisplayComponent() { return component; }
			public InputMethod getDeviceInputMethod() { return input; }
			public DeviceDisplay getDeviceDisplay() { return display; }
			public FontManager getDeviceFontManager() { return fonts; }
			public InputStream getResourceAsStream(String name) { return loader.getResourceAsStream(name.startsWith("/") ? name.substring(1) : name); }
			public boolean platformRequest(String url) { return false; }
		};
		common = new Common(context);
		common.setDevice(DeviceImpl.create(context, loader, "handset/device.xml", J2SEDevice.class));
		// Image.createImage reads resources through the current MIDlet's class.
		org.microemu.MIDletBridge.setCurrentMIDlet(new javax.microedition.midlet.MIDlet() {
			protected void startApp() {}
			protected void pauseApp() {}
			protected void destroyApp(boolean unconditional) {}
		});
		wipe();
	}

	/** A phone whose record stores are empty. */
	static void wipe() {
		common.setRecordStoreManager(new MemoryRecordStoreManager());
	}

	/** Constructs and starts the MIDlet as the host does, as in a new VM. */
	static GameMIDlet launch() throws Exception {
		boot();
		Field started = GameMIDlet.class.getDeclaredField("isTrialStarted");
		started.setAccessible(true);
		started.setBoolean(null, false);
		MenuScreen.state = -3;
		MenuScreen.stage = 1;
		TableCanvas.winner = 0;
		GameMIDlet midlet = new GameMIDlet();
		// The repaint threads of earlier launches never end: point them at the new canvas, so
		// that they do not take its repaint requests away.
		for (int i = 0; i < launched.size(); i++) ((GameMIDlet) launched.elementAt(i)).gameCanvas = midlet.gameCanvas;
		launched.addElement(midlet);
		org.microemu.MIDletBridge.setCurrentMIDlet(midlet);
		midlet.startApp();
		return midlet;
	}

	/** Display.setCurrent takes effect on the emulator's event thread: wait for it. */
	static Object current(GameMIDlet midlet) throws InterruptedException {
		for (int i = 0; i < 40 && javax.microedition.lcdui.Display.getDisplay(midlet).getCurrent() != midlet.gameCanvas; i++) Thread.sleep(50);
		return javax.microedition.lcdui.Display.getDisplay(midlet).getCurrent();
	}

	/**
	 * Launches, then puts another screen in front, so that the canvas is painted only by the
	 * test's own frames calls (the emulator paints the shown canvas by itself).
	 */
	static GameMIDlet launchHidden() throws Exception {
		GameMIDlet midlet = launch();
		current(midlet);
		javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(new javax.microedition.lcdui.Form(""));
		for (int i = 0; i < 40 && midlet.gameCanvas.isShown(); i++) Thread.sleep(50);
		Thread.sleep(200);
		return midlet;
	}

	static Graphics screen() {
		return Image.createImage(176, 208).getGraphics();
	}

	/** Paints the canvas the given number of times, as the repaint thread does. */
	static void frames(MenuScreen canvas, int count) {
		Graphics g = screen();
		for (int i = 0; i < count; i++) canvas.paint(g);
	}
}
