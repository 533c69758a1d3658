/* Reads and writes one object to a file with Java serialization. */
package com.lorsato.club.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectDeserializer {
	/** Returns the stored object, or null when the file is missing or unreadable. */
	public Object readObject(File file) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public void writeObject(File file, Object object) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
