package de.obrilor.mods.pac;

/**
 * The module implementation of {@link Pac}, named by its AnnModuleImpl.
 */
public class PacModuleImpl {
}
