/*
 * Maps a Unix account row of table unixuser to a JPA entity and decides who may read or change it.
 * The public getters and setters send every persistent field through static pcGet/pcSet helpers,
 * which use the field directly when no StateManager is attached and otherwise report each read or
 * write to it, using field numbers fixed by the order of pcFieldNames. A new account gets its pac
 * and name first, then init fills a missing comment, home directory, shell and limits, deriving
 * the home path from the pac name and the part of the user name after the pac prefix. merge fills
 * a missing home directory before delegating to AbstractEntity and copies the unpersisted password
 * onto the result. The role and access checks compare login names against pac and customer names,
 * and the serialization hooks keep the detached-state marker consistent so pcIsDetached can
 * classify copies that crossed a stream.
 */
package de.obrilor.mods.user;

import de.obrilor.core.model.AbstractEntity;
import de.obrilor.core.model.AnnFieldIO;
import de.obrilor.core.model.AnnModuleImpl;
import de.obrilor.core.model.ReadWriteAccess;
import de.obrilor.core.util.Config;
import de.obrilor.mods.cust.Customer;
import de.obrilor.mods.pac.Pac;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

@Entity(name = "UnixUsers")
@Table(name = "unixuser")
@SequenceGenerator(name = "UnixUsersSeqGen", sequenceName = "unixuser_unixuser_id_seq")
@AnnModuleImpl(UnixUserModuleImpl.class)
public class UnixUser extends AbstractEntity implements Serializable, PersistenceCapable {

	private static final long serialVersionUID = 7823071611805642906L;

