/*
 * Checks, in memory, how a hive sorts its pacs and which default gateway it computes from its own
 * address.
 */
package de.obrilor.mods.pac;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class HiveTest {

	@Test
	void sortsItsPacsByManagedServerAndAddress() {
		INetAddress hiveAddr = new INetAddress("192.0.2.10");
		Hive hive = new Hive("h01", hiveAddr);
		// web01 shares the hive address, ipa01 has its own address, and srv01 is a SRV/MGD pac
		// with its own address.
		hive.setPacs(Set.of(pac(hive, "web01", "PAC/WEB", hiveAddr), pac(hive, "ipa01", "PAC/WEB", new INetAddress("192.0.2.20")),
				pac(hive, "srv01", "SRV/MGD", new INetAddress("192.0.2.30"))));
		// Only the PAC/WEB pacs count as web pacs.
		assertEquals(Set.of("web01", "ipa01"), names(hive.getWebpacs()));
		// srv01 is left out even though it has its own address, so only ipa01 is listed.
		assertEquals(Set.of("ipa01"), names(hive.getPacsWithIPAddress()));
	}

	@Test
	void defaultGatewayIsTheFirstAddressOfTheHivesNetwork() {
		assertEquals("192.0.2.1", new Hive("h01", new INetAddress("192.0.2.10")).getDefaultGateway());
	}

	/**
	 * Each pac gets its own unstored base pac that carries only a name.
	 */
	private static Pac pac(Hive hive, String name, String basePacName, INetAddress addr) {
		Pac pac = new Pac();
		pac.setName(name);
		pac.setHive(hive);
		pac.setBasepac(new BasePac());
		pac.getBasepac().setName(basePacName);
		pac.setCurINetAddr(addr);
		return pac;
	}

	private static Set<String> names(List<Pac> pacs) {
		return pacs.stream().map(Pac::getName).collect(Collectors.toSet());
	}
}
