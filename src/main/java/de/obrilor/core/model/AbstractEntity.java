package de.obrilor.core.model;

import de.obrilor.mods.user.UnixUser;

import javax.persistence.EntityManager;

/**
 * Superclass of the entities that a login reads and writes. It holds no
 * persistent state of its own.
 */
public abstract class AbstractEntity {

	/**
	 * @return the human readable key of this entity.
	 */
	public abstract String createStringKey();

	/**
	 * @return this entitys id, 0 until stored.
	 */
	public abstract long id();

	/**
	 * @return true, if this entity is not stored yet.
	 */
	public abstract boolean isNew();

	/**
	 * @return the name of the hive this entity lives on, null if unknown.
	 */
	public abstract String getHiveName();

	/**
	 * @return the unix user that owns this entity.
	 */
	public abstract UnixUser owningUser(EntityManager em);

	/**
	 * Initializes a new entity for the given login. Nothing to do by default.
	 */
	public void initialize(EntityManager em, UnixUser loginUser) {
	}

	/**
	 * Stores this entity.
	 * 
	 * @return the managed entity
	 */
	public AbstractEntity merge(EntityManager em, UnixUser loginUser) {
		return em.merge(this);
	}

	/**
	 * Only a hostmaster may read an entity, unless a subclass allows more.
	 */
	public boolean isReadAllowedFor(UnixUser loginUser) {
		return loginUser.hasHostmasterRole();
	}

	/**
	 * Only a hostmaster may write an entity, unless a subclass allows more.
	 */
	public boolean isWriteAllowedFor(UnixUser loginUser) {
		return loginUser.hasHostmasterRole();
	}
}
