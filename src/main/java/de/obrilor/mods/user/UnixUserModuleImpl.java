package de.obrilor.mods.user;

/**
 * The module implementation of {@link UnixUser}, named by its AnnModuleImpl.
 */
public class UnixUserModuleImpl {
}
