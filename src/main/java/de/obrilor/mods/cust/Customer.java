package de.obrilor.mods.cust;

import de.obrilor.mods.user.UnixUser;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A customer (business partner) who holds pacs.
 */
@Entity(name = "Customers")
@Table(name = "business_partner")
@SequenceGenerator(name = "CustomersSeqGen", sequenceName = "business_partner_bp_id_seq")
public class Customer implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CustomersSeqGen")
	@Column(name = "bp_id", columnDefinition = "integer")
	private long id;

	/**
	 * The login name of the customer.
	 */
	@Column(name = "bp_name", columnDefinition = "character varying(64)")
	private String name;

	/**
	 * OpenJPA-Constructor
	 */
	public Customer() {
	}

	/**
	 * @param name
	 *            the login name of the customer
	 */
	public Customer(String name) {
		this.name = name;
	}

	/**
	 * @return the login name of the customer.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the unix user that logs in with the customer's name, null if there
	 *         is none.
	 */
	public UnixUser owningUser(EntityManager em) {
		List<UnixUser> users = em.createQuery("SELECT obj FROM UnixUsers obj WHERE obj.name = :name", UnixUser.class)
				.setParameter("name", getName()).getResultList();
		return users.isEmpty() ? null : users.get(0);
	}
}
