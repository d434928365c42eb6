package de.obrilor.mods.dom;

import de.obrilor.core.model.AbstractEntity;
import de.obrilor.core.model.AnnFieldIO;
import de.obrilor.core.model.AnnModuleImpl;
import de.obrilor.core.model.ReadWriteAccess;
import de.obrilor.mods.user.UnixUser;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * This class represents a virtual server.
 * 
 * It's related to a UnixUser record which represents the filesystem-user
 * that owns a virtual server record.
 */
@Entity(name = "Domains")
@Table(name = "domain")
@SequenceGenerator(name = "DomainsSeqGen", sequenceName = "domain_domain_id_seq")
@AnnModuleImpl(DomainModuleImpl.class)
public class Domain extends AbstractEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "DomainsSeqGen")
	@Column(name = "domain_id", columnDefinition = "integer")
	private long id;

	/**
	 * Requires at least one dotted label followed by a top-level part of two or more lowercase
	 * letters, for example "example.org".
	 */
	@AnnFieldIO(validation = "([-a-z0-9]+\\.)+[a-z]{2,}", rw = ReadWriteAccess.WRITEONCE)
	@Column(name = "domain_name", columnDefinition = "character varying(256)", nullable = false)
	private String name;

	@AnnFieldIO(validation = "[a-z0-9\\_\\-\\.]*", rw = ReadWriteAccess.WRITEONCE)
	@JoinColumn(name = "domain_owner", columnDefinition = "integer", nullable = false)
	@ManyToOne(fetch = FetchType.EAGER)
	private UnixUser user;

	@AnnFieldIO(validation = "[0-9\\.\\/\\-]*", rw = ReadWriteAccess.READONLY)
	@Column(name = "domain_since", columnDefinition = "date")
	@Temporal(TemporalType.DATE)
	private Date since;

	@Column(name = "domain_dns_master", columnDefinition = "character varying(64)")
	private String dnsMaster;

	/**
	 * Accepts a comma-separated list of lowercase labels, a single "*", or the empty string.
	 */
	@AnnFieldIO(validation = "([a-z0-9\\-]+\\,)*[a-z0-9\\-]+|\\*|", rw = ReadWriteAccess.READWRITE)
	@Column(name = "valid_subdomain_names", columnDefinition = "character varying(512)")
	private String validsubdomainnames;

	/**
	 * Persisting a domain also persists new options in this set.
	 */
	@AnnFieldIO(validation = "[a-zA-Z0-9\\-\\.]*", rw = ReadWriteAccess.READWRITE, referTo = DomainOption.class, selectableValues = DomainOptionValues.class)
	@ManyToMany(fetch = FetchType.EAGER, cascade = CascadeType.PERSIST)
	@JoinTable(name = "domain__domain_option", joinColumns = @JoinColumn(name = "domain_id", referencedColumnName = "domain_id"), inverseJoinColumns = @JoinColumn(name = "domain_option_id", referencedColumnName = "domain_option_id"))
	private Set<DomainOption> domainoptions;

	@AnnFieldIO(validation = "[a-zA-Z0-9\\-\\/\\.]*", rw = ReadWriteAccess.READWRITE)
	@Column(name = "passenger_python", columnDefinition = "character varying(256)")
	private String passengerpython;

	@AnnFieldIO(validation = "[a-zA-Z0-9\\-\\/\\.]*", rw = ReadWriteAccess.READWRITE)
	@Column(name = "passenger_nodejs", columnDefinition = "character varying(256)")
	private String passengernodejs;

	@AnnFieldIO(validation = "[a-zA-Z0-9\\-\\/\\.]*", rw = ReadWriteAccess.READWRITE)
	@Column(name = "passenger_ruby", columnDefinition = "character varying(256)")
	private String passengerruby;

	@AnnFieldIO(validation = "[a-zA-Z0-9\\-\\/\\.]*", rw = ReadWriteAccess.READWRITE)
	@Column(name = "fcgi_php_bin", columnDefinition = "character varying(256)")
	private String fcgiphpbin;

	/**
	 * Creates a query condition that selects the domain with the given name.
	 * 
	 * @param humanKey
	 *            the human readable key, i.e. the domain name
	 * 
	 * @return the query condition
	 */
	public static String createQueryFromStringKey(String humanKey) {
		// single quotes are doubled so the key stays inside the string literal
		String escapedKey = humanKey == null ? null : humanKey.replace("'", "''");
		return "obj.name='" + escapedKey + "'";
	}

	/**
	 * OpenJPA-Constructor
	 */
	public Domain() {
	}

	/**
	 * Creates a new Domain.
	 * 
	 * @param name
	 *            the name of the virtual server
	 * @param user
	 *            the filesystem user to which the domain has to be related to
	 */
	public Domain(String name, UnixUser user) {
		// The sequence id is not set here, so the entity counts as new until persisted.
		this.name = name;
		this.user = user;
	}

	/**
	 * @return the domain name.
	 */
	@Override
	public String createStringKey() {
		return getName();
	}

	/**
	 * @return this entitys id.
	 */
	@Override
	public long id() {
		return id;
	}

	/**
	 * @return this entitys id.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return this entitys name.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return this entitys filesystem user.
	 */
	public UnixUser getUser() {
		return user;
	}

	public void setUser(UnixUser user) {
		this.user = user;
	}

	/**
	 * @return this entitys creation date.
	 */
	public Date getSince() {
		return since;
	}

	public void setSince(Date since) {
		this.since = since;
	}

	/**
	 * @return the DNS master of this domain.
	 */
	public String getDnsMaster() {
		return dnsMaster;
	}

	public void setDnsMaster(String dnsMaster) {
		this.dnsMaster = dnsMaster;
	}

	/**
	 * @return true, if this domain is the pac-domain of the owning pac.
	 */
	public boolean isPacDomain() {
		// A domain without a user or pac can never be a pac domain, so the name comparison is
		// skipped.
		if (getUser() == null || getUser().getPac() == null)
			return false;
		// The pac domain is the pac name plus a fixed suffix. For example, pac "xyz00" matches
		// only a domain named "xyz00.provider.example".
		String pacDomName = getUser().getPac().getName() + ".provider.example";

		return pacDomName.equals(getName());
	}

	/**
	 * A new entity does not have an id given by the db sequence.
	 */
	@Override
	public boolean isNew() {
		// The id stays 0 until the sequence assigns one on persist.
		return id == 0l;
	}

	@Override
	public boolean isReadAllowedFor(UnixUser loginUser) {
		// Access is granted to hostmasters, the owning unix user, and logins whose name equals the
		// owner's pac or customer name. This mirrors restriction(), apart from the hostmaster
		// role.
		return loginUser.hasHostmasterRole() || user.getId() == loginUser.getId() || user.getPac().getName().equals(loginUser.getName()) ||
				user.getPac().getCustomer().getName().equals(loginUser.getName());
	}

	@Override
	public boolean isWriteAllowedFor(UnixUser loginUser) {
		// Write access is exactly read access, so any change to the read rules also changes who
		// may modify.
		return isReadAllowedFor(loginUser);
	}

	@Override
	public String getHiveName() {
		// A new domain has no hive yet, so null is returned instead of asking the user.
		if (isNew())
			return null;
		return getUser().getHiveName();
	}

	@Override
	public UnixUser owningUser(EntityManager em) {
		return user;
	}

	public static String restriction() {
		// JPQL condition that needs the named parameters loginUserName and loginUser bound before
		// use.
		return "obj.user.pac.customer.name=:loginUserName OR obj.user.pac.name=:loginUserName OR obj.user=:loginUser";
	}

	public String getValidsubdomainnames() {
		return validsubdomainnames;
	}

	public void setValidsubdomainnames(String validSubdomainNames) {
		this.validsubdomainnames = validSubdomainNames;
	}

	public Set<DomainOption> getDomainoptions() {
		return domainoptions;
	}

	public void setDomainoptions(Set<DomainOption> domainOptions) {
		this.domainoptions = domainOptions;
	}

	/**
	 * @return the python path for passenger, /usr/bin/python3 if unset
	 */
	public String getPassengerpython() {
		// The default is only returned, never stored, so setting null restores it and the column
		// stays null.
		if (passengerpython == null) {
			return "/usr/bin/python3";
		}
		return passengerpython;
	}

	public void setPassengerpython(String passengerPython) {
		this.passengerpython = passengerPython;
	}

	/**
	 * @return the nodejs path for passenger, /usr/bin/node if unset
	 */
	public String getPassengernodejs() {
		if (passengernodejs == null) {
			return "/usr/bin/node";
		}
		return passengernodejs;
	}

	public void setPassengernodejs(String passengerNodejs) {
		this.passengernodejs = passengerNodejs;
	}

	/**
	 * @return the ruby path for passenger, /usr/bin/ruby if unset
	 */
	public String getPassengerruby() {
		if (passengerruby == null) {
			return "/usr/bin/ruby";
		}
		return passengerruby;
	}

	public void setPassengerruby(String passengerRuby) {
		this.passengerruby = passengerRuby;
	}

	/**
	 * @return the path to the php binary for the FCGI interface,
	 *         /usr/lib/cgi-bin/php if unset
	 */
	public String getFcgiphpbin() {
		if (fcgiphpbin == null) {
			return "/usr/lib/cgi-bin/php";
		}
		return fcgiphpbin;
	}

	public void setFcgiphpbin(String fcgiPhpBin) {
		this.fcgiphpbin = fcgiPhpBin;
	}

	/**
	 * Combine valid subdomains with main domain name to proper apache aliases
	 * config
	 */

	public String getServeraliases() {
		String[] subs = (validsubdomainnames == null ? "" : validsubdomainnames).split(",");
		StringBuffer aliases = new StringBuffer();
		for (String sub : subs) {
			aliases.append(' ');
			sub = sub.trim();
			// Entries are trimmed first, so ",,", " " or an empty or unset column value still yields
			// the main domain name as an alias.
			if (sub != null && !sub.isEmpty()) {
				aliases.append(sub);
				aliases.append('.');
			}
			aliases.append(name);
		}
		return aliases.toString();
	}
}
