/*
 * Stores a small hosting model in two transactions and then reads it back, as login exa01, through
 * the restriction queries of Domain, Pac and UnixUser. The first transaction stores the customer,
 * the hive with its address, and a base pac with a 512 DISK component. The second builds the pac
 * on top of these: its components come from the base pac, and its admin user owns a domain. The
 * reads run in a fresh EntityManager, and each restriction string needs the named parameters its
 * query binds.
 */
package de.obrilor.example;

import de.obrilor.mods.cust.Customer;
import de.obrilor.mods.dom.Domain;
import de.obrilor.mods.dom.DomainOption;
import de.obrilor.mods.pac.BaseComponent;
import de.obrilor.mods.pac.BasePac;
import de.obrilor.mods.pac.Component;
import de.obrilor.mods.pac.Hive;
import de.obrilor.mods.pac.INetAddress;
import de.obrilor.mods.pac.Pac;
import de.obrilor.mods.user.UnixUser;

import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Stores a small hosting model and reads it back as the pac's login would.
 */
public class Example {

	public static void main(String[] args) {
		EntityManagerFactory emf = Persistence.createEntityManagerFactory("obrilor");
		EntityManager em = emf.createEntityManager();
		em.getTransaction().begin();
		Customer customer = new Customer("cus01");
		em.persist(customer);
		INetAddress hiveAddr = new INetAddress("192.0.2.10");
		em.persist(hiveAddr);
		em.persist(new Hive("h01", hiveAddr, "first hive"));
		BasePac basePac = new BasePac();
		basePac.setName("PAC/WEB");
		basePac.setValid(true);
		// The DISK feature is persisted on its own before the component refers to it and before
		// the base pac is persisted.
		BaseComponent disk = new BaseComponent("DISK");
		em.persist(disk);
		basePac.addComponent(new Component(basePac, disk, 512));
		em.persist(basePac);
		// The base pac must be committed here because initPacComponents below is handed it in the
		// next transaction.
		em.getTransaction().commit();

		em.getTransaction().begin();
		Pac pac = new Pac();
		pac.setName("exa01");
		pac.setCustomer(customer);
		// The hive is fetched again by its string key instead of being reused, so the query runs
		// against the committed row.
		pac.setHive(em.createQuery("SELECT obj FROM Hives obj WHERE " + Hive.createQueryFromStringKey("h01"), Hive.class)
				.getSingleResult());
		pac.setCurINetAddr(hiveAddr);
		// Passing true makes the pac take each component's default quantity, so DISK gets 512.
		// This call also sets the pac's base pac, which the code never sets otherwise and prints
		// later.
		pac.initPacComponents(em, basePac, true);
		em.persist(pac);
		UnixUser admin = new UnixUser(pac, "exa01", 10001, null, null, null);
		em.persist(admin);
		Domain domain = new Domain("example.org", admin);
		domain.setValidsubdomainnames("www,mail");
		domain.setDomainoptions(Set.of(new DomainOption("htdocsfallback")));
		em.persist(domain);
		em.getTransaction().commit();
		em.close();

		// A new EntityManager has an empty persistence context, so everything below is loaded from
		// the database.
		em = emf.createEntityManager();
		UnixUser login = em.createQuery("SELECT obj FROM UnixUsers obj WHERE " + UnixUser.createQueryFromStringKey("exa01"), UnixUser.class)
				.getSingleResult();
		// Domain.restriction needs both the login's name and the loaded login entity. The pac and
		// user restrictions below bind only loginUserName.
		for (Domain d : em.createQuery("SELECT obj FROM Domains obj WHERE " + Domain.restriction(), Domain.class)
				.setParameter("loginUserName", login.getName()).setParameter("loginUser", login).getResultList()) {
			// Taking the next() element of the option set is enough here because exactly one
			// option was stored.
			System.out.println("domain " + d.createStringKey() + " on hive " + d.getHiveName() + ", aliases:" + d.getServeraliases()
					+ ", options " + d.getDomainoptions().iterator().next().getName() + ", writable: " + d.isWriteAllowedFor(login));
		}
		for (Pac p : em.createQuery("SELECT obj FROM Pacs obj WHERE " + Pac.restriction(), Pac.class)
				.setParameter("loginUserName", login.getName()).getResultList()) {
			System.out.println("pac " + p.getName() + " of " + p.getCustomer().getName() + " (" + p.getBasepac() + "), DISK "
					+ p.getQuantityByComponentName("DISK") + ", gateway " + p.getHive().getDefaultGateway());
		}
		for (UnixUser u : em.createQuery("SELECT obj FROM UnixUsers obj WHERE " + UnixUser.restriction(), UnixUser.class)
				.setParameter("loginUserName", login.getName()).getResultList()) {
			System.out.println("user " + u.getName() + " home " + u.getHomedir() + " shell " + u.getShell());
		}
		em.close();
		emf.close();
	}
}
