package sc;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Stand-in for the publisher's trial library, which is not to be had: it counts launches in a
 * RecordStore of its own and reports expiry once the fixed number of trial launches is used up.
 * Nothing but this constant sets that number.
 */
public class TrialOnLaunches
{
	private static final int TRIAL_LAUNCHES = 5;

	private static boolean isCheckedExpiration = false;

	/**
	 * Counts this launch and answers true once more than TRIAL_LAUNCHES launches were made; a
	 * store that cannot be read counts as expired.
	 */
	public static boolean expirationOnLaunches(MIDlet midlet)
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore("TrialOnLaunches", true);
			int launches = 1;
			if (store.getNumRecords() == 0)
			{
				store.addRecord(new byte[] {1}, 0, 1);
			}
			else
			{
				launches = store.getRecord(1)[0] + 1;
				if (launches <= TRIAL_LAUNCHES + 1)
				{
					store.setRecord(1, new byte[] {(byte) launches}, 0, 1);
				}
			}
			store.closeRecordStore();
			return launches > TRIAL_LAUNCHES;
		}
		catch (Exception e)
		{
			return true;
		}
	}

	public static void setIsCheckedExpiration()
	{
		isCheckedExpiration = true;
	}

	public static void clearIsCheckedExpiration()
	{
		isCheckedExpiration = false;
	}

	/**
	 * Shows the screen only while the launch check has passed.
	 */
	public static void setCurrent(Display display, Displayable displayable)
	{
		if (isCheckedExpiration)
		{
			display.setCurrent(displayable);
		}
	}
}
