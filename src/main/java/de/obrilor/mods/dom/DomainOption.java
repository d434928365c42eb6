package de.obrilor.mods.dom;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * An option of a domain, known by its name.
 */
@Entity(name = "DomainOptions")
@Table(name = "domain_option")
@SequenceGenerator(name = "DomainOptionsSeqGen", sequenceName = "domain_option_domain_option_id_seq")
public class DomainOption {

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "DomainOptionsSeqGen")
	@Column(name = "domain_option_id", columnDefinition = "integer")
	private long id;

	@Column(name = "domain_option_name", columnDefinition = "character varying(256)")
	private String name;

	/**
	 * OpenJPA-Constructor
	 */
	public DomainOption() {
	}

	/**
	 * @param name
	 *            the name of the option
	 */
	public DomainOption(String name) {
		this.name = name;
	}

	/**
	 * @return the name of the option.
	 */
	public String getName() {
		return name;
	}
}
