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
 * A feature that base pacs and pacs are made of, for example disk space or
 * traffic.
 */
@Entity(name = "BaseComponents")
@Table(name = "basecomponent")
@SequenceGenerator(name = "BaseComponentsSeqGen", sequenceName = "basecomponent_basecomponent_id_seq")
public class BaseComponent implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "BaseComponentsSeqGen")
	@Column(name = "basecomponent_id", columnDefinition = "integer")
	private long id;

	@Column(name = "basecomponent_code", columnDefinition = "character varying(10)")
	private String feature;

	/**
	 * OpenJPA-Constructor
	 */
	public BaseComponent() {
	}

	/**
	 * @param feature
	 *            the short name of the feature
	 */
	public BaseComponent(String feature) {
		this.feature = feature;
	}

	/**
	 * @return the short name of the feature.
	 */
	public String getFeature() {
		return feature;
	}
}
