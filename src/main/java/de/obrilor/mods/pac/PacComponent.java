package de.obrilor.mods.pac;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

@Entity(name = "PacComponents")
@Table(name="packet_component")
@SequenceGenerator(name="PacCompSeqGen", sequenceName="packet_component_id_seq")
public class PacComponent implements Serializable, PersistenceCapable {

	/**
	 * Changing this value prevents reading instances serialized under the current one.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The sequence assigns the id when the entity is persisted. Until then it is 0, which
	 * pcIsDetached relies on.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="PacCompSeqGen")
	@Column(name="packet_component_id")
	private long pacComponentId = 0;
	
	@ManyToOne
	@JoinColumn(name="packet_id")
	private Pac pac;

	@ManyToOne
	@JoinColumn(name="basecomponent_id")
	private BaseComponent baseComponent;
	
	public BasePac getBasePac() {
		// Throws NullPointerException when no pac is set.
		return getPac().getBasepac();
	}

	@Column(name="quantity", columnDefinition="integer")
	private int quantity;

	/**
	 * TemporalType.DATE keeps only the calendar date, so any time of day is dropped when stored.
	 * Both date columns accept null.
	 */
	@Column(name="created", nullable=true, columnDefinition="date")
	@Temporal(TemporalType.DATE)
	private Date created;

	@Column(name="cancelled", nullable=true, columnDefinition="date")
	@Temporal(TemporalType.DATE)
	private Date cancelled;

	/**
	 * @return the baseComponent
	 */
	public BaseComponent getBaseComponent() {
		return pcGetbaseComponent(this);
	}

	/**
	 * @param baseComponent the baseComponent to set
	 */
	public void setBaseComponent(BaseComponent baseComponent) {
		pcSetbaseComponent(this, baseComponent);
	}

	/**
	 * @return the pac
	 */
	public Pac getPac() {
		return pcGetpac(this);
	}

	/**
	 * @param pac the pac to set
	 */
	public void setPac(Pac pac) {
		pcSetpac(this, pac);
	}

	/**
	 * @return the quantity
	 */
	public int getQuantity() {
		return pcGetquantity(this);
	}

	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(int quantity) {
		pcSetquantity(this, quantity);
	}

	/**
	 * @return the created
	 */
	public Date getCreated() {
		return pcGetcreated(this);
	}

	/**
	 * @param created the created to set
	 */
	public void setCreated(Date created) {
		pcSetcreated(this, created);
	}

	/**
	 * @return the cancelled
	 */
	public Date getCancelled() {
		return pcGetcancelled(this);
	}

	/**
	 * @param cancelled the cancelled to set
	 */
	public void setCancelled(Date cancelled) {
		pcSetcancelled(this, cancelled);
	}

	public String toString() {
		// Throws NullPointerException when pac or baseComponent is null.
		return "pac=" + getPac().getName() + ";comp=" + getBaseComponent().getFeature() + 
				";quantity=" + getQuantity();
	}

	/** 
	 * The id of the agreement between this class and the OpenJPA PCEnhancer.
	 * @return the version identifier 
	 */
	public int pcGetEnhancementContractVersion() {
	     // OpenJPA checks this value against the enhancement contract it supports.
	     return 1674154; // DO NOT CHANGE
	} 

	/**
	 * Loads the class with the given name.
	 * @return the Class object for the specified class name
	 * @throws NoClassDefFoundError if the class could not be found
	 */
	static Class pcLoadClass(String name) {                                                            
         try {                                                                                          
             return Class.forName(name);                                                                
         }                                                                                              
         catch (ClassNotFoundException cnfe) {                                                          
             // The checked exception is turned into an Error, so callers in static initializers
             // need no try block. A missing class then fails class initialization.
             throw new NoClassDefFoundError (cnfe.getMessage());                                         
         }                                                                                              
	} 
	
	/**
	 * Resets all managed fields to their default values.
	 */
	protected void pcClearFields() {
		// Resets only the persistent fields. The state manager and the detached state are left
		// unchanged.
		baseComponent = null;
		cancelled = null;
		created = null;
		pac = null;
		pacComponentId = 0L;
		quantity = 0;
	} 
	
