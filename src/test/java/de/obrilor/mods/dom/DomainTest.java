/*
 * Tests Domain in two ways. First, web-server settings derived from an unstored domain, with no
 * database involved. Second, read and write permissions on the stored example.org for stored and
 * unstored logins.
 */
package de.obrilor.mods.dom;

import static de.obrilor.mods.Model.find;
import static de.obrilor.mods.Model.login;
import static de.obrilor.mods.Model.user;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obrilor.mods.Model;
import de.obrilor.mods.pac.Pac;
import de.obrilor.mods.user.UnixUser;

import java.util.List;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.Test;

class DomainTest {

	@Test
	void webServerSettingsComeFromSubdomainsAndDefaults() {
		Pac pac = new Pac();
		pac.setName("exa01");
		UnixUser admin = new UnixUser(pac, "exa01", 10001, null, null, null);
		Domain domain = new Domain("example.org", admin);
		// With no subdomains set, the aliases are just the domain name, with a leading space.
		assertEquals(" example.org", domain.getServeraliases());
		domain.setValidsubdomainnames("www, ,mail");
		assertEquals(" www.example.org example.org mail.example.org", domain.getServeraliases());
		// These are the expected defaults when no interpreter paths are set. The setters below
		// replace each of them.
		assertEquals(List.of("/usr/bin/python3", "/usr/bin/node", "/usr/bin/ruby", "/usr/lib/cgi-bin/php"),
				List.of(domain.getPassengerpython(), domain.getPassengernodejs(), domain.getPassengerruby(), domain.getFcgiphpbin()));
		domain.setPassengerpython("/opt/python");
		domain.setPassengernodejs("/opt/node");
		domain.setPassengerruby("/opt/ruby");
		domain.setFcgiphpbin("/opt/php");
		assertEquals(List.of("/opt/python", "/opt/node", "/opt/ruby", "/opt/php"),
				List.of(domain.getPassengerpython(), domain.getPassengernodejs(), domain.getPassengerruby(), domain.getFcgiphpbin()));
		assertFalse(domain.isPacDomain());
		// The test expects a pac domain only for a name beginning with the pac name exa01, and not
		// when the domain has no user.
		assertTrue(new Domain("exa01.provider.example", admin).isPacDomain());
		assertFalse(new Domain("exa01.provider.example", null).isPacDomain());
	}

	@Test
	void domainIsReadAndWrittenByItsOwnerPacCustomerAndHostmasters() {
		Model.store();
		EntityManager em = Model.em();
		Domain domain = find(em, Domain.class, "Domains", Domain.createQueryFromStringKey("example.org"));
		// user() loads the stored entity, while login() below builds an unstored login that
		// carries only a name.
		for (String login : List.of("exa01", "cus01")) {
			assertTrue(domain.isReadAllowedFor(user(em, login)), login);
			assertTrue(domain.isWriteAllowedFor(user(em, login)), login);
		}
		assertTrue(domain.isWriteAllowedFor(login("hm")));
		// The web user of the same pac may not even read the domain.
		assertFalse(domain.isReadAllowedFor(user(em, "exa01-web")));
		assertFalse(domain.isWriteAllowedFor(user(em, "oth01")));
		em.close();
	}
}
