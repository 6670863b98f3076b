/*
 * Keeps string key/value pairs in a Hashtable and stores them as one record of a MIDP RecordStore.
 * open builds the instance and loads record 1 if the store has any records. get and put touch only
 * memory, so changes reach the store only when save rewrites that record.
 */
package core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * String pairs kept in one record of a MIDP RecordStore: read back by open, written by save.
 */
public class Storage
{
	private String name;
	private Hashtable values = new Hashtable();

	private Storage(String name)
	{
		this.name = name;
	}

	public static Storage open(String name)
	{
		Storage storage = new Storage(name);
		try
		{
			RecordStore store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() > 0)
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				// Record layout, shared with save: an int pair count, then the key and the value
				// as UTF strings for each pair.
				for (int count = in.readInt(); count > 0; count--)
				{
					storage.values.put(in.readUTF(), in.readUTF());
				}
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			// A failed read keeps any pairs read before it, and open still returns the instance.
			e.printStackTrace();
		}
		return storage;
	}

	public String get(String key)
	{
		return (String) values.get(key);
	}

	public void put(String key, String value)
	{
		values.put(key, value);
	}

	public void save()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(values.size());
			for (Enumeration keys = values.keys(); keys.hasMoreElements();)
			{
				String key = (String) keys.nextElement();
				out.writeUTF(key);
				out.writeUTF((String) values.get(key));
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(name, true);
			// The first record added to a new store gets id 1, so later saves overwrite the record
			// that open reads.
			if (store.getNumRecords() > 0)
			{
				store.setRecord(1, data, 0, data.length);
			}
			else
			{
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
