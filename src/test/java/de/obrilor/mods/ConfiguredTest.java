/*
 * Checks the values that come from the obrilor.properties file that this test setup puts on the
 * classpath. Both tests use unstored objects and need no database.
 */
package de.obrilor.mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obrilor.mods.pac.Hive;
import de.obrilor.mods.pac.INetAddress;
import de.obrilor.mods.user.UnixUser;

import org.junit.jupiter.api.Test;

/**
 * Runs with src/test/config/obrilor.properties on the classpath (see pom.xml).
 */
class ConfiguredTest {

	@Test
	void configuredGatewayWinsOverTheComputedOne() {
		assertEquals("198.51.100.254", new Hive("h01", new INetAddress("192.0.2.10")).getDefaultGateway());
	}

	@Test
	void configuredPrefixReplacesTheDefaultHostmasterPrefix() {
		// One unstored login is renamed between the two checks. Under the configured prefix,
		// adm01-ab counts as a hostmaster and hsh01-ab does not.
		UnixUser login = new UnixUser();
		login.setName("adm01-ab");
		assertTrue(login.hasHostmasterRole());
		login.setName("hsh01-ab");
		assertFalse(login.hasHostmasterRole());
	}
}