	/**
	 * Creates a new instance attached to the specified state manager and
	 * copies the key fields from the given oid.
	 * @param sm the persistence manager
	 * @param oid object to copy keys from
	 * @param clear if the fields should be reset to their default before key copy
	 * @return the copied object
	 */
	public PersistenceCapable pcNewInstance(StateManager sm, Object oid,
			boolean clear) {
		PacComponent result = new PacComponent();
		// Clearing precedes the key copy, so the id taken from oid survives. The oid must be a
		// LongId, or the copy throws ClassCastException.
		if (clear)
			result.pcClearFields();
		result.pcStateManager = sm;
		result.pcCopyKeyFieldsFromObjectId(oid);
		return result;
	} 
	
	/**
	 * Creates a new instance attached to the specified state manager.
	 * @param sm the persistence manager
	 * @param clear if the fields should be reset to their default
	 * @return the copied object
	 */
	public PersistenceCapable pcNewInstance(StateManager sm,
			boolean clear) {
		PacComponent result = new PacComponent();
		if (clear)
			result.pcClearFields();
		result.pcStateManager = sm;
		return result;
	} 
	
	/**
	 * Returns the number of fields managed in this instance.
	 * @return the number of managed fields
	 */
	protected static int pcGetManagedFieldCount() {
		// Must equal the length of pcFieldNames, pcFieldTypes and pcFieldFlags. Adding a
		// persistent field means raising this count and extending every index switch.
		return 6;
	}

