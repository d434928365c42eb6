package de.obrilor.mods;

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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * The hosting model the database tests store: customer cus01 with pac exa01
 * (users exa01 and exa01-web, domain example.org) and customer cus02 with pac
 * oth01 (user oth01, domain other.org), both on hive h01.
 */
public class Model {

	private static EntityManagerFactory emf;

	public final Customer customer = new Customer("cus01");
	public final Customer otherCustomer = new Customer("cus02");
	public final INetAddress hiveAddr = new INetAddress("192.0.2.10");
	public final Hive hive = new Hive("h01", hiveAddr, "first hive");
	public final BaseComponent disk = new BaseComponent("DISK");
	public final BaseComponent traffic = new BaseComponent("TRAFFIC");
	public final BasePac basePac = basePac("PAC/WEB", true);
	public final Pac pac = pac("exa01", customer);
	public final Pac otherPac = pac("oth01", otherCustomer);
	public final UnixUser admin = new UnixUser(pac, "exa01", 10001, null, null, null);
	public final UnixUser webUser = new UnixUser(pac, "exa01-web", 10002, "web user", null, "/bin/bash");
	public final UnixUser otherAdmin = new UnixUser(otherPac, "oth01", 10003, null, null, null);
	public final UnixUser customerUser = new UnixUser();
	public final Domain domain = new Domain("example.org", admin);
	public final Domain otherDomain = new Domain("other.org", otherAdmin);

	/**
	 * Empties the database and stores a new model.
	 */
	public static Model store() {
		EntityManager em = em();
		em.getTransaction().begin();
		em.createNativeQuery("TRUNCATE domain__domain_option, domain, domain_option, unixuser, packet_component, packet, "
				+ "component, basecomponent, basepacket, hive, inet_addr, business_partner").executeUpdate();
		Model m = new Model();
		for (Object entity : List.of(m.customer, m.otherCustomer, m.hiveAddr, m.hive, m.disk, m.traffic, m.basePac))
			em.persist(entity);
		m.basePac.addComponent(new Component(m.basePac, m.disk, 512));
		m.basePac.addComponent(new Component(m.basePac, m.traffic, 4));
		em.flush();
		m.pac.initPacComponents(em, m.basePac, true);
		m.customerUser.setName("cus01");
		m.customerUser.setUserId(10000);
		m.domain.setValidsubdomainnames("www,mail");
		m.domain.setDomainoptions(new HashSet<>(Set.of(new DomainOption("htdocsfallback"))));
		for (Object entity : List.of(m.pac, m.otherPac, m.admin, m.webUser, m.otherAdmin, m.customerUser, m.domain, m.otherDomain))
			em.persist(entity);
		em.getTransaction().commit();
		em.close();
		return m;
	}

	/**
	 * @return a new EntityManager of the persistence unit.
	 */
	public static EntityManager em() {
		if (emf == null)
			emf = Persistence.createEntityManagerFactory("obrilor");
		return emf.createEntityManager();
	}

	/**
	 * @return the entity of the type found by its key in the given EntityManager.
	 */
	public static <T> T find(EntityManager em, Class<T> type, String entityName, String keyCondition) {
		return em.createQuery("SELECT obj FROM " + entityName + " obj WHERE " + keyCondition, type).getSingleResult();
	}

	/**
	 * @return the stored unix user of that name found in the given EntityManager.
	 */
	public static UnixUser user(EntityManager em, String name) {
		return find(em, UnixUser.class, "UnixUsers", UnixUser.createQueryFromStringKey(name));
	}

	/**
	 * @return a login of that name that is not stored.
	 */
	public static UnixUser login(String name) {
		UnixUser login = new UnixUser();
		login.setName(name);
		return login;
	}

	private static BasePac basePac(String name, boolean valid) {
		BasePac basePac = new BasePac();
		basePac.setName(name);
		basePac.setValid(valid);
		return basePac;
	}

	private Pac pac(String name, Customer owner) {
		Pac p = new Pac();
		p.setName(name);
		p.setCustomer(owner);
		p.setHive(hive);
		p.setBasepac(basePac);
		p.setCurINetAddr(hiveAddr);
		return p;
	}
}