	// the following fields will be reflecting the database
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "UnixUsersSeqGen")
	@Column(name = "unixuser_id", columnDefinition = "integer")
	private long id;
	
	/**
	 * Inserted once and never updated. As a primitive long it can't be null, so an unset value is
	 * stored as 0.
	 */
	@Column(name = "userid", columnDefinition = "integer", updatable=false, nullable=false)
	private long userId;
	
	/**
	 * The pattern admits five lowercase letters or digits, optionally followed by a hyphen and 1
	 * to 26 characters from a-z, 0-9, dot and underscore. For example "abc01" and "abc01-web" both
	 * match. The column is unique and not updatable, which matches WRITEONCE.
	 */
	@AnnFieldIO(validation = "[a-z0-9]{5}(-[a-z0-9\\.\\_]{1,26})?", rw = ReadWriteAccess.WRITEONCE)
	@Column(name = "name", columnDefinition = "character varying(64)", unique = true, updatable = false)
	private String name;
	
	/**
	 * Not persisted and absent from pcFieldNames, so the state manager never tracks it and its
	 * accessors touch the field directly. The pattern needs at least six characters, none of them
	 * a colon.
	 */
	@Transient
	@AnnFieldIO(validation="[^:]{6,}", rw=ReadWriteAccess.WRITEONLY)
	private String password;
	
	/**
	 * Loaded lazily, so while the entity is managed, reads go through pcGetpac, which calls
	 * accessingField before the value is returned. The join column packet_id is not updatable.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name = "packet_id", columnDefinition = "integer", updatable=false)
	@AnnFieldIO(validation="[a-z0-9]*", rw=ReadWriteAccess.READONLY)
	private Pac pac;
	
	@Column(name = "comment", columnDefinition = "character varying(128)")
	@AnnFieldIO(validation="[a-zA-Z0-9\\_\\-\\.\\ ]*", rw=ReadWriteAccess.READWRITE)
	private String comment;

	@Column(name = "shell", columnDefinition = "character varying(32)")
	@AnnFieldIO(validation="[-0-9A-Za-z\\/]*", rw=ReadWriteAccess.READWRITE)
	private String shell;
	
	@Column(name = "homedir", columnDefinition = "character varying(48)", updatable=false)
	@AnnFieldIO(validation="[a-z0-9\\/\\_\\-\\.]*", rw=ReadWriteAccess.READONLY)
	private String homedir;

	/**
	 * A primitive boolean, so it defaults to false and, unlike the limit fields, is never left at
	 * null for init to fill.
	 */
	@Column(name = "locked", columnDefinition = "boolean")
	@AnnFieldIO(rw = ReadWriteAccess.READONLY)
	private boolean locked;
	
	/**
	 * Integer rather than int, so null means "not set" until init replaces it with 0.
	 * overwriteName carries the snake_case column name for the field I/O layer.
	 */
	@Column(name = "quota_softlimit", columnDefinition = "integer")
	@AnnFieldIO(validation="[0-9]*", rw=ReadWriteAccess.READWRITE, overwriteName="quota_softlimit")
	private Integer quotaSoftlimit;
	
	@Column(name = "quota_hardlimit", columnDefinition = "integer")
	@AnnFieldIO(validation="[0-9]*", rw=ReadWriteAccess.READWRITE, overwriteName="quota_hardlimit")
	private Integer quotaHardlimit;
	
	@Column(name = "storage_softlimit", columnDefinition = "integer")
	@AnnFieldIO(validation="[0-9]*", rw=ReadWriteAccess.READWRITE, overwriteName="storage_softlimit")
	private Integer storageSoftlimit;
	
	@Column(name = "storage_hardlimit", columnDefinition = "integer")
	@AnnFieldIO(validation="[0-9]*", rw=ReadWriteAccess.READWRITE, overwriteName="storage_hardlimit")
	private Integer storageHardlimit;
	
	public UnixUser() {
		super();
	}
	
	/**
	 * The gecos argument is stored as the comment, and the int userId is widened to long.
	 */
	public UnixUser(Pac pac, String name, int userId, String gecos, String home, String shell) {
		super();
		this.pac = pac;
		this.name = name;
		this.userId = userId;
		this.comment = gecos;
		this.homedir = home;
		this.shell = shell;
		// Without a home, init derives it, and then pac and name must be non-null here.
		init();
	}
	
	/**
	 * Touches only fields that are still null, so a second call changes nothing. The comment falls
	 * back to the name, the shell to /bin/false, and all four limits to 0.
	 */
	public void init() {
		if(getComment() == null) {
			setComment(getName());
		}
		if(getHomedir() == null) {
			setHomedir(getDefaultHomedir());
		}
		if(getShell() == null) {
			setShell("/bin/false");
		}
		if(getQuotaSoftlimit() == null) {
			setQuotaSoftlimit(0);
		}
		if(getQuotaHardlimit() == null) {
			setQuotaHardlimit(0);
		}
		if(getStorageSoftlimit() == null) {
			setStorageSoftlimit(0);
		}
		if(getStorageHardlimit() == null) {
			setStorageHardlimit(0);
		}
	}
	
	/**
	 * Pairs with createStringKey: the name "abc01-web" gives the condition obj.name='abc01-web',
	 * and a name o'x becomes obj.name='o''x'.
	 */
	public static String createQueryFromStringKey(String key) {
		// quotes are doubled so the key stays inside the string literal
		String escapedKey = key == null ? null : key.replace("'", "''");
		return "obj.name='"+escapedKey+"'";
	}
	
	@Override
	public String createStringKey() {
		return getName();
	}
	
	@Override
	public long id() {
		return getId();
	}
	
	/**
	 * Like the other accessors below, this goes through a pcGet/pcSet helper so a managed instance
	 * reports the access to its StateManager.
	 */
	public long getUserId() {
		return pcGetuserId(this);
	}
	
	public void setUserId(long userId) {
		pcSetuserId(this, userId);
	}
	
	public long getId() {
		return pcGetid(this);
	}

	public void setId(long id) {
		pcSetid(this, id);
	}

	public String getName() {
		return pcGetname(this);
	}
	public void setName(String name) {
		pcSetname(this, name);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Pac getPac() {
		return pcGetpac(this);
	}
	
	/**
	 * After storing the reference, the pac's own collection is also updated when it exists, so
	 * both sides of the relation see this user without reloading.
	 */
	public void setPac(Pac pac) {
		pcSetpac(this, pac);
		if(pac.getUnixUser() != null) {
			pac.getUnixUser().add(this);
		}
	}
	
	public String getComment() {
		return pcGetcomment(this);
	}

	public void setComment(String comment) {
		pcSetcomment(this, comment);
	}

	public String getShell() {
		return pcGetshell(this);
	}
	
	public void setShell(String shell) {
		pcSetshell(this, shell);
	}
	
	public String getHomedir() {
		return pcGethomedir(this);
	}
	
	public void setHomedir(String homedir) {
		pcSethomedir(this, homedir);
	}
	
	/**
	 * Compares the stored home directory with the path getDefaultHomedir derives now from pac and
	 * name.
	 */
	public boolean isDefaultHomedir() {
		return getHomedir().equals(getDefaultHomedir());
	}
	
	/**
	 * For the pac's main user (name equal to the pac name) the result is /home/pacs/<pac>.
	 * Otherwise the pac name and one more character, the hyphen, are cut off the user name: pac
	 * "abc01" and name "abc01-ftp" give substring(6) = "ftp" and /home/pacs/abc01/users/ftp.
	 */
	private String getDefaultHomedir() {
		String pacName = getPac().getName();
		if(getName().equals(pacName)) {
			return "/home/pacs/" + pacName;
		} else {
			return "/home/pacs/" + pacName + "/users/" + getName().substring(pacName.length()+1);
		}
	}
	
	public boolean isLocked() {
        return pcGetlocked(this);
	}
	
	public void setLocked(boolean locked) {
        pcSetlocked(this, locked);
	}
	
	public Integer getQuotaSoftlimit() {
        return pcGetquotaSoftlimit(this);
	}
	
	public void setQuotaSoftlimit(Integer quota) {
		pcSetquotaSoftlimit(this, quota);
	}
	
	public void setQuotaHardlimit(Integer quotaLimit) {
		pcSetquotaHardlimit(this, quotaLimit);
	}

	public Integer getQuotaHardlimit() {
		return pcGetquotaHardlimit(this);
	}

	public Integer getStorageSoftlimit() {
        return pcGetstorageSoftlimit(this);
	}
	
	public void setStorageSoftlimit(Integer storage) {
		pcSetstorageSoftlimit(this, storage);
	}

	public void setStorageHardlimit(Integer storageLimit) {
		pcSetstorageHardlimit(this, storageLimit);
	}

	public Integer getStorageHardlimit() {
		return pcGetstorageHardlimit(this);
	}
	
	/**
	 * An id of 0 means the sequence has not yet assigned one, because a persisted row always
	 * carries a generated id.
	 */
	@Override
	public boolean isNew() {
		return pcGetid(this) == 0L;
	}

	@Override
	public void initialize(EntityManager em, UnixUser loginUser) {
		pcSetpac(this, loginUser.getPac());
		pcSethomedir(this, "/home/pacs/"+ pcGetpac(this).getName() +"/users/...");
	}

	@Override
	public UnixUser merge(EntityManager em, UnixUser loginUser) {
		// The home directory must be set before super.merge runs, so the derived path is part of
		// the state that gets merged.
		if(pcGethomedir(this) == null) {
			// "abc01-web" yields /home/pacs/abc01/users/web, the pac's own user "abc01" /home/pacs/abc01.
			pcSethomedir(this, getDefaultHomedir());
		}
		// password is not a managed field, so it is copied by hand onto the returned entity;
		// otherwise the result would lose the value the caller supplied.
		UnixUser dbEntity = (UnixUser) super.merge(em, loginUser);
		dbEntity.setPassword(getPassword());
		return dbEntity;
	}

	/**
	 * Uses the hive-name of the corresponding pac.
	 */
	@Override
	public String getHiveName() {
		// A new entity has no id and is not yet tied to a stored pac, so no hive is reported.
		if (isNew())
			return null;
		return getPac().getHiveName();
	}
	
	/**
	 * The owner is the admin user of the corresponding pac.
	 */
	@Override
	public UnixUser owningUser(EntityManager em) {
		return getPac().getAdminUser(em);
	}
	
	/**
	 * Two-character names count as hostmaster, and so do names of exactly eight characters that
	 * start with the configured prefix (default "hsh01") plus a hyphen. For example "hsh01-ab" is
	 * 5 + 1 + 2 = 8 characters and qualifies, while "hsh01-abc" does not.
	 */
	public boolean hasHostmasterRole() {
		String login = getName();
		return login.length() == 2 || (login.startsWith(Config.getInstance().getProperty("accountprefix.hostmaster", "hsh01") +"-") && login.length() == 8);
	}

	/**
	 * Grants the role when the login name equals the customer's name, or for any hostmaster.
	 */
	public boolean hasCustomerRoleFor(Customer cust) {
		return getName().equals(cust.getName()) || hasHostmasterRole();
	}

	/**
	 * A null pac always yields false. Otherwise the pac's own user, the pac's customer and any
	 * hostmaster qualify.
	 */
	public boolean hasPacAdminRoleFor(Pac pac) {
		return pac != null && 
			( (pac.getName().equals(getName()) || hasCustomerRoleFor(pac.getCustomer())) );
	}

	@Override
	public boolean isWriteAllowedFor(UnixUser loginUser) {
		// The name check runs before any role check, so a user whose name neither equals the pac
		// name nor starts with "<pac>-" can't be written by anyone, hostmasters included.
		String pacName = getPac().getName();
		if(!getName().equals(pacName) && !getName().startsWith(pacName+"-")) {
			return false;
		}
		
		if(super.isWriteAllowedFor(loginUser)) {
			return true;
		} else {
			// Without the base permission, a user may still change their own account, and a pac
			// admin may change accounts of that pac.
			return getId() == loginUser.getId() || loginUser.hasPacAdminRoleFor(getPac());
		}
	}
	
	@Override
	public boolean isReadAllowedFor(UnixUser loginUser) {
		// Unlike isWriteAllowedFor, reading has no name-prefix check, only the base rule, the own
		// account and the pac admin role.
		if(super.isReadAllowedFor(loginUser)) {
			return true;
		} else {
			return getId() == loginUser.getId() || loginUser.hasPacAdminRoleFor(getPac());
		}
	}
	
	/**
	 * Restricts to the users of the own pac, the own user, and the users
	 * of every pac of which the login user is the customer.
	 */
	public static String restriction() {
		// All three alternatives compare against the same named parameter, so the caller binds
		// :loginUserName once.
		return "obj.pac.customer.name = :loginUserName OR obj.pac.name = :loginUserName OR obj.name = :loginUserName";
	}

	// ****************************
	// *** OpenJPA - Enhancement **
	// ****************************
	static Class stringClass;
	static Class pacClass;
	static Class integerClass;
	static Class unixUserClass;
	/**
	 * Never assigned in this class, so it stays 0, and the absolute field numbers used with the
	 * StateManager equal the local indexes 0 to 11.
	 */
	private static int pcInheritedFieldCount;
	/**
	 * The position of each name is its field number: "pac" sits at index 5 and is handled by case
	 * 5 in pcReplaceField, pcProvideField and pcCopyField, and pcSetpac passes
	 * pcInheritedFieldCount + 5. pcFieldTypes and pcFieldFlags must keep the same order.
	 */
	private static String[] pcFieldNames = {"comment", "homedir", "id", "locked", "name", "pac", "quotaHardlimit", "quotaSoftlimit", "shell", "storageHardlimit", "storageSoftlimit", "userId"};
	/**
	 * Entry i is the type of pcFieldNames[i]: String for comment, homedir, name and shell,
	 * Long.TYPE for id and userId, Boolean.TYPE for locked, Pac for pac, and Integer for the four
	 * limits.
	 */
	private static Class[] pcFieldTypes = {(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")), (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")), Long.TYPE, Boolean.TYPE, (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")), (pacClass != null) ? pacClass : (pacClass = loadClass("de.obrilor.mods.pac.Pac")), (integerClass != null) ? integerClass : (integerClass = loadClass("java.lang.Integer")), (integerClass != null) ? integerClass : (integerClass = loadClass("java.lang.Integer")), (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")), (integerClass != null) ? integerClass : (integerClass = loadClass("java.lang.Integer")), (integerClass != null) ? integerClass : (integerClass = loadClass("java.lang.Integer")), Long.TYPE};
	private static byte[] pcFieldFlags = {26, 26, 26, 26, 26, 21, 26, 26, 26, 26, 26, 26};
	private static Class pcPCSuperclass;
	/**
	 * Transient, so a deserialized instance has no state manager and every accessor takes its
	 * unmanaged branch.
	 */
	protected transient StateManager pcStateManager;

	static {
		// Static initializers run in source order, so the arrays above are already filled when
		// this block registers them. A fresh UnixUser is handed over as the instance used for
		// pcNewInstance calls.
		PCRegistry.register((unixUserClass != null) ? unixUserClass : (unixUserClass = loadClass("de.obrilor.mods.user.UnixUser")), pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "UnixUsers", new UnixUser());
	}

	public int pcGetEnhancementContractVersion() {
		return 1674154;
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, which static field initializers and
	 * ternary expressions may throw.
	 */
	static Class loadClass(String className) {
		try {
            return Class.forName(className);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
	}

	protected void pcClearFields() {
		// Resets exactly the twelve managed fields to null, 0 or false. password is left as it is.
		this.comment = null; this.homedir = null; this.id = 0L; this.locked = false; this.name = null; this.pac = null; this.quotaHardlimit = null; this.quotaSoftlimit = null; this.shell = null; this.storageHardlimit = null; this.storageSoftlimit = null; this.userId = 0L;
	}

	public PersistenceCapable pcNewInstance(StateManager stateManager, Object oid, boolean explicitCall) {
		// With explicitCall the fields are cleared first. The id is then taken from the LongId
		// oid, so a non-LongId oid fails with ClassCastException.
		UnixUser result = new UnixUser(); if (explicitCall) result.pcClearFields(); result.pcStateManager = stateManager; result.pcCopyKeyFieldsFromObjectId(oid); return result;
	}

	public PersistenceCapable pcNewInstance(StateManager stateManager, boolean explicitCall) {
		UnixUser result = new UnixUser(); if (explicitCall) result.pcClearFields(); result.pcStateManager = stateManager; return result;
	}

	protected static int pcGetManagedFieldCount() {
		// Must equal the length of pcFieldNames, twelve.
		return 12;
	}

	public void pcReplaceField(int fieldTranslated) {
		// The value is pulled from the state manager. A negative local index, or one above 11 that
		// matches no case, ends in IllegalArgumentException.
		int field = (fieldTranslated - pcInheritedFieldCount);
		if (field < 0) { throw new IllegalArgumentException(); } switch (field){
case 0:
	this.comment = (String) this.pcStateManager.replaceStringField(this, fieldTranslated);
	return;
case 1:
	this.homedir = (String) this.pcStateManager.replaceStringField(this, fieldTranslated);
	return;
case 2:
	this.id = this.pcStateManager.replaceLongField(this, fieldTranslated);
	return;
case 3:
	this.locked = this.pcStateManager.replaceBooleanField(this, fieldTranslated);
	return;
case 4:
	this.name = (String) this.pcStateManager.replaceStringField(this, fieldTranslated);
	return;
case 5:
	this.pac = (Pac) this.pcStateManager.replaceObjectField(this, fieldTranslated);
	return;
case 6:
	this.quotaHardlimit = (Integer) this.pcStateManager.replaceObjectField(this, fieldTranslated);
	return;
case 7:
	this.quotaSoftlimit = (Integer) this.pcStateManager.replaceObjectField(this, fieldTranslated);
	return;
case 8:
	this.shell = (String) this.pcStateManager.replaceStringField(this, fieldTranslated);
	return;
case 9:
	this.storageHardlimit = (Integer) this.pcStateManager.replaceObjectField(this, fieldTranslated);
	return;
case 10:
	this.storageSoftlimit = (Integer) this.pcStateManager.replaceObjectField(this, fieldTranslated);
	return;
case 11:
	this.userId = this.pcStateManager.replaceLongField(this, fieldTranslated);
	return;
		}
		throw new IllegalArgumentException();
	}

	public void pcReplaceFields(int[] fieldNumbers) {
		// Fields are replaced in array order, and an invalid number stops the loop with those
		// before it already replaced.
		for (int i = 0; i < fieldNumbers.length; i++) {
			pcReplaceField(fieldNumbers[i]);
		}
	}

	public void pcProvideField(int fieldTranslated) {
		// The reverse of pcReplaceField: the current field value is pushed to the state manager
		// under the same numbering.
		int field = (fieldTranslated - pcInheritedFieldCount);
		if (field < 0) { throw new IllegalArgumentException(); } switch (field){
case 0:
	this.pcStateManager.providedStringField(this, fieldTranslated, this.comment);
	return;
case 1:
	this.pcStateManager.providedStringField(this, fieldTranslated, this.homedir);
	return;
case 2:
	this.pcStateManager.providedLongField(this, fieldTranslated, this.id);
	return;
case 3:
	this.pcStateManager.providedBooleanField(this, fieldTranslated, this.locked);
	return;
case 4:
	this.pcStateManager.providedStringField(this, fieldTranslated, this.name);
	return;
case 5:
	this.pcStateManager.providedObjectField(this, fieldTranslated, this.pac);
	return;
case 6:
	this.pcStateManager.providedObjectField(this, fieldTranslated, this.quotaHardlimit);
	return;
case 7:
	this.pcStateManager.providedObjectField(this, fieldTranslated, this.quotaSoftlimit);
	return;
case 8:
	this.pcStateManager.providedStringField(this, fieldTranslated, this.shell);
	return;
case 9:
	this.pcStateManager.providedObjectField(this, fieldTranslated, this.storageHardlimit);
	return;
case 10:
	this.pcStateManager.providedObjectField(this, fieldTranslated, this.storageSoftlimit);
	return;
case 11:
	this.pcStateManager.providedLongField(this, fieldTranslated, this.userId);
	return;
		}
		throw new IllegalArgumentException();
	}

	public void pcProvideFields(int[] fieldNumbers) {
		for (int i = 0; i < fieldNumbers.length; i++) {
			pcProvideField(fieldNumbers[i]);
		}
	}

	/**
	 * Copies a raw field from another instance, bypassing the state manager, with the same bounds
	 * checks as pcReplaceField.
	 */
	protected void pcCopyField(UnixUser pcOriginal, int fieldTranslated) {
		int field = (fieldTranslated - pcInheritedFieldCount);
		if (field < 0) { throw new IllegalArgumentException(); } switch (field){
case 0:
	this.comment = pcOriginal.comment;
	return;
case 1:
	this.homedir = pcOriginal.homedir;
	return;
case 2:
	this.id = pcOriginal.id;
	return;
case 3:
	this.locked = pcOriginal.locked;
	return;
case 4:
	this.name = pcOriginal.name;
	return;
case 5:
	this.pac = pcOriginal.pac;
	return;
case 6:
	this.quotaHardlimit = pcOriginal.quotaHardlimit;
	return;
case 7:
	this.quotaSoftlimit = pcOriginal.quotaSoftlimit;
	return;
case 8:
	this.shell = pcOriginal.shell;
	return;
case 9:
	this.storageHardlimit = pcOriginal.storageHardlimit;
	return;
case 10:
	this.storageSoftlimit = pcOriginal.storageSoftlimit;
	return;
case 11:
	this.userId = pcOriginal.userId;
	return;
		}
		throw new IllegalArgumentException();
	}

	public void pcCopyFields(Object pcOriginal, int[] fieldNumbers) {
		// Both instances must share one state manager, and it must exist. Two unmanaged instances
		// pass the first check, because both are null, and then fail with IllegalStateException.
		UnixUser o = (UnixUser) pcOriginal; if (o.pcStateManager != this.pcStateManager) throw new IllegalArgumentException(); if (this.pcStateManager == null) throw new IllegalStateException(); for (int i = 0; i < fieldNumbers.length; i++) {
			pcCopyField(o, fieldNumbers[i]);
		}
	}

	public Object pcGetGenericContext() {
		// This and the status queries below answer null or false for an unmanaged instance instead
		// of failing.
		return (this.pcStateManager == null) ? null : this.pcStateManager.getGenericContext();
	}

	public Object pcFetchObjectId() {
		return (this.pcStateManager == null) ? null : this.pcStateManager.fetchObjectId();
	}

	public boolean pcIsDeleted() {
		return (this.pcStateManager == null) ? false : this.pcStateManager.isDeleted();
	}

	public boolean pcIsDirty() {
		if (this.pcStateManager == null) return false;
		StateManager sm = this.pcStateManager;
		// The dirty check runs before isDirty is read, so the answer accounts for the latest field
		// changes.
		RedefinitionHelper.dirtyCheck(sm);
		return sm.isDirty();
	}

	public boolean pcIsNew() {
		return (this.pcStateManager == null) ? false : this.pcStateManager.isNew();
	}

	public boolean pcIsPersistent() {
		return (this.pcStateManager == null) ? false : this.pcStateManager.isPersistent();
	}

	public boolean pcIsTransactional() {
		return (this.pcStateManager == null) ? false : this.pcStateManager.isTransactional();
	}

	public boolean pcSerializing() {
		return (this.pcStateManager == null) ? false : this.pcStateManager.serializing();
	}

	public void pcDirty(String s) {
		if (this.pcStateManager == null) return;
		this.pcStateManager.dirty(s);
	}

	public StateManager pcGetStateManager() {
		return pcStateManager;
	}

	public Object pcGetVersion() {
		return (this.pcStateManager == null) ? null : this.pcStateManager.getVersion();
	}

	public void pcReplaceStateManager(StateManager sm) throws SecurityException {
		// An unmanaged instance adopts sm directly. Otherwise the current manager decides which
		// manager results from replaceStateManager.
		if (this.pcStateManager == null) { this.pcStateManager = sm; return; } this.pcStateManager = this.pcStateManager.replaceStateManager(sm);
	}

	public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object oid) {
		// Both overloads throw InternalException. The LongId is built from id by
		// pcNewObjectIdInstance.
		throw new InternalException();
	}

	public void pcCopyKeyFieldsToObjectId(Object oid) {
		throw new InternalException();
	}

	public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object oid) {
		// Number 2 is id in pcFieldNames, so the consumer receives the key under the id field.
		fc.storeLongField(2 + pcInheritedFieldCount, ((LongId) oid).getId());
	}

	public void pcCopyKeyFieldsFromObjectId(Object oid) {
		this.id = ((LongId) oid).getId();
	}

	public Object pcNewObjectIdInstance(Object oid) {
		// Builds the identity from the string form of the key passed in as oid.
		return new LongId((unixUserClass != null) ? unixUserClass : (unixUserClass = loadClass("de.obrilor.mods.user.UnixUser")), (String) oid);
	}

	public Object pcNewObjectIdInstance() {
		return new LongId((unixUserClass != null) ? unixUserClass : (unixUserClass = loadClass("de.obrilor.mods.user.UnixUser")), this.id);
	}

	private static final String pcGetcomment(UnixUser instance) {
		// The unmanaged branch reads the field directly. When managed, accessingField is called
		// first, so the state manager can load the value before it is returned.
		if (instance.pcStateManager == null) { return instance.comment; } instance.pcStateManager.accessingField(pcInheritedFieldCount + 0); return instance.comment;
	}

	private static final void pcSetcomment(UnixUser instance, String val) {
		// In the managed branch the field is not assigned here. The old and new values are passed
		// to settingStringField, and the state manager records the change.
		if (instance.pcStateManager == null) { instance.comment = val; return; } instance.pcStateManager.settingStringField(instance, pcInheritedFieldCount + 0, instance.comment, val, 0);
	}

	private static final String pcGethomedir(UnixUser instance) {
		if (instance.pcStateManager == null) { return instance.homedir; } instance.pcStateManager.accessingField(pcInheritedFieldCount + 1); return instance.homedir;
	}

	private static final void pcSethomedir(UnixUser instance, String val) {
		if (instance.pcStateManager == null) { instance.homedir = val; return; } instance.pcStateManager.settingStringField(instance, pcInheritedFieldCount + 1, instance.homedir, val, 0);
	}

	private static final long pcGetid(UnixUser instance) {
		if (instance.pcStateManager == null) { return instance.id; } instance.pcStateManager.accessingField(pcInheritedFieldCount + 2); return instance.id;
	}

	private static final void pcSetid(UnixUser instance, long val) {
		if (instance.pcStateManager == null) { instance.id = val; return; } instance.pcStateManager.settingLongField(instance, pcInheritedFieldCount + 2, instance.id, val, 0);
	}

	private static final boolean pcGetlocked(UnixUser instance) {
		if (instance.pcStateManager == null) { return instance.locked; } instance.pcStateManager.accessingField(pcInheritedFieldCount + 3); return instance.locked;
	}

	private static final void pcSetlocked(UnixUser instance, boolean val) {
		if (instance.pcStateManager == null) { instance.locked = val; return; } instance.pcStateManager.settingBooleanField(instance, pcInheritedFieldCount + 3, instance.locked, val, 0);
	}

	private static final String pcGetname(UnixUser instance) {
		if (instance.pcStateManager == null) { return instance.name; } instance.pcStateManager.accessingField(pcInheritedFieldCount + 4); return instance.name;
	}

	private static final void pcSetname(UnixUser instance, String val) {
		if (instance.pcStateManager == null) { instance.name = val; return; } instance.pcStateManager.settingStringField(instance, pcInheritedFieldCount + 4, instance.name, val, 0);
	}

	private static final Pac pcGetpac(UnixUser instance) {
		if (instance.pcStateManager == null) { return instance.pac; } instance.pcStateManager.accessingField(pcInheritedFieldCount + 5); return instance.pac;
	}

	private static final void pcSetpac(UnixUser instance, Pac val) {
		// Same pattern for the lazy pac reference, using the object variant of the setting call.
		if (instance.pcStateManager == null) { instance.pac = val; return; } instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 5, instance.pac, val, 0);
	}

	private static final Integer pcGetquotaHardlimit(UnixUser instance) {
		if (instance.pcStateManager == null) { return instance.quotaHardlimit; } instance.pcStateManager.accessingField(pcInheritedFieldCount + 6); return instance.quotaHardlimit;
	}

	private static final void pcSetquotaHardlimit(UnixUser instance, Integer val) {
		if (instance.pcStateManager == null) { instance.quotaHardlimit = val; return; } instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 6, instance.quotaHardlimit, val, 0);
	}

	private static final Integer pcGetquotaSoftlimit(UnixUser instance) {
		if (instance.pcStateManager == null) { return instance.quotaSoftlimit; } instance.pcStateManager.accessingField(pcInheritedFieldCount + 7); return instance.quotaSoftlimit;
	}

	private static final void pcSetquotaSoftlimit(UnixUser instance, Integer val) {
		if (instance.pcStateManager == null) { instance.quotaSoftlimit = val; return; } instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 7, instance.quotaSoftlimit, val, 0);
	}

	private static final String pcGetshell(UnixUser instance) {
		if (instance.pcStateManager == null) { return instance.shell; } instance.pcStateManager.accessingField(pcInheritedFieldCount + 8); return instance.shell;
	}

	private static final void pcSetshell(UnixUser instance, String val) {
		if (instance.pcStateManager == null) { instance.shell = val; return; } instance.pcStateManager.settingStringField(instance, pcInheritedFieldCount + 8, instance.shell, val, 0);
	}

	private static final Integer pcGetstorageHardlimit(UnixUser instance) {
		if (instance.pcStateManager == null) { return instance.storageHardlimit; } instance.pcStateManager.accessingField(pcInheritedFieldCount + 9); return instance.storageHardlimit;
	}

	private static final void pcSetstorageHardlimit(UnixUser instance, Integer val) {
		if (instance.pcStateManager == null) { instance.storageHardlimit = val; return; } instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 9, instance.storageHardlimit, val, 0);
	}

	private static final Integer pcGetstorageSoftlimit(UnixUser instance) {
		if (instance.pcStateManager == null) { return instance.storageSoftlimit; } instance.pcStateManager.accessingField(pcInheritedFieldCount + 10); return instance.storageSoftlimit;
	}

	private static final void pcSetstorageSoftlimit(UnixUser instance, Integer val) {
		if (instance.pcStateManager == null) { instance.storageSoftlimit = val; return; } instance.pcStateManager.settingObjectField(instance, pcInheritedFieldCount + 10, instance.storageSoftlimit, val, 0);
	}

	private static final long pcGetuserId(UnixUser instance) {
		if (instance.pcStateManager == null) { return instance.userId; } instance.pcStateManager.accessingField(pcInheritedFieldCount + 11); return instance.userId;
	}

	private static final void pcSetuserId(UnixUser instance, long val) {
		if (instance.pcStateManager == null) { instance.userId = val; return; } instance.pcStateManager.settingLongField(instance, pcInheritedFieldCount + 11, instance.userId, val, 0);
	}
	
	// ****************************
	// *** OpenJPA - Interface PersistenceCapable
	// ****************************
    public Boolean pcIsDetached() {
    	// With a state manager its answer is final. Without one, a detached state other than
    	// DESERIALIZED, or a non-zero id, marks the instance as detached.
    	if (this.pcStateManager != null) {
    		return ((this.pcStateManager.isDetached()) ? Boolean.TRUE : Boolean.FALSE);
    	}
    	if ((pcGetDetachedState() != null) && (pcGetDetachedState() != PersistenceCapable.DESERIALIZED)) {
    		return Boolean.TRUE;
    	}
    	if (pcGetid(this) != 0L)
    		return Boolean.TRUE;
    	// pcisDetachedStateDefinitive always returns false, so an unmanaged instance with id 0 and
    	// no detached state yields null, meaning undetermined, instead of FALSE.
    	if (!pcisDetachedStateDefinitive()) { return null;
    		}
    	return (pcGetDetachedState() == null) ? Boolean.FALSE : null;
    }

	private boolean pcisDetachedStateDefinitive() {
		return false;
	}

	public Object pcGetDetachedState() {
		return this.pcDetachedState;
	}

	public void pcSetDetachedState(Object state) {
		this.pcDetachedState = state;
	}

	/**
	 * Transient, so after deserialization it holds only what readObject sets.
	 */
	private transient Object pcDetachedState;
	
	// *********************************
	// *** Serialization
	// *********************************
	private void writeObject(ObjectOutputStream out) throws IOException {
        // The flag is read before writing, while the state manager is still consulted. After the
        // fields are written, the detached state is cleared only when the state manager reported
        // serializing.
        boolean serializing = pcSerializing();
        out.defaultWriteObject();
        if (serializing) {
            pcSetDetachedState(null);
        }
    }

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		// The marker is set before the fields are read, so pcIsDetached on the new copy skips the
		// detached-state test and decides by id.
		pcSetDetachedState(PersistenceCapable.DESERIALIZED);
		in.defaultReadObject();
	}
}
