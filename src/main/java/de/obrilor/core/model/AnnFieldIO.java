package de.obrilor.core.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes how a field of an entity is read and written from outside.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AnnFieldIO {

	/**
	 * @return the regular expression a value must match.
	 */
	String validation() default "";

	/**
	 * @return how the field may be accessed.
	 */
	ReadWriteAccess rw();

	/**
	 * @return the entity class the value refers to.
	 */
	Class<?> referTo() default Object.class;

	/**
	 * @return the class that lists the values to choose from.
	 */
	Class<?> selectableValues() default Object.class;

	/**
	 * @return the name to use instead of the field name.
	 */
	String overwriteName() default "";
}
