package de.obrilor.mods.pac;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * An IPv4 address of a hive or a pac.
 */
@Entity(name = "INetAddresses")
@Table(name = "inet_addr")
@SequenceGenerator(name = "INetAddressesSeqGen", sequenceName = "inet_addr_inet_addr_id_seq")
public class INetAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "INetAddressesSeqGen")
	@Column(name = "inet_addr_id", columnDefinition = "integer")
	private long id;

	@Column(name = "inet_addr", columnDefinition = "character varying(15)")
	private String inet4Addr;

	/**
	 * OpenJPA-Constructor
	 */
	public INetAddress() {
	}

	/**
	 * @param inet4Addr
	 *            the address in dotted form, for example "192.0.2.10"
	 */
	public INetAddress(String inet4Addr) {
		this.inet4Addr = inet4Addr;
	}

	/**
	 * @return the address in dotted form.
	 */
	public String getInet4Addr() {
		return inet4Addr;
	}
}
