/*
 * JPA entity for a hive row: a unique name of up to three characters, an eagerly loaded
 * INetAddress, a description and a lazily loaded set of Pac objects, plus filters over that set
 * and a default-gateway lookup. It also implements OpenJPA's PersistenceCapable, so every public
 * getter and setter goes through a private static pcGet/pcSet helper. When a StateManager is
 * attached, the helper reports each read and write to it. When none is attached (a new or detached
 * hive), the helper uses the field directly. The field order in pcFieldNames sets each field's
 * index, and every index switch and helper relies on that order.
 */
package de.obrilor.mods.pac;

import de.obrilor.core.model.AbstractEntity;
import de.obrilor.core.util.Config;
import de.obrilor.mods.user.UnixUser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

/**
 * Java Bean for a &quot;hive&quot; entity.
 */

@Entity(name="Hives")
@Table(name="hive")
@SequenceGenerator(name="HivesSeqGen", sequenceName="hive_hive_id_seq")
public class Hive extends AbstractEntity implements Serializable, PersistenceCapable {
	
	/**
	 * A fixed value keeps existing serialized hives readable across rebuilds; changing it makes
	 * older streams fail to deserialize.
	 */
	private static final long serialVersionUID = -2270234313165009590L;

	/** Primary key of &quot;Hive&quot; object. */
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="HivesSeqGen")
	@Column(name="hive_id")
	private long id;
	
	/** Name of hive. */
	@Column(name="hive_name", columnDefinition="character varying(3)", unique=true)
	private String name;
	
	/**
	 * Fetched eagerly, so a loaded hive already has its address; getDefaultGateway needs this
	 * reference to be non-null.
	 */
	@JoinColumn(name="inet_addr_id")
	@ManyToOne(fetch=FetchType.EAGER)
	private INetAddress inetAddr;
	
	/**
	 * The column definition caps the description at 100 characters on the database side.
	 */
	@Column(name="description", columnDefinition="character varying(100)")
	private String description;
	
	/** All registered service accounts for this hive. */
	@OneToMany(fetch=FetchType.LAZY, cascade=CascadeType.ALL, mappedBy="hive")
	@OrderBy("name")
	private Set<Pac> pacs;

	/**
	 * Default constructor.
	 */
	public Hive() {
	}

	/**
	 * Constructor with mandatory properties. All others will
	 * take on their default values (null).
	 *
	 * @param name
	 * @param inetAddr
	 */
	public Hive(String name, INetAddress inetAddr) {
		// The id stays 0, so isNew reports true until a value from the hive_hive_id_seq sequence
		// is assigned on persist.
		this.name = name;
		this.inetAddr = inetAddr;
	}

	/**
	 * Constructor with mandatory properties and
	 * additional description.
	 *
	 * @param name
	 * @param inetAddr
	 * @param description
	 */
	public Hive(String name, INetAddress inetAddr, String description) {
		// Delegates so the name and address assignment lives in one place, then adds the optional
		// description.
		this(name, inetAddr);
		this.description = description;
	}

	/**
	 * A null key yields obj.name='null'. A key of a'b yields obj.name='a''b'.
	 */
	public static String createQueryFromStringKey(String humanKey) {
		// double single quotes so the key stays one string literal
		String escapedKey = humanKey == null ? null : humanKey.replace("'", "''");
		// The fragment refers to the alias obj, so any query built with it must bind the entity
		// under that alias.
		return "obj.name='" + escapedKey + "'";
	}

	/* (non-Javadoc)
	 * @see de.obrilor.core.model.AbstractEntity#createStringKey()
	 */
	@Override
	public String createStringKey() {
		// Using the name as the string key makes it round-trip through createQueryFromStringKey,
		// which matches on obj.name.
		return getHiveName();
	}

	/* (non-Javadoc)
	 * @see de.obrilor.core.model.AbstractEntity#id()
	 */
	@Override
	public long id() {
		// Reads through pcGetid, so an attached state manager is told about the access before the
		// value is returned.
		return pcGetid(this);
	}

	/**
	 * Returns the id for this hive.
	 *
	 * @return the id of this hive
	 */
	public long getId() {
		return pcGetid(this);
	}

	/**
	 * Sets the id for this hive.
	 *
	 * @param id to be set to hive
	 */
	public void setId(long id) {
		pcSetid(this, id);
	}

	/**
	 * Returns the name for this hive.
	 *
	 * @return the name of this hive
	 */
	public String getName() {
		// Same field and same access path as getHiveName; the two differ only in name.
		return pcGetname(this);
	}

	/**
	 * Returns the name for this hive.
	 *
	 * @return the name of this hive
	 */
	@Override
	public String getHiveName() {
		return pcGetname(this);
	}

	/**
	 * Sets the name for this hive.
	 *
	 * @param hiveName to be set to hive
	 */
	public void setName(String hiveName) {
		pcSetname(this, hiveName);
	}

	public INetAddress getInetAddr() {
		return pcGetinetAddr(this);
	}

	public void setInetAddr(INetAddress inetAddr) {
		pcSetinetAddr(this, inetAddr);
	}

	/**
	 * Returns a description for this hive.
	 *
	 * @return description text associated with this hive
	 */
	public String getDescription() {
		return pcGetdescription(this);
	}

	/**
	 * Sets a description for this hive.
	 *
	 * @param description to be associated with this hive
	 */
	public void setDescription(String description) {
		pcSetdescription(this, description);
	}

	/**
	 * Get the service accounts registered for this hive.
	 *
	 * @return a set of {@link Pac} objects.
	 */
	public Set<Pac> getPacs() {
		// pcGetpacs notifies the state manager first, which lets a lazily fetched set be loaded
		// before it is returned.
		return pcGetpacs(this);
	}

	/**
	 * Get a list of service accounts registered for this hive
	 * that are not managed servers.
	 *
	 * @return a list of {@link Pac} objects.
	 */
	public List<Pac> getWebpacs() {
		// Builds a new list in the set's iteration order; the pacs set must be loaded or assigned,
		// because a null set makes the loop throw.
		List<Pac> webpacs = new ArrayList<Pac>();
		for (Pac p : (Set<Pac>) pcGetpacs(this)) {
			if(! p.isManagedServer()) {
				webpacs.add(p);
			}
		}
		return webpacs;
	}

	/**
	 * Get a list of service accounts registered for this hive
	 * that are not managed servers and do not use the pac IP address.
	 *
	 * @return a list of {@link Pac} objects.
	 */
	public List<Pac> getPacsWithIPAddress() {
		// Keeps a Pac only when both tests pass. Example: a managed server, or a Pac that reports
		// usesPacIPAddress, is left out.
		List<Pac> pacsWithIPAddress = new ArrayList<Pac>();
		for (Pac p : (Set<Pac>) pcGetpacs(this)) {
			if(! p.isManagedServer() && ! p.usesPacIPAddress()) {
				pacsWithIPAddress.add(p);
			}
		}
		return pacsWithIPAddress;
	}

	/**
	 * Set this hive's service accounts.
	 *
	 * @param pacs
	 */
	public void setPacs(Set<Pac> pacs) {
		pcSetpacs(this, pacs);
	}

	/* (non-Javadoc)
	 * @see de.obrilor.core.model.AbstractEntity#isNew()
	 */
	@Override
	public boolean isNew() {
		// Zero is the long default before a sequence value is assigned; calling setId(0) therefore
		// also makes the hive count as new.
		return (pcGetid(this) == 0);
	}

	/* (non-Javadoc)
	 * @see de.obrilor.core.model.AbstractEntity#owningUser(javax.persistence.EntityManager)
	 */
	@Override
	public UnixUser owningUser(EntityManager em) {
		// A hive is infrastructure and has no owning user.
		return null;
	}

	/**
	 * Gets the default gateway for the network represented by the
	 * IP address of this hive. Unless configured by
	 * &quot;obrilor.default_gateway&quot;, the .1 address of the
	 * hive's network is used.
	 *
	 * @return the default gateway for the network represented by
	 * this hive.
	 */
	public String getDefaultGateway() {
		String hiveAddr = getInetAddr().getInet4Addr();
		String defaultGateway = hiveAddr.substring(0, hiveAddr.lastIndexOf('.')) + ".1";
		// A configured "obrilor.default_gateway" always wins; the computed .1 address is only the
		// fallback.
		return Config.getInstance().getProperty("obrilor.default_gateway", defaultGateway);
	}
	// Generated Methods - Do NOT hand edit
	public int pcGetEnhancementContractVersion() {
		// OpenJPA's runtime compares this constant with the enhancement contract it expects.
		return 1674154;
	}
	/**
	 * Never assigned here, so it stays 0, and the absolute field indexes equal the local ones 0 to
	 * 4.
	 */
	private static int pcInheritedFieldCount;
	/**
	 * Names are in alphabetical order. Each position is the field index used by the switches and
	 * the pcGet/pcSet helpers, so adding a field means updating all of them together.
	 */
	private static String[] pcFieldNames = new String[]{
		"description", "id", "inetAddr", "name", "pacs",};
	/**
	 * Parallel to pcFieldNames. Each Class is looked up once and cached in the static fields
	 * below.
	 */
	private static Class[] pcFieldTypes = new Class[]{
		Hive.stringClass != null ? Hive.stringClass : (Hive.stringClass = Hive.classForName("java.lang.String")), long.class,
		Hive.iNetAddressClass != null ? Hive.iNetAddressClass : (Hive.iNetAddressClass = Hive.classForName("de.obrilor.mods.pac.INetAddress")),
		Hive.stringClass != null ? Hive.stringClass : (Hive.stringClass = Hive.classForName("java.lang.String")),
		Hive.setClass != null ? Hive.setClass : (Hive.setClass = Hive.classForName("java.util.Set")),};
	/**
	 * One flag byte per field, in the same order as pcFieldNames.
	 */
	private static byte[] pcFieldFlags = new byte[]{26, 26, 26, 26, 5,};
	/**
	 * Left null, so no persistent superclass is registered; AbstractEntity's fields are not
	 * managed here.
	 */
	private static Class pcPCSuperclass;
	/**
	 * Null while the hive is unmanaged. Every pc accessor checks it and falls back to plain field
	 * access or a default answer.
	 */
	protected transient StateManager pcStateManager;
	static Class stringClass;
	static Class iNetAddressClass;
	static Class setClass;
	static Class hiveClass;

	static {
		// Runs after the static arrays above in textual order, so they are filled in at
		// registration. The registry also receives a prototype instance from which pcNewInstance
		// can create new hives under the entity name Hives.
		PCRegistry.register(Hive.hiveClass != null ? Hive.hiveClass : (Hive.hiveClass = Hive.classForName("de.obrilor.mods.pac.Hive")),
				pcFieldNames,
				pcFieldTypes,
				pcFieldFlags,
				pcPCSuperclass,
				"Hives",
				new de.obrilor.mods.pac.Hive());
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so the method can be called from
	 * static initializers and field expressions.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Resets every managed field to its Java default, giving a blank instance for the state
	 * manager to fill in.
	 */
	protected void pcClearFields() {
		description = null;
		id = 0;
		inetAddr = null;
		name = null;
		pacs = null;
	}

	/**
	 * The oid must be a LongId; its value becomes the id before the instance is returned.
	 */
	public PersistenceCapable pcNewInstance(StateManager stateManager, Object oid, boolean clear) {
		de.obrilor.mods.pac.Hive result = new de.obrilor.mods.pac.Hive();
		if (clear) {
			result.pcClearFields();
		}
		result.pcStateManager = stateManager;
		result.pcCopyKeyFieldsFromObjectId(oid);
		return result;
	}

	public PersistenceCapable pcNewInstance(StateManager stateManager, boolean clear) {
		de.obrilor.mods.pac.Hive result = new de.obrilor.mods.pac.Hive();
		if (clear) {
			result.pcClearFields();
		}
		result.pcStateManager = stateManager;
		return result;
	}

	/**
	 * Must equal the length of pcFieldNames and the number of cases in each switch.
	 */
	protected static int pcGetManagedFieldCount() {
		return 5;
	}

	/**
	 * Converts the absolute index to a local one. The value is written straight into the field,
	 * bypassing pcSet helpers so that loading does not mark the hive dirty. Any index outside 0 to
	 * 4 after the shift throws IllegalArgumentException.
	 */
	public void pcReplaceField(int fieldIndex) {
		fieldIndex -= pcInheritedFieldCount;
		if (fieldIndex < 0) {
			throw new IllegalArgumentException();
		}
		switch (fieldIndex) {
			case 0:
				description = (String) pcStateManager.replaceStringField(this, fieldIndex + pcInheritedFieldCount);
				return;

			case 1:
				id = pcStateManager.replaceLongField(this, fieldIndex + pcInheritedFieldCount);
				return;

			case 2:
				inetAddr = (de.obrilor.mods.pac.INetAddress) pcStateManager.replaceObjectField(this, fieldIndex + pcInheritedFieldCount);
				return;

			case 3:
				name = (String) pcStateManager.replaceStringField(this, fieldIndex + pcInheritedFieldCount);
				return;

			case 4:
				pacs = (java.util.Set) pcStateManager.replaceObjectField(this, fieldIndex + pcInheritedFieldCount);
				return;

		}
		throw new IllegalArgumentException();
	}

	public void pcReplaceFields(int[] fields) {
		for(int fieldIndex: fields) {
			pcReplaceField(fieldIndex);
		}
	}

	/**
	 * Hands the current raw value of one field to the state manager, using the same index mapping
	 * and bounds as pcReplaceField.
	 */
	public void pcProvideField(int fieldIndex) {
		fieldIndex -= pcInheritedFieldCount;
		if (fieldIndex < 0) {
			throw new IllegalArgumentException();
		}
		switch (fieldIndex) {
			case 0:
				pcStateManager.providedStringField(this, fieldIndex + pcInheritedFieldCount, description);
				return;

			case 1:
				pcStateManager.providedLongField(this, fieldIndex + pcInheritedFieldCount, id);
				return;

			case 2:
				pcStateManager.providedObjectField(this, fieldIndex + pcInheritedFieldCount, inetAddr);
				return;

			case 3:
				pcStateManager.providedStringField(this, fieldIndex + pcInheritedFieldCount, name);
				return;

			case 4:
				pcStateManager.providedObjectField(this, fieldIndex + pcInheritedFieldCount, pacs);
				return;

		}
		throw new IllegalArgumentException();
	}

	public void pcProvideFields(int[] fields) {
		for(int fieldIndex: fields) {
			pcProvideField(fieldIndex);
		}
	}

	/**
	 * Copies raw values without notifying anyone; for pacs, both hives then refer to the same set
	 * object.
	 */
	protected void pcCopyField(Hive obj, int fieldIndex) {
		fieldIndex -= pcInheritedFieldCount;
		if (fieldIndex < 0) {
			throw new IllegalArgumentException();
		}
		switch (fieldIndex) {
			case 0:
				description = obj.description;
				return;

			case 1:
				id = obj.id;
				return;

			case 2:
				inetAddr = obj.inetAddr;
				return;

			case 3:
				name = obj.name;
				return;

			case 4:
				pacs = obj.pacs;
				return;

		}
		throw new IllegalArgumentException();
	}

	/**
	 * Both hives must share the same state manager, and it must be non-null; a mismatch is checked
	 * first and throws IllegalArgumentException.
	 */
	public void pcCopyFields(Object fromObject, int[] fields) {
		Hive obj = (Hive) fromObject;
		if (obj.pcStateManager != pcStateManager) {
			throw new IllegalArgumentException();
		}
		if (pcStateManager == null) {
			throw new IllegalStateException();
		}
		for(int fieldIndex: fields) {
			pcCopyField(obj, fieldIndex);
		}
	}

	/**
	 * Like the methods below, this returns a neutral answer (null or false) when no state manager
	 * is attached.
	 */
	public Object pcGetGenericContext() {
		if (pcStateManager == null)
			return null;
		return pcStateManager.getGenericContext();
	}

	public Object pcFetchObjectId() {
		if (pcStateManager == null)
			return null;
		return pcStateManager.fetchObjectId();
	}

	public boolean pcIsDeleted() {
		if (pcStateManager == null)
			return false;
		return pcStateManager.isDeleted();
	}

	/**
	 * dirtyCheck runs before isDirty so that changes made without going through a setter can be
	 * detected.
	 */
	public boolean pcIsDirty() {
		if (pcStateManager == null)
			return false;
		StateManager sm = pcStateManager;
		RedefinitionHelper.dirtyCheck(sm);
		return sm.isDirty();
	}

	public boolean pcIsNew() {
		if (pcStateManager == null)
			return false;
		return pcStateManager.isNew();
	}

	public boolean pcIsPersistent() {
		if (pcStateManager == null)
			return false;
		return pcStateManager.isPersistent();
	}

	public boolean pcIsTransactional() {
		if (pcStateManager == null)
			return false;
		return pcStateManager.isTransactional();
	}

	public boolean pcSerializing() {
		if (pcStateManager == null)
			return false;
		return pcStateManager.serializing();
	}

	public void pcDirty(String fieldName) {
		if (pcStateManager == null)
			return;
		pcStateManager.dirty(fieldName);
	}

	public StateManager pcGetStateManager() {
		return pcStateManager;
	}

	public Object pcGetVersion() {
		if (pcStateManager == null)
			return null;
		return pcStateManager.getVersion();
	}

	public void pcReplaceStateManager(StateManager sm)
			throws SecurityException {
		// An attached manager decides what replaces it; only an unmanaged hive takes the new
		// manager directly.
		if (pcStateManager != null) {
			pcStateManager =
					pcStateManager.replaceStateManager(sm);
		} else {
			pcStateManager = sm;
		}
	}

	public void pcCopyKeyFieldsToObjectId(FieldSupplier fields, Object oid) {
		// Both overloads always throw; object ids for a hive come from pcNewObjectIdInstance
		// instead.
		throw new InternalException();
	}

	public void pcCopyKeyFieldsToObjectId(Object oid) {
		throw new InternalException();
	}

	public void pcCopyKeyFieldsFromObjectId(FieldConsumer fields,
											Object oid) {
		LongId o = (LongId) oid;
		// Index 1 is the id field, shifted by the inherited count like every absolute index.
		fields.storeLongField(1 + pcInheritedFieldCount, o.getId());
	}

	public void pcCopyKeyFieldsFromObjectId(Object oid) {
		LongId o = (LongId) oid;
		id = o.getId();
	}

	public Object pcNewObjectIdInstance(Object oid) {
		// The oid argument must be a String, or the cast throws ClassCastException.
		return new LongId(Hive.hiveClass != null ? Hive.hiveClass : (Hive.hiveClass = Hive.classForName("de.obrilor.mods.pac.Hive")), (String) oid);
	}

	public Object pcNewObjectIdInstance() {
		// Reads id directly without notifying the state manager.
		return new LongId(Hive.hiveClass != null ? Hive.hiveClass : (Hive.hiveClass = Hive.classForName("de.obrilor.mods.pac.Hive")), id);
	}

	private static final String pcGetdescription(Hive inst) {
		if (inst.pcStateManager == null)
			return inst.description;
		// accessingField lets the state manager load the field before it is read. Every pcGet
		// helper follows this pattern.
		inst.pcStateManager.accessingField(0 + pcInheritedFieldCount);
		return inst.description;
	}

	private static final void pcSetdescription(Hive inst, String val) {
		if (inst.pcStateManager == null) {
			inst.description = val;
			return;
		}
		// The state manager receives the old and new values and performs the write itself, so the
		// field is not assigned here. Every pcSet helper works the same way.
		inst.pcStateManager.settingStringField(inst, 0 + pcInheritedFieldCount, inst.description, val, 0);
	}

	private static final long pcGetid(Hive inst) {
		if (inst.pcStateManager == null)
			return inst.id;
		inst.pcStateManager.accessingField(1 + pcInheritedFieldCount);
		return inst.id;
	}

	private static final void pcSetid(Hive inst, long val) {
		if (inst.pcStateManager == null) {
			inst.id = val;
			return;
		}
		inst.pcStateManager.settingLongField(inst, 1 + pcInheritedFieldCount, inst.id, val, 0);
	}

	private static final de.obrilor.mods.pac.INetAddress pcGetinetAddr(Hive inst) {
		if (inst.pcStateManager == null)
			return inst.inetAddr;
		inst.pcStateManager.accessingField(2 + pcInheritedFieldCount);
		return inst.inetAddr;
	}

	private static final void pcSetinetAddr(Hive inst, de.obrilor.mods.pac.INetAddress val) {
		if (inst.pcStateManager == null) {
			inst.inetAddr = val;
			return;
		}
		inst.pcStateManager.settingObjectField(inst, 2 + pcInheritedFieldCount, inst.inetAddr, val, 0);
	}

	private static final String pcGetname(Hive inst) {
		if (inst.pcStateManager == null)
			return inst.name;
		inst.pcStateManager.accessingField(3 + pcInheritedFieldCount);
		return inst.name;
	}

	private static final void pcSetname(Hive inst, String val) {
		if (inst.pcStateManager == null) {
			inst.name = val;
			return;
		}
		inst.pcStateManager.settingStringField(inst, 3 + pcInheritedFieldCount, inst.name, val, 0);
	}

	private static final java.util.Set pcGetpacs(Hive inst) {
		if (inst.pcStateManager == null)
			return inst.pacs;
		inst.pcStateManager.accessingField(4 + pcInheritedFieldCount);
		return inst.pacs;
	}

	private static final void pcSetpacs(Hive inst, java.util.Set val) {
		if (inst.pcStateManager == null) {
			inst.pacs = val;
			return;
		}
		inst.pcStateManager.settingObjectField(inst, 4 + pcInheritedFieldCount, inst.pacs, val, 0);
	}

	/**
	 * Transient, so it is not written by defaultWriteObject; readObject sets it to DESERIALIZED.
	 */
	private transient Object pcDetachedState;

	/**
	 * Checks in order: an attached manager answers directly; otherwise a detached state other than
	 * DESERIALIZED means TRUE. Otherwise a nonzero id means TRUE, for example a deserialized hive
	 * with id 5. Otherwise the result is null (unknown), because the definitive branch is never
	 * taken.
	 */
	public Boolean pcIsDetached() {
		if (pcStateManager != null) {
			return pcStateManager.isDetached() ? Boolean.TRUE : Boolean.FALSE;
		} else if (pcGetDetachedState() != null
				&& pcGetDetachedState() != PersistenceCapable.DESERIALIZED) {
			return Boolean.TRUE;
		} else if (id != 0)
			return Boolean.TRUE;
		else if (pcisDetachedStateDefinitive())
			return pcGetDetachedState() == null ? Boolean.FALSE : null;
		return null;
	}

	private boolean pcisDetachedStateDefinitive() {
		// A constant false makes pcIsDetached return null rather than FALSE for an unmanaged hive
		// with id 0.
		return false;
	}

	public Object pcGetDetachedState() {
		return pcDetachedState;
	}

	public void pcSetDetachedState(Object state) {
		pcDetachedState = state;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// The flag is read before writing, so the state at the start of serialization decides
		// whether the detached state is cleared afterwards.
		boolean serializing = pcSerializing();
		out.defaultWriteObject();
		if (serializing)
			pcSetDetachedState(null);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// The marker is set before the default read. Transient fields are not restored, so
		// pcStateManager is null after deserialization.
		pcSetDetachedState(PersistenceCapable.DESERIALIZED);
		in.defaultReadObject();
	}
}
