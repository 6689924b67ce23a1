/*
 * Loads a java.util.Properties file by name from the app's private file storage on each call and
 * returns one key's value, either as a string or parsed as an int.
 */
package fm.wifitutor.utils;

import fm.wifitutor.services.FSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a java.util.Properties file from the app's private files, through FSession.CONTEXT.
 */
public class PropertyManager {

	private String fileName;

	public PropertyManager(String fileName) {
		this.fileName = fileName;
	}

	public String readProperties(String key) {
		Properties properties = new Properties();
		// The file is reopened and parsed on every lookup, so changes written since the last read
		// are seen; FSession.CONTEXT must be set before the first call.
		try (InputStream in = FSession.CONTEXT.openFileInput(fileName)) {
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + fileName, e);
		}
		return properties.getProperty(key);
	}

	public int readPropertiesInt(String key) {
		// Integer.parseInt throws NumberFormatException when the key is absent or its value is not
		// an integer.
		return Integer.parseInt(readProperties(key));
	}
}
