package de.obrilor.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The configuration, read once from the resource obrilor.properties on the
 * classpath. Without that resource every key takes its default.
 */
public class Config {

	private static Config instance;

	private final Properties properties = new Properties();

	private Config() {
		try (InputStream in = Config.class.getResourceAsStream("/obrilor.properties")) {
			if (in != null)
				properties.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @return the configuration.
	 */
	public static synchronized Config getInstance() {
		if (instance == null)
			instance = new Config();
		return instance;
	}

	/**
	 * @return the configured value of the key, the default if it is not set.
	 */
	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}
}