	/**
	 * Replaces the field with the data supplied by the state manager. Refers to
	 * the field based on the field index.
	 * @param field the field index
	 */
	public void pcReplaceField(int field) {
		// Field indexes are 0 baseComponent, 1 cancelled, 2 created, 3 pac, 4 pacComponentId and 5
		// quantity, matching the order of pcFieldNames. This switch, pcProvideField, pcCopyField,
		// the accessor offsets, pcFieldTypes, pcFieldFlags and the key copy at index 4 must all
		// keep that order. pcInheritedFieldCount is private and never assigned, so it stays 0 and
		// the index equals the case label. Any index outside 0 to 5 throws
		// IllegalArgumentException.
		switch (field - pcInheritedFieldCount) {
			case 0:
				this.baseComponent = (BaseComponent) pcStateManager.replaceObjectField(this, field);
				return;
			case 1:
				this.cancelled = (Date) pcStateManager.replaceObjectField(this, field);
				return;
			case 2:
				this.created = (Date) pcStateManager.replaceObjectField(this, field);
				return;
			case 3:
				this.pac = (Pac) pcStateManager.replaceObjectField(this, field);
				return;
			case 4:
				this.pacComponentId = pcStateManager.replaceLongField(this, field);
				return;
			case 5:
				this.quantity = pcStateManager.replaceIntField(this, field);
				return;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Replaces all given fields with the data supplied by the state manager.
	 * @param fields the array of field indexes
	 */
	public void pcReplaceFields(int[] fields) {
		for (int i = 0; i < fields.length; i++) {
		    pcReplaceField(fields[i]);
		}
	}

	/**
	 * Provides the field of the current instance to the state manager. Refers
	 * to the field based on the field index.
	 * @param field the field index
	 */
	public void pcProvideField(int field) {
		switch (field - pcInheritedFieldCount) {
			case 0:
				pcStateManager.providedObjectField(this, field, this.baseComponent);
				return;
			case 1:
				pcStateManager.providedObjectField(this, field, this.cancelled);
				return;
			case 2:
				pcStateManager.providedObjectField(this, field, this.created);
				return;
			case 3:
				pcStateManager.providedObjectField(this, field, this.pac);
				return;
			case 4:
				pcStateManager.providedLongField(this, field, this.pacComponentId);
				return;
			case 5:
				pcStateManager.providedIntField(this, field, this.quantity);
				return;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Provides all given fields of the current instance to the state manager.
	 * @param fields the array of field indexes
	 */
	public void pcProvideFields(int[] fields) {
		for (int i = 0; i < fields.length; i++) {
			pcProvideField(fields[i]);
		}
	}

	/**
	 * Copies a field from the given instance into this instance. Refers to the
	 * field based on the field index.
	 * @param pc the object to copy fields from
	 * @param field the field index
	 */
	protected void pcCopyField(PacComponent pc, int field) {
		switch (field - pcInheritedFieldCount) {
			case 0:
				this.baseComponent = pc.baseComponent;
				return;
			case 1:
				this.cancelled = pc.cancelled;
				return;
			case 2:
				this.created = pc.created;
				return;
			case 3:
				this.pac = pc.pac;
				return;
			case 4:
				this.pacComponentId = pc.pacComponentId;
				return;
			case 5:
				this.quantity = pc.quantity;
				return;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Copy all given fields from the other PersistenceCapable instance. Both
	 * instances must share the same StateManager, which must not be null.
	 * Refers to the fields based on the field index.
	 * @param pc the instance to copy the fields from
	 * @param fields the array of field indexes
	 */
	public void pcCopyFields(Object pc, int[] fields) {
		PacComponent source = (PacComponent) pc;
		// The identity check comes first. Two instances with different managers fail with
		// IllegalArgumentException, while two unmanaged instances pass it and then fail with
		// IllegalStateException. A pc that is not a PacComponent fails the cast with
		// ClassCastException.
		if (source.pcStateManager != pcStateManager)
			throw new IllegalArgumentException();
		if (pcStateManager == null)
			throw new IllegalStateException();
		for (int i = 0; i < fields.length; i++) {
		    pcCopyField(source, fields[i]);
		}
	}

	/**
	 * Retrieve the context of this instance.
	 * @return the persistence context
	 */
	public Object pcGetGenericContext() {
		// Without a state manager these queries answer null or false instead of failing. A newly
		// constructed or deserialized instance has no manager, because pcStateManager is
		// transient.
		if (pcStateManager == null)
			return null;
		return pcStateManager.getGenericContext();
	} 
	
	/**
	 * Fetch the id of the instance.
	 * @return the oid via the state manager, otherwise <code>null</code>
	 */
	public Object pcFetchObjectId() {
		if (pcStateManager == null)
			return null;
		return pcStateManager.fetchObjectId();
	} 
	
	/**
	 * Delegate the call to the StateManger.
	 * @return deleted via the state manager, otherwise false
	 */
	public boolean pcIsDeleted() {
		if (pcStateManager == null)
			return false;
		return pcStateManager.isDeleted();
	}
 
	/**
	 * Delegate the call to the StateManger.
	 * @return dirty via the state manager, otherwise false
	 */
	public boolean pcIsDirty() {
		if (pcStateManager == null)
			return false;
		StateManager sm = pcStateManager;
		// Held in a local so both calls use the same manager. The dirty check runs first so that
		// isDirty reflects it.
		RedefinitionHelper.dirtyCheck(sm);	
		return sm.isDirty();
	} 
	
	/**
	 * Delegate the call to the StateManger.
	 * @return new via the state manager, otherwise false
	 */
	public boolean pcIsNew() {
		if (pcStateManager == null)
			return false;
		return pcStateManager.isNew();
	} 
	
	/**
	 * Delegate the call to the StateManger.
	 * @return persistent via the state manager, otherwise false
	 */
	public boolean pcIsPersistent() {
		if (pcStateManager == null)
			return false;
		return pcStateManager.isPersistent();
	}
 
	/**
	 * Delegate the call to the StateManger.
	 * @return transactional via the state manager, otherwise false
	 */
	public boolean pcIsTransactional() {
		if (pcStateManager == null)
			return false;
		return pcStateManager.isTransactional();
	} 
	
	/**
	 * Delegate the call to the StateManger.
	 * @return serializing via the state manager, otherwise false
	 */
	public boolean pcSerializing() {
		if (pcStateManager == null)
			return false;
		return pcStateManager.serializing();
	}

	/**
	 * Delegate the call to the StateManger.
	 */
	public void pcDirty(String field) {
		if (pcStateManager == null)
			return;
		pcStateManager.dirty(field);
	}
	
	/**
	 * @return sm the attached state manager
	 */
	public StateManager pcGetStateManager() {
		return pcStateManager;
	}

	/**
	 * Delegate the call to the StateManger.
	 * @return the version via the state manager
	 */
	public Object pcGetVersion() {
		if (pcStateManager == null)
			return null;
		return pcStateManager.getVersion();
	}

	/**
	 * Replaces the attached StateManager, delegating to the current one if
	 * present.
	 * @param sm the new StateManager
	 * @throws SecurityException
	 */
	public void pcReplaceStateManager(StateManager sm)
			throws SecurityException {
		if (pcStateManager != null) {
			// The current manager decides the replacement and may return a manager other than sm.
			pcStateManager = pcStateManager.replaceStateManager(sm);
		} else {
			pcStateManager = sm;
		}
	} 

	/**
	 * Not supported; always throws an InternalException.
	 * @param fm the supplier to access the object field
	 */
	public void pcCopyKeyFieldsToObjectId(FieldSupplier fm, Object oid) {
		throw new InternalException();
	}

	/**
	 * Not supported; always throws an InternalException.
	 */
	public void pcCopyKeyFieldsToObjectId(Object oid) {
		throw new InternalException();
	}

	/**
	 * Stores the key field of the supplied oid into the given consumer.
	 * @param fm the consumer to access the object field
	 * @param oid the supplied oid to copy values from
	 */
	public void pcCopyKeyFieldsFromObjectId(FieldConsumer fm, Object oid) {
		// Index 4 is pacComponentId. The oid must be a LongId.
		fm.storeLongField(4 + pcInheritedFieldCount, ((LongId) oid).getId());
	} 
	
	/**
	 * Copy the key fields of the instance from the corresponding fields of the
	 * supplied oid.
	 * @param oid source of key field values to copy
	 */
	public void pcCopyKeyFieldsFromObjectId(Object oid) {
		this.pacComponentId = ((LongId) oid).getId();
	} 
	
	/**
	 * Construct a new oid instance for the type represented by the instance.
	 * @param oid the String form returned by toString()
	 * @return a new oid instance that corresponds to the oid
	 */
	public Object pcNewObjectIdInstance(Object oid) {
		// The oid must be a String here, otherwise the cast throws ClassCastException. The class
		// object is looked up once and cached in pacComponentClass.
		return new LongId(pacComponentClass != null ? pacComponentClass
				: (pacComponentClass = pcLoadClass("de.obrilor.mods.pac.PacComponent")), (String) oid);
	}

	/**
	 * Construct a new oid instance for the type represented by the instance
	 * using the key fields of the instance.
	 * @return a new oid instance that corresponds to the key fields
	 */
	public Object pcNewObjectIdInstance() {
		return new LongId(pacComponentClass != null ? pacComponentClass
				: (pacComponentClass = pcLoadClass("de.obrilor.mods.pac.PacComponent")), this.pacComponentId);
	} 

	/*
	 * Field accessors that notify the state manager, if one is attached.
	 */
	private static final BaseComponent pcGetbaseComponent(PacComponent pc) {
		if (pc.pcStateManager == null)
			return pc.baseComponent;
		// The state manager is told about the read before the value is returned, so it can act on
		// it first, such as loading the field. Without a manager the raw field is returned.
		pc.pcStateManager.accessingField(pcInheritedFieldCount + 0);
		return pc.baseComponent;
	}

	private static final void pcSetbaseComponent(PacComponent pc, BaseComponent baseComponent) {
		if (pc.pcStateManager == null) {
			pc.baseComponent = baseComponent;
			return;
		}
		// The field is not assigned here while a state manager is attached. The old and new values
		// are passed to the manager, which performs the write; the other setters below follow the
		// same rule.
		pc.pcStateManager.settingObjectField(pc, pcInheritedFieldCount + 0, pc.baseComponent,
				baseComponent, 0);
	}

	private static final Date pcGetcancelled(PacComponent pc) {
		if (pc.pcStateManager == null)
			return pc.cancelled;
		pc.pcStateManager.accessingField(pcInheritedFieldCount + 1);
		return pc.cancelled;
	}

	private static final void pcSetcancelled(PacComponent pc, Date cancelled) {
		if (pc.pcStateManager == null) {
			pc.cancelled = cancelled;
			return;
		}
		pc.pcStateManager.settingObjectField(pc, pcInheritedFieldCount + 1, pc.cancelled,
				cancelled, 0);
	}

	private static final Date pcGetcreated(PacComponent pc) {
		if (pc.pcStateManager == null)
			return pc.created;
		pc.pcStateManager.accessingField(pcInheritedFieldCount + 2);
		return pc.created;
	}

	private static final void pcSetcreated(PacComponent pc, Date created) {
		if (pc.pcStateManager == null) {
			pc.created = created;
			return;
		}
		pc.pcStateManager.settingObjectField(pc, pcInheritedFieldCount + 2, pc.created, created, 0);
	}

	private static final Pac pcGetpac(PacComponent pc) {
		if (pc.pcStateManager == null)
			return pc.pac;
		pc.pcStateManager.accessingField(pcInheritedFieldCount + 3);
		return pc.pac;
	}

	private static final void pcSetpac(PacComponent pc, Pac pac) {
		if (pc.pcStateManager == null) {
			pc.pac = pac;
			return;
		}
		pc.pcStateManager.settingObjectField(pc, pcInheritedFieldCount + 3, pc.pac, pac, 0);
	}

	private static final long pcGetpacComponentId(PacComponent pc) {
		if (pc.pcStateManager == null)
			return pc.pacComponentId;
		pc.pcStateManager.accessingField(pcInheritedFieldCount + 4);
		return pc.pacComponentId;
	}

	private static final void pcSetpacComponentId(PacComponent pc, long pacComponentId) {
		if (pc.pcStateManager == null) {
			pc.pacComponentId = pacComponentId;
			return;
		}
		pc.pcStateManager.settingLongField(pc, pcInheritedFieldCount + 4, pc.pacComponentId,
				pacComponentId, 0);
	}

	private static final int pcGetquantity(PacComponent pc) {
		if (pc.pcStateManager == null)
			return pc.quantity;
		pc.pcStateManager.accessingField(pcInheritedFieldCount + 5);
		return pc.quantity;
	}

	private static final void pcSetquantity(PacComponent pc, int quantity) {
		if (pc.pcStateManager == null) {
			pc.quantity = quantity;
			return;
		}
		pc.pcStateManager.settingIntField(pc, pcInheritedFieldCount + 5, pc.quantity, quantity, 0);
	}

	/*
	 * Cached class objects of the field types and of this type.
	 */
	static Class baseComponentClass;
	/**
	 * Shared by both Date entries in pcFieldTypes, so the class is loaded only once.
	 */
	static Class dateClass;
	static Class pacClass;
	static Class pacComponentClass;

	/**
	 * The field flags. For each field in the class, this has the appropriate
	 * flag value as defined in PersistenceCapable.
	 */
	private static byte[] pcFieldFlags = {
			26, 26, 26, 26, 26, 26,
	};

	/**
	 * The field types. For each field in the class, this has the class type of
	 * the field.
	 */
	private static Class[] pcFieldTypes = {
			baseComponentClass != null ? baseComponentClass : (baseComponentClass = 
			pcLoadClass("de.obrilor.mods.pac.BaseComponent")), 
			dateClass != null ? dateClass : (dateClass = 
			pcLoadClass("java.util.Date")), 
			dateClass != null ? dateClass : (dateClass = 
			pcLoadClass("java.util.Date")), 
			pacClass != null ? pacClass : (pacClass = 
			pcLoadClass("de.obrilor.mods.pac.Pac")), 
			Long.TYPE, Integer.TYPE
	};

	/**
	 * The field names. For each field in the class, this has the field name.
	 */
	private static String[] pcFieldNames = {
			"baseComponent", "cancelled", "created", "pac",
			"pacComponentId", "quantity",
	};

	/** 
	 * The superclass for PersistenceCapable types in this class ancestry.
	 */
	private static Class pcPCSuperclass;

	/** 
	 * The number of fields managed by superclass PersistenceCapable types.
	 */
	private static int pcInheritedFieldCount;
	
	/** 
	 * The StateManager attached to this instance.
	 */
	protected transient StateManager pcStateManager;
	
	/**
	 * Detached state for managing detachment. 
	 */
	private transient java.lang.Object pcDetachedState;

	/**
	 * Registers this type with the OpenJPA registry.
	 */
	static {
		// Static initializers run in textual order, so this block runs after the field tables
		// above are filled. Moved above them, it would register null name, type and flag arrays.
		// pcPCSuperclass is still null here, so the type is registered without a persistent
		// superclass. The registry also receives an instance built during class initialization.
		PCRegistry.register(pacComponentClass != null ? pacComponentClass
				: (pacComponentClass = pcLoadClass("de.obrilor.mods.pac.PacComponent")),
				pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass,
				"PacComponents", new PacComponent());
	} 

	/**
	 * Implement the method of PersistenceCapable.
	 * @return true if detached, otherwise false or null for unknown
	 */
	public java.lang.Boolean pcIsDetached() {
		// With a manager attached, its answer takes precedence over the detached state and the id.
		if (pcStateManager != null) {
			return pcStateManager.isDetached() ? Boolean.TRUE : Boolean.FALSE;
		} else if ((pcGetDetachedState() != null)
				&& (pcGetDetachedState() != DESERIALIZED)) {
			// immutable state
			return Boolean.TRUE;
		} else if (pacComponentId != 0) {
			// With no state manager and no usable detached state, a non-zero id counts as
			// detached. readObject sets DESERIALIZED, so a deserialized copy also reaches this
			// test. An id of 0 yields null (unknown), because pcisDetachedStateDefinitive always
			// returns false.
			return Boolean.TRUE;
		} else if (!pcisDetachedStateDefinitive()) {
			return null;
		} else {
			return ((pcGetDetachedState() == null) ? Boolean.FALSE : null);
		}
	}

	/**
	 * Implement the method of PersistenceCapable.
	 */
	private boolean pcisDetachedStateDefinitive() {
            return false;
	}

	/**
	 * Returns the current detached state.
	 * @return the current detached state
	 */
	public java.lang.Object pcGetDetachedState() {
		return pcDetachedState;
	}

	/**
	 * Sets the current detached state.
	 * @param detachedState the new detached state
	 */
	public void pcSetDetachedState(java.lang.Object detachedState) {
		pcDetachedState = detachedState;
	}

	/**
	 * Default serialization; clears the detached state afterwards if the
	 * state manager is serializing.
	 * @param s the serialized object stream of this instance
	 * @throws IOException if any IO error occurs
	 */
	private void writeObject(ObjectOutputStream s)
	                                                    throws IOException {
		// The serializing flag is queried before writing. pcDetachedState is transient, so
		// defaultWriteObject never writes it, and the clearing below affects only this live
		// instance.
		boolean serializing = pcSerializing();
		s.defaultWriteObject();
		if (serializing) {
			pcSetDetachedState(null);
		}
	}
 
	/**
	 * Default deserialization; marks the instance as deserialized.
	 * @param s the serialized object stream of this instance
	 * @throws IOException if any IO error occurs
	 * @throws ClassNotFoundException if the specified class could not be found
	 */
	private void readObject(ObjectInputStream s)
	                                                   throws IOException,
	                                                          ClassNotFoundException {
		// pcDetachedState is transient and would otherwise be null after reading. DESERIALIZED
		// makes pcIsDetached fall back to the id check.
		pcSetDetachedState(DESERIALIZED);
		s.defaultReadObject();
	}
}
