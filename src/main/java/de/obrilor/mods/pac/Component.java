package de.obrilor.mods.pac;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A component of a base pac with its properties.
 */
@Entity(name = "Components")
@Table(name = "component")
@SequenceGenerator(name = "ComponentsSeqGen", sequenceName = "component_component_id_seq")
public class Component implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ComponentsSeqGen")
	@Column(name = "component_id", columnDefinition = "integer")
	private long id;

	@ManyToOne
	@JoinColumn(name = "basepacket_id")
	private BasePac basePacket;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "basecomponent_id")
	private BaseComponent baseComponent;

	@Column(name = "default_quantity", columnDefinition = "integer")
	private int defaultQuantity;

	/**
	 * OpenJPA-Constructor
	 */
	public Component() {
	}

	/**
	 * @param basePacket
	 *            the base pac this component belongs to
	 * @param baseComponent
	 *            the feature of this component
	 * @param defaultQuantity
	 *            the quantity a new pac gets
	 */
	public Component(BasePac basePacket, BaseComponent baseComponent, int defaultQuantity) {
		this.basePacket = basePacket;
		this.baseComponent = baseComponent;
		this.defaultQuantity = defaultQuantity;
	}

	/**
	 * @return the feature of this component.
	 */
	public BaseComponent getBaseComponent() {
		return baseComponent;
	}

	/**
	 * @return the quantity a new pac gets.
	 */
	public int getDefaultQuantity() {
		return defaultQuantity;
	}
}
