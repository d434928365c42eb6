/*
 * Checks how a pac takes its components from a base pac, how a base pac manages its components by
 * feature, who may read or write a stored pac, and how a pac reports its addresses and its
 * managed-server state.
 */
package de.obrilor.mods.pac;

import static de.obrilor.mods.Model.find;
import static de.obrilor.mods.Model.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obrilor.mods.Model;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.Test;

class PacTest {

	@Test
	void initPacComponentsTakesTheValidBasePacOfThatName() {
		Model.store();
		EntityManager em = Model.em();
		em.getTransaction().begin();
		// A second base pac named PAC/WEB is stored without being marked valid. The lookup below
		// must still pick the valid one from the model.
		BasePac invalid = new BasePac();
		invalid.setName("PAC/WEB");
		em.persist(invalid);
		em.getTransaction().commit();
		// This base pac is never stored and serves only to carry the name to look up.
		BasePac byName = new BasePac();
		byName.setName("PAC/WEB");

		Pac pac = new Pac();
		// With true, the quantities come from the valid base pac's components: DISK 512 and
		// TRAFFIC 4.
		pac.initPacComponents(em, byName, true);
		assertTrue(pac.getBasepac().isValid());
		assertEquals(2, pac.getPacComponents().size());
		assertEquals(512, pac.getQuantityByComponentName("DISK"));
		assertEquals(4, pac.getQuantityByComponentName("TRAFFIC"));
		assertSame(pac, pac.getPacComponent("DISK").getPac());
		// A feature the pac lacks gives a null component and a quantity of 0.
		assertNull(pac.getPacComponent("RAM"));
		assertEquals(0, pac.getQuantityByComponentName("RAM"));

		// Calling again with false keeps the two components but expects UNDEFINED_QUANTITY instead
		// of the defaults.
		pac.initPacComponents(em, byName, false);
		assertEquals(2, pac.getPacComponents().size());
		assertEquals(Pac.UNDEFINED_QUANTITY, pac.getQuantityByComponentName("DISK"));
		em.close();
	}

	@Test
	void basePacFindsAddsAndRemovesComponentsByFeature() {
		BasePac basePac = new BasePac();
		Component disk = new Component(basePac, new BaseComponent("DISK"), 512);
		basePac.addComponent(disk);
		basePac.addComponent(new Component(basePac, new BaseComponent("TRAFFIC"), 4));
		assertSame(disk, basePac.getComponent("DISK"));
		assertNull(basePac.getComponent("RAM"));
		// Removing the DISK component leaves only TRAFFIC behind.
		basePac.removeComponent(disk);
		assertNull(basePac.getComponent("DISK"));
		assertEquals(1, basePac.getComponents().size());
	}

	@Test
	void pacIsReadByItsAdminAndCustomerButWrittenByHostmastersOnly() {
		Model.store();
		EntityManager em = Model.em();
		Pac pac = find(em, Pac.class, "Pacs", Pac.createQueryFromStringKey("exa01"));
		// The pac admin, its customer and the hostmaster hm may read. The other pac's admin and
		// the pac's web user may not.
		for (String login : new String[] { "exa01", "cus01", "hm" }) {
			assertTrue(pac.isReadAllowedFor(login(login)), login);
		}
		assertFalse(pac.isReadAllowedFor(login("oth01")));
		assertFalse(pac.isReadAllowedFor(login("exa01-web")));
		// Only the hostmaster login hsh01-ab may write. Neither the pac admin nor the customer
		// may.
		assertTrue(pac.isWriteAllowedFor(login("hsh01-ab")));
		assertFalse(pac.isWriteAllowedFor(login("exa01")));
		assertFalse(pac.isWriteAllowedFor(login("cus01")));
		em.close();
	}

	@Test
	void pacKnowsItsAddressesAndWhetherItIsAManagedServer() {
		INetAddress hiveAddr = new INetAddress("192.0.2.10");
		Pac pac = new Pac();
		pac.setHive(new Hive("h01", hiveAddr));
		pac.setBasepac(new BasePac());
		pac.getBasepac().setName("PAC/WEB");
		pac.setCurINetAddr(new INetAddress("192.0.2.10"));
		// Here the current address has the same value as the hive address but is a separate
		// object.
		assertTrue(pac.usesPacIPAddress());
		assertFalse(pac.isManagedServer());
		// With no old address set, the old address is expected to be the current one.
		assertSame(pac.getCurINetAddr(), pac.getOldINetAddr());

		INetAddress old = new INetAddress("192.0.2.30");
		pac.setOldINetAddr(old);
		pac.setCurINetAddr(new INetAddress("192.0.2.20"));
		pac.getBasepac().setName("SRV/MGD");
		assertFalse(pac.usesPacIPAddress());
		assertTrue(pac.isManagedServer());
		// Once an old address is set explicitly, changing the current address leaves it in place.
		assertSame(old, pac.getOldINetAddr());
	}
}
