package de.obrilor.mods.dom;

/**
 * The module implementation of {@link Domain}, named by its AnnModuleImpl.
 */
public class DomainModuleImpl {
}
