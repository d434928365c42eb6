/*
 * Runs against the database through Model and checks several things. Stored relations must load
 * back with their links intact. A serialized entity must come back detached and merge into the
 * stored row. Each entity must be found by its string key. Each restriction query must list only
 * what a given login may see. Every test starts with Model.store, which truncates the tables and
 * refills them, so no test depends on another's data.
 */
package de.obrilor.mods;

import static de.obrilor.mods.Model.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.obrilor.mods.dom.Domain;
import de.obrilor.mods.dom.DomainOption;
import de.obrilor.mods.pac.Hive;
import de.obrilor.mods.pac.Pac;
import de.obrilor.mods.pac.PacComponent;
import de.obrilor.mods.user.UnixUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.Test;

class PersistenceTest {

	@Test
	void storesAndLoadsTheModelWithItsRelations() {
		// The model is stored again for each test because a test such as the merge one below
		// changes rows.
		Model.store();
		EntityManager em = Model.em();
		Domain domain = find(em, Domain.class, "Domains", Domain.createQueryFromStringKey("example.org"));
		assertEquals(Set.of("htdocsfallback"), domain.getDomainoptions().stream().map(DomainOption::getName).collect(Collectors.toSet()));
		Pac pac = domain.getUser().getPac();
		assertEquals("exa01", pac.getName());
		assertEquals("cus01", pac.getCustomer().getName());
		assertEquals("192.0.2.10", pac.getHive().getInetAddr().getInet4Addr());
		// The hive's pacs include oth01 of the other customer, since both pacs live on hive h01.
		assertEquals(Set.of("exa01", "oth01"), pac.getHive().getPacs().stream().map(Pac::getName).collect(Collectors.toSet()));
		assertEquals(2, pac.getBasepac().getComponents().size());
		// These quantities are the base pac's defaults, 512 and 4, because Model.store calls
		// initPacComponents with true.
		assertEquals(Set.of("DISK=512", "TRAFFIC=4"), pac.getPacComponents().stream()
				.map(pc -> pc.getBaseComponent().getFeature() + "=" + pc.getQuantity()).collect(Collectors.toSet()));
		// Each loaded pac component must point back to this very Pac instance, not to a second
		// copy of the same row.
		for (PacComponent pc : pac.getPacComponents())
			assertSame(pac, pc.getPac());
		assertEquals(Set.of("exa01", "exa01-web"), pac.getUnixUser().stream().map(UnixUser::getName).collect(Collectors.toSet()));
		em.close();
	}

	@Test
	void serializedEntityKeepsItsValuesAndMergesBackAsDetached() throws Exception {
		Model.store();
		EntityManager em = Model.em();
		Hive loaded = find(em, Hive.class, "Hives", Hive.createQueryFromStringKey("h01"));
		Pac pac = find(em, Pac.class, "Pacs", Pac.createQueryFromStringKey("exa01"));
		// Closing here means everything asserted below is read from copies that no EntityManager
		// manages.
		em.close();

		Hive copy = (Hive) serializeAndRead(loaded);
		Pac pacCopy = (Pac) serializeAndRead(pac);
		assertEquals(loaded.getId(), copy.getId());
		assertEquals("192.0.2.10", copy.getInetAddr().getInet4Addr());
		assertEquals("h01", pacCopy.getHive().getName());
		assertEquals(2, pacCopy.getPacComponents().size());
		// assertSame demands the Boolean.TRUE constant itself, so an equal but separate Boolean
		// would fail.
		assertSame(Boolean.TRUE, copy.pcIsDetached());
		assertSame(Boolean.TRUE, pacCopy.pcIsDetached());

		copy.setDescription("merged back");
		em = Model.em();
		em.getTransaction().begin();
		// Merging the detached copy writes its changed description to the stored hive. The query
		// below expects exactly one description, because the model holds a single hive.
		em.merge(copy);
		em.getTransaction().commit();
		em.close();
		em = Model.em();
		assertEquals(List.of("merged back"), em.createQuery("SELECT obj.description FROM Hives obj", String.class).getResultList());
		em.close();
	}

