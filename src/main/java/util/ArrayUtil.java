package util;

/**
 * Byte array helpers for hands, discards and meld rows. Arrays are never resized in place, so
 * append and copyOf return new arrays; sort and sortRows work in place.
 */
public class ArrayUtil
{
	public static byte[] append(byte[] array, byte value)
	{
		byte[] result = new byte[array.length + 1];
		System.arraycopy(array, 0, result, 0, array.length);
		result[array.length] = value;
		return result;
	}

	public static byte[][] appendRow(byte[][] rows, byte[] row)
	{
		byte[][] result = new byte[rows.length + 1][];
		System.arraycopy(rows, 0, result, 0, rows.length);
		result[rows.length] = row;
		return result;
	}

	/**
	 * A copy of the array less its last entry.
	 */
	public static byte[] copyOf(byte[] array)
	{
		byte[] result = new byte[array.length - 1];
		System.arraycopy(array, 0, result, 0, result.length);
		return result;
	}

	/**
	 * Ascending, in place.
	 */
	public static void sort(byte[] array)
	{
		for (int i = 1; i < array.length; i++)
		{
			byte value = array[i];
			int j = i - 1;
			for (; j >= 0 && array[j] > value; j--)
			{
				array[j + 1] = array[j];
			}
			array[j + 1] = value;
		}
	}

	/**
	 * Rows ascending by the given column, in place; rows with equal values keep their order.
	 */
	public static void sortRows(byte[][] rows, byte column)
	{
		for (int i = 1; i < rows.length; i++)
		{
			byte[] row = rows[i];
			int j = i - 1;
			for (; j >= 0 && rows[j][column] > row[column]; j--)
			{
				rows[j + 1] = rows[j];
			}
			rows[j + 1] = row;
		}
	}
}
