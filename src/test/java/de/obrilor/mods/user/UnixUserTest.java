/*
 * Tests UnixUser's role checks, access rules, constructor defaults and merge. Role tests build
 * Customer and Pac objects in memory, while access and merge tests call Model.store() first and
 * load users by name through user(em, ...) on an EntityManager from Model.em(). The merge test
 * commits in one EntityManager and reads back through a fresh one, so its checks see what reached
 * the store.
 */
package de.obrilor.mods.user;

import static de.obrilor.mods.Model.login;
import static de.obrilor.mods.Model.user;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obrilor.mods.Model;
import de.obrilor.mods.cust.Customer;
import de.obrilor.mods.pac.Pac;

import java.util.List;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.Test;

class UnixUserTest {

	@Test
	void hostmasterIsATwoLetterLoginOrTheDefaultPrefixWithTwoLetters() {
		assertTrue(login("hm").hasHostmasterRole());
		// Only the hsh01 prefix with exactly two letters after the dash passes; three letters, or
		// hsh02, fail.
		assertTrue(login("hsh01-ab").hasHostmasterRole());
		assertFalse(login("hsh01-abc").hasHostmasterRole());
		assertFalse(login("hsh02-ab").hasHostmasterRole());
		assertFalse(login("abc01").hasHostmasterRole());
	}

	@Test
	void customerAndPacAdminRolesFollowTheNames() {
		Customer customer = new Customer("cus01");
		Pac pac = new Pac();
		pac.setName("exa01");
		pac.setCustomer(customer);
		assertTrue(login("cus01").hasCustomerRoleFor(customer));
		assertTrue(login("hm").hasCustomerRoleFor(customer));
		// A pac login named exa01 gets no customer role, even though its pac belongs to cus01.
		assertFalse(login("exa01").hasCustomerRoleFor(customer));
		assertTrue(login("exa01").hasPacAdminRoleFor(pac));
		assertTrue(login("cus01").hasPacAdminRoleFor(pac));
		assertTrue(login("hm").hasPacAdminRoleFor(pac));
		// A user inside the pac, such as exa01-web, is not its pac admin.
		assertFalse(login("exa01-web").hasPacAdminRoleFor(pac));
		// A null pac denies the role even to the hostmaster.
		assertFalse(login("hm").hasPacAdminRoleFor(null));
	}

	@Test
	void usersAreReadAndWrittenByThemselvesTheirPacAdminAndHostmasters() {
		Model.store();
		EntityManager em = Model.em();
		UnixUser webUser = user(em, "exa01-web");
		// The accessing login is passed as the assertion message, so a failure names it.
		for (String login : List.of("exa01-web", "exa01", "cus01")) {
			assertTrue(webUser.isReadAllowedFor(user(em, login)), login);
			assertTrue(webUser.isWriteAllowedFor(user(em, login)), login);
		}
		assertTrue(webUser.isReadAllowedFor(login("hm")));
		assertTrue(webUser.isWriteAllowedFor(login("hm")));
		assertFalse(webUser.isReadAllowedFor(user(em, "oth01")));
		assertFalse(webUser.isWriteAllowedFor(user(em, "oth01")));
		// a user whose name does not belong to its pac is written by nobody
		UnixUser stray = user(em, "oth01");
		// The rename touches only the loaded instance; no transaction is begun, so nothing is
		// written back.
		stray.getPac().setName("oth02");
		assertTrue(stray.isReadAllowedFor(login("hm")));
		assertFalse(stray.isWriteAllowedFor(login("hm")));
		em.close();
	}

	@Test
	void newUserGetsDefaultsFromItsPacAndName() {
		Pac pac = new Pac();
		pac.setName("exa01");
		// Null comment, homedir and shell take defaults: the comment becomes the name and the
		// shell /bin/false. The homedir joins the pac name with the suffix after the dash, so
		// "exa01-web" gives "/home/pacs/exa01/users/web".
		UnixUser web = new UnixUser(pac, "exa01-web", 10002, null, null, null);
		assertEquals("exa01-web", web.getComment());
		assertEquals("/home/pacs/exa01/users/web", web.getHomedir());
		assertEquals("/bin/false", web.getShell());
		assertEquals(List.of(0, 0, 0, 0),
				List.of(web.getQuotaSoftlimit(), web.getQuotaHardlimit(), web.getStorageSoftlimit(), web.getStorageHardlimit()));
		assertTrue(web.isDefaultHomedir());
		// isDefaultHomedir compares against the derived path, so "www" makes it false.
		web.setHomedir("/home/pacs/exa01/users/www");
		assertFalse(web.isDefaultHomedir());

		// A name equal to the pac name gets the pac directory itself, not a users subdirectory.
		UnixUser admin = new UnixUser(pac, "exa01", 10001, "the admin", null, "/bin/bash");
		assertEquals("the admin", admin.getComment());
		assertEquals("/home/pacs/exa01", admin.getHomedir());
		assertEquals("/bin/bash", admin.getShell());
		assertTrue(admin.isDefaultHomedir());

		UnixUser created = new UnixUser();
		// With a null first argument, the pac comes from admin; with no name yet, the homedir ends
		// in "users/...".
		created.initialize(null, admin);
		assertSame(pac, created.getPac());
		assertEquals("/home/pacs/exa01/users/...", created.getHomedir());
	}

	@Test
	void mergeFillsTheHomedirStoresTheUserAndKeepsThePassword() {
		Model.store();
		EntityManager em = Model.em();
		UnixUser admin = user(em, "exa01");
		Pac pac = admin.getPac();
		// Closing here detaches admin and pac before they are used with another EntityManager.
		em.close();
		UnixUser ftp = new UnixUser();
		ftp.setName("exa01-ftp");
		ftp.setUserId(10005);
		ftp.setPac(pac);
		ftp.setPassword("secret1");

		em = Model.em();
		em.getTransaction().begin();
		UnixUser merged = ftp.merge(em, admin);
		em.getTransaction().commit();
		em.close();
		assertNotSame(ftp, merged);
		assertEquals("secret1", merged.getPassword());
		em = Model.em();
		// Reading through a fresh EntityManager shows that the homedir filled in by merge was
		// stored.
		UnixUser stored = user(em, "exa01-ftp");
		assertEquals("/home/pacs/exa01/users/ftp", stored.getHomedir());
		assertEquals("exa01", stored.getPac().getName());
		em.close();

		UnixUser main = new UnixUser();
		main.setName("exa01");
		main.setPac(pac);
		em = Model.em();
		em.getTransaction().begin();
		assertEquals("/home/pacs/exa01", main.merge(em, admin).getHomedir());
		// The rollback discards this merge, so exa01 stays as stored.
		em.getTransaction().rollback();
		em.close();
	}
}