	@Test
	void findsEachEntityByItsStringKey() {
		Model m = Model.store();
		EntityManager em = Model.em();
		em.getTransaction().begin();
		// A hive whose name holds an apostrophe, and which has no address, checks that the key
		// condition escapes quotes.
		em.persist(new Hive("a'b", null));
		em.getTransaction().commit();
		assertEquals("a'b", find(em, Hive.class, "Hives", Hive.createQueryFromStringKey("a'b")).createStringKey());
		// The model's entities got their ids when Model.store persisted them, so these ids can be
		// compared with freshly loaded ones.
		assertEquals(m.hive.id(), find(em, Hive.class, "Hives", Hive.createQueryFromStringKey(m.hive.createStringKey())).id());
		assertEquals(m.pac.id(), find(em, Pac.class, "Pacs", Pac.createQueryFromStringKey(m.pac.createStringKey())).id());
		assertEquals(m.webUser.id(),
				find(em, UnixUser.class, "UnixUsers", UnixUser.createQueryFromStringKey(m.webUser.createStringKey())).id());
		assertEquals(m.domain.id(), find(em, Domain.class, "Domains", Domain.createQueryFromStringKey(m.domain.createStringKey())).id());
		// Escaping doubles the quote, so o'x becomes 'o''x' inside the condition.
		assertEquals("obj.name='o''x'", Domain.createQueryFromStringKey("o'x"));
		assertEquals("obj.name='o''x'", Pac.createQueryFromStringKey("o'x"));
		assertEquals("obj.name='o''x'", UnixUser.createQueryFromStringKey("o'x"));
		em.close();
	}

	@Test
	void restrictionsListOnlyWhatALoginMaySee() {
		Model.store();
		EntityManager em = Model.em();
		// The pac admin exa01 and the customer cus01 see example.org. The web user of the same pac
		// sees no domain, and oth01 sees only its own.
		assertEquals(Set.of("example.org"), domains(em, "exa01"));
		assertEquals(Set.of("example.org"), domains(em, "cus01"));
		assertEquals(Set.of(), domains(em, "exa01-web"));
		assertEquals(Set.of("other.org"), domains(em, "oth01"));
		assertEquals(Set.of("exa01"), names(em, "Pacs", Pac.restriction(), "cus01"));
		assertEquals(Set.of("oth01"), names(em, "Pacs", Pac.restriction(), "oth01"));
		assertEquals(Set.of(), names(em, "Pacs", Pac.restriction(), "exa01-web"));
		assertEquals(Set.of("exa01", "exa01-web"), names(em, "UnixUsers", UnixUser.restriction(), "exa01"));
		// The customer login also sees the customer user cus01 itself, besides both users of its
		// pac.
		assertEquals(Set.of("cus01", "exa01", "exa01-web"), names(em, "UnixUsers", UnixUser.restriction(), "cus01"));
		assertEquals(Set.of("exa01-web"), names(em, "UnixUsers", UnixUser.restriction(), "exa01-web"));
		em.close();
	}

	@Test
	void routesStoredEntitiesToTheirHiveAndOwner() {
		Model m = Model.store();
		EntityManager em = Model.em();
		Domain domain = find(em, Domain.class, "Domains", Domain.createQueryFromStringKey("example.org"));
		UnixUser webUser = Model.user(em, "exa01-web");
		Pac pac = find(em, Pac.class, "Pacs", Pac.createQueryFromStringKey("exa01"));
		assertEquals("h01", domain.getHiveName());
		assertEquals("h01", webUser.getHiveName());
		assertEquals("h01", pac.getHiveName());
		assertEquals("h01", pac.getHive().getHiveName());
		assertEquals("exa01", domain.owningUser(em).getName());
		// A pac is owned by its customer's unix user. The ids are compared because the model
		// object and the loaded one are different instances.
		assertEquals(m.customerUser.getId(), pac.owningUser(em).getId());
		assertEquals("exa01", webUser.owningUser(em).getName());
		// The hive has no owning user, so null is expected.
		assertNull(pac.getHive().owningUser(em));
		em.close();

		// None of these entities is stored, so each of them is expected to report no hive name.
		Pac newPac = new Pac();
		assertNull(newPac.getHiveName());
		UnixUser newUser = new UnixUser(pac, "exa01-new", 10009, null, null, null);
		assertNull(newUser.getHiveName());
		assertNull(new Domain("new.example.org", newUser).getHiveName());
	}

	/**
	 * Domain.restriction needs the stored login entity as well as its name, so the login is loaded
	 * first. The TreeSet makes the result comparable with Set.of.
	 */
	private static Set<String> domains(EntityManager em, String login) {
		UnixUser loginUser = Model.user(em, login);
		return em.createQuery("SELECT obj FROM Domains obj WHERE " + Domain.restriction(), Domain.class)
				.setParameter("loginUserName", login).setParameter("loginUser", loginUser).getResultStream()
				.map(Domain::getName).collect(Collectors.toCollection(TreeSet::new));
	}

	private static Set<String> names(EntityManager em, String entityName, String restriction, String login) {
		return em.createQuery("SELECT obj.name FROM " + entityName + " obj WHERE " + restriction, String.class)
				.setParameter("loginUserName", login).getResultStream().collect(Collectors.toCollection(TreeSet::new));
	}

	/**
	 * Writes the object to a byte array with Java serialization and reads it back. The result is a
	 * separate copy of the entity.
	 */
	private static Object serializeAndRead(Object entity) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(entity);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			return in.readObject();
		}
	}
}
