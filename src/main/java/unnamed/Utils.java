/*
 * Static helpers: a one-int RecordStore slot that only grows, PNG and raw resource loading, a
 * number image built from a ten-glyph digit strip, and Nokia sound playback. The record helpers
 * open and close the store on each call and turn any failure into 0 or a silent no-op.
 */
package unnamed;

import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class Utils {
	public static Display display;

	public static int readIntRecord(String storeName) {
		RecordStore store = null;
		int result;
		try {
			try {
				store = RecordStore.openRecordStore(storeName, true);
				// Record ids start at 1, so with the single record written here the count is that
				// record's id; an empty store yields 0.
				int recordId = store.getNumRecords();
				if (recordId == 0) {
					return 0;
				}

				byte[] data = store.getRecord(recordId);
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
				result = dis.readInt();
				return result;
			} finally {
				if (store != null) {
					store.closeRecordStore();
				}
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static void writeIntRecord(int value, String storeName) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		try {
			dos.writeInt(value);
			byte[] data = baos.toByteArray();
			RecordStore store = null;

			try {
				store = RecordStore.openRecordStore(storeName, true);
				int recordId = store.getNumRecords();
				if (recordId == 0) {
					store.addRecord(data, 0, data.length);
				} else {
					byte[] prevData = store.getRecord(recordId);
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(prevData));
					int score = dis.readInt();
					// Only a larger value replaces the stored one: with 120 stored, writing 90
					// keeps 120 and writing 150 stores 150.
					if (score < value) {
						store.setRecord(recordId, data, 0, data.length);
					}
				}
			} finally {
				if (store != null) {
					store.closeRecordStore();
				}
			}
		} catch (Exception e) {
		}
	}

	public static Image loadImage(String name) {
		try {
			return Image.createImage(name + ".png");
		} catch (IOException e) {
			return null;
		}
	}

	public static byte[] readResourceBytes(String name) {
		int maxLen = 4000;
		byte[] temp = new byte[maxLen];

		int len;
		try {
			len = Utils.class.getResourceAsStream(name).read(temp);
		} catch (IOException ioe) {
			return null;
		}

		byte[] data = new byte[len];
		System.arraycopy(temp, 0, data, 0, data.length);
		return data;
	}

	public static Image buildNumberImage(int number, String baseName) {
		byte[] digits = toDigits(number);
		Image src = loadImage(baseName);
		// The strip holds ten equal glyphs, digit d at x = d * width / 10, and toDigits is least
		// significant first, so digit i goes to slot len-1-i. For 305 on a 200-px strip, glyphs
		// are 20 wide and 3, 0, 5 land at x 0, 20, 40.
		Image dst = Image.createImage(digits.length * src.getWidth() / 10, src.getHeight());

		for (int i = 0; i < digits.length; ++i) {
			Image temp = Image.createImage(src.getWidth() / 10, src.getHeight());
			Graphics g = temp.getGraphics();
			g.drawImage(src, -1 * digits[i] * src.getWidth() / 10, 0, Graphics.TOP | Graphics.LEFT);
			g = dst.getGraphics();
			g.drawImage(temp, (digits.length - 1 - i) * src.getWidth() / 10, 0, Graphics.TOP | Graphics.LEFT);
		}

		return dst;
	}

	public static void playSound(String name) {
		Sound snd = new Sound(readResourceBytes(name), 1);
		snd.play(1);
	}

	private static byte[] toDigits(int n) {
		byte[] buf = new byte[10];
		byte len = 0;

		int m;
		// The last digit is stored after the loop so that 0 still yields one digit; 305 gives 5,
		// 0, 3.
		for (m = n; m / 10 != 0; m /= 10) {
			buf[len++] = (byte) (m % 10);
		}

		buf[len++] = (byte) (m % 10);
		byte[] out = new byte[len];
		System.arraycopy(buf, 0, out, 0, len);
		return out;
	}
}
