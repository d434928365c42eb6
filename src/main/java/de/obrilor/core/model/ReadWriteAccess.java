package de.obrilor.core.model;

/**
 * How a field of an entity may be accessed.
 */
public enum ReadWriteAccess {
	READONLY, READWRITE, WRITEONCE, WRITEONLY
}
