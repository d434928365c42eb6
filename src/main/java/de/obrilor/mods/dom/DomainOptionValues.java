package de.obrilor.mods.dom;

/**
 * The values to choose from for the options of a {@link Domain}, named by the
 * selectableValues of its domainoptions.
 */
public class DomainOptionValues {
}
