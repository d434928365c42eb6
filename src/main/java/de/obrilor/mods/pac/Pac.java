/*
 * Pac is the JPA entity for the "packet" table: one package a customer holds, built from a BasePac
 * and placed on a Hive with a current and an optional old network address. The business methods
 * build the component set from the base package, look up related users, check read access and
 * compare IP addresses. Every accessor goes through a private static pcGet/pcSet helper, and those
 * helpers consult pcStateManager whenever one is attached. The rest of the class implements
 * OpenJPA's PersistenceCapable contract, where a field index (0 to 11, in pcFieldNames order)
 * selects the field that the state manager reads, replaces or copies.
 */
package de.obrilor.mods.pac;

import de.obrilor.core.model.AbstractEntity;
import de.obrilor.core.model.AnnFieldIO;
import de.obrilor.core.model.AnnModuleImpl;
import de.obrilor.core.model.ReadWriteAccess;
import de.obrilor.mods.cust.Customer;
import de.obrilor.mods.user.UnixUser;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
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
import javax.persistence.Query;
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

/**
 * A Pac is a product which is provided by a customer. Pacs are
 * instantiations of a BasePac, which defines the
 * components of a pac. Pacs got a name and a creation and
 * cancellation date.
 * A pac has a current inet address, which may be equal to the
 * inet address of its hive.
 */
@Entity(name = "Pacs")
@Table(name = "packet")
@SequenceGenerator(name = "PacsSeqGen", sequenceName = "packet_packet_id_seq")
@AnnModuleImpl(PacModuleImpl.class)
public class Pac extends AbstractEntity implements Serializable, PersistenceCapable {

	private static final long serialVersionUID = 1L;

	/**
	 * Quantity stored by initPacComponents when defaults are not wanted.
	 * getQuantityByComponentName returns -1 for such a component but 0 for a missing one, so
	 * callers can tell "present but unset" from "absent".
	 */
	public static final int UNDEFINED_QUANTITY = -1;
	
	/**
	 * The unique name is also the human-readable key (see createStringKey) and the login name
	 * checked in isReadAllowedFor and restriction. AnnFieldIO marks it write-once and limits it to
	 * lowercase letters and digits.
	 */
	@Column(name = "packet_name", unique = true)
	@AnnFieldIO(rw = ReadWriteAccess.WRITEONCE, validation = "[a-z0-9]*")
	private String name;
	
	/**
	 * The id stays 0 until the sequence PacsSeqGen assigns one on persist. isNew and pcIsDetached
	 * both rely on that 0.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PacsSeqGen")
	@Column(name = "packet_id", columnDefinition = "integer")
	private long id;
	
	/**
	 * The customer is lazy, so reading it through pcGetcustomer on a managed instance may make the
	 * state manager load it on first access.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name="bp_id")
	private Customer customer;
	
	/**
	 * The base package is replaced in initPacComponents by the valid BasePac with the same name
	 * found through the EntityManager.
	 */
	@ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="basepacket_id")
    @AnnFieldIO(rw = ReadWriteAccess.WRITEONCE, validation = "[A-Za-z0-9\\/]*")
	private BasePac basepac;
	
	/**
	 * The hive supplies the address that usesPacIPAddress compares with the pac's current one.
	 * getHiveName tolerates a null hive.
	 */
	@ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="hive_id")
    @AnnFieldIO(rw = ReadWriteAccess.WRITEONCE, validation = "[a-z0-9]*")
	private Hive hive;
	
	@Temporal(TemporalType.DATE)
	@Column(name = "created")
	private Date created;
	
	@Temporal(TemporalType.DATE)
	@Column(name = "cancelled", nullable = true)
	private Date cancelled;

	/**
	 * The column is not nullable, so new instances start with false rather than an unset value.
	 */
	@Column(name = "free", nullable = false)
	private boolean free = false;
	
	/**
	 * overwriteName exposes this field as "curinetaddr" to the AnnFieldIO layer. Its validation
	 * accepts only digits and dots.
	 */
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="cur_inet_addr_id", nullable = true)
	@AnnFieldIO(rw = ReadWriteAccess.WRITEONCE, validation = "[0-9\\.]*", overwriteName = "curinetaddr")
	private INetAddress curINetAddr;

	/**
	 * The column may be null. getOldINetAddr then reports the current address instead.
	 */
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="old_inet_addr_id", nullable = true)
	private INetAddress oldINetAddr;

	/**
	 * Components are eager and cascade ALL from the pac side (mappedBy "pac"), so the components
	 * that initPacComponents builds are stored together with the pac.
	 */
	@OneToMany(fetch=FetchType.EAGER, mappedBy="pac", cascade=CascadeType.ALL)
	private Set<PacComponent> pacComponents;
	
	/**
	 * Unix users are lazy, and all operations cascade to them, as with pacComponents.
	 */
	@OneToMany(fetch=FetchType.LAZY, mappedBy="pac", cascade=CascadeType.ALL)
	private Set<UnixUser> unixUser;
	
	
	/**
	 * Rebuilds the component set from a base package. It resolves the named BasePac in em, then
	 * creates one PacComponent per base component with today's date and either that component's
	 * default quantity or UNDEFINED_QUANTITY. Any existing set is replaced, not merged. Example: a
	 * base package with 3 components and setDefaults false yields 3 PacComponents, each with
	 * quantity -1.
	 */
	public void initPacComponents(EntityManager em, BasePac basepac, boolean setDefaults) {
		
		// Only the base package's name is used, so the passed instance may be detached. The query
		// looks up the valid BasePac with that name.
		Query qAttachedBasepac = em.createQuery("SELECT b FROM BasePacs b WHERE b.valid = :valid AND b.name = :name");
		qAttachedBasepac.setParameter("valid", true);
		qAttachedBasepac.setParameter("name", basepac.getName());
		// getSingleResult throws if no valid base package or more than one has this name, and in
		// that case the components are left untouched.
		setBasepac((BasePac)qAttachedBasepac.getSingleResult());
		
		// A new set is needed before the loop, because getPacComponents may be null on a fresh
		// instance.
		setPacComponents(new HashSet<PacComponent>());
		
		Date today = new Date();
		
		// The loop iterates the freshly set basepac, not the parameter, so the components point to
		// base components of the instance found in em.
		for (Component baseComp : this.getBasepac().getComponents()) {
			
			PacComponent pacComp = new PacComponent();
			pacComp.setCreated(today);
			pacComp.setBaseComponent(baseComp.getBaseComponent());
			pacComp.setPac(this);
			
			// With setDefaults true, each quantity comes from the base package's default for that
			// component. Otherwise it is UNDEFINED_QUANTITY.
			if (setDefaults) {
				pacComp.setQuantity(baseComp.getDefaultQuantity());
			} else {
				pacComp.setQuantity(UNDEFINED_QUANTITY);
			}
			getPacComponents().add(pacComp);
		}		
	}

	@Override
	public void initialize(EntityManager em, UnixUser loginUser) {
		super.initialize(em, loginUser);
	}
	
	/**
	 * Creates query to search for a Pac based on the given humanKey.
	 * @param humanKey the value of the humanReadableKey
	 * @return the generated WHERE part of a query for the humanReadableKey
	 */
	public static String createQueryFromStringKey(String humanKey) {
		// quotes are doubled so the key cannot end the string literal
		String escapedKey = humanKey == null ? null : humanKey.replace("'", "''");
		// Example: the key o'b yields obj.name='o''b'. The fragment assumes the query's alias is
		// obj.
		return "obj.name='" + escapedKey + "'";
	}

	@Override
	public String createStringKey() {
		// The key is the name, the same value that createQueryFromStringKey matches.
		return getName();
	}
	
	public long id() {
		return getId();
	}

	/**
	 * Reads through pcGetid, so a state manager, when attached, is told about the access.
	 */
	public long getId() {
		return pcGetid(this);
	}

	protected void setId(long id) {
		pcSetid(this, id);
	}

	public String getName() {
		return pcGetname(this);
	}

	public void setName(String name) {
		pcSetname(this, name);
	}

	public Customer getCustomer() {
		return pcGetcustomer(this);
	}

	public void setCustomer(Customer customer) {
		pcSetcustomer(this, customer);
	}

	public Hive getHive() {
		return pcGethive(this);
	}

	public void setHive(Hive hive) {
		pcSethive(this, hive);
	}

	public Date getCreated() {
		return pcGetcreated(this);
	}

	public void setCreated(Date created) {
		pcSetcreated(this, created);
	}
	
	public Date getCancelled() {
		return pcGetcancelled(this);
	}

	public void setCancelled(Date cancelled) {
		pcSetcancelled(this, cancelled);
	}

	public INetAddress getCurINetAddr() {
		return pcGetcurINetAddr(this);
	}

	public void setCurINetAddr(INetAddress curINetAddr) {
		pcSetcurINetAddr(this, curINetAddr);
	}

	/**
	 * Falls back to the current address when no old one is stored, so a pac that never changed
	 * address reports the same address for both.
	 */
	public INetAddress getOldINetAddr() {
		if (pcGetoldINetAddr(this) == null) {
			return getCurINetAddr();
		} else {
			return pcGetoldINetAddr(this);
		}
	}

	public void setOldINetAddr(INetAddress oldINetAddr) {
		pcSetoldINetAddr(this, oldINetAddr);
	}

	public BasePac getBasepac() {
		return pcGetbasepac(this);
	}

	public void setBasepac(BasePac basepac) {
		pcSetbasepac(this, basepac);
	}

	public Set<PacComponent> getPacComponents() {
		return pcGetpacComponents(this);
	}

	public void setPacComponents(Set<PacComponent> pacComponents) {
		pcSetpacComponents(this, pacComponents);
	}
	
	/**
	 * Linear search over the components for the first one whose base component has this feature.
	 * feature must not be null, because equals is called on it. Returns null when the set is null
	 * or nothing matches.
	 */
	public PacComponent getPacComponent(String feature) {
		if (pcGetpacComponents(this) != null) {
			for (PacComponent pc : (Set<PacComponent>) pcGetpacComponents(this)) {
				if (feature.equals(pc.getBaseComponent().getFeature())) {
					return pc;
				}
			}
		}
		return null;
	}

	public Set<UnixUser> getUnixUser() {
		return pcGetunixUser(this);
	}

	public void setUnixUser(Set<UnixUser> unixUser) {
		pcSetunixUser(this, unixUser);
	}

	public String toString() {
		return super.toString() + "{ name=" + pcGetname(this) + " }"; 
	}

	/**
	 * True until the sequence has assigned an id, that is while the id is still 0.
	 */
	public boolean isNew() {
		return (pcGetid(this) == 0);
	}
	
	/**
	 * Returns null when no hive is set, instead of dereferencing it.
	 */
	public String getHiveName() {
		if (pcGethive(this) == null) return null;
		return pcGethive(this).getHiveName(); 
	}

	public UnixUser owningUser(EntityManager em) {
		return pcGetcustomer(this).owningUser(em);
	}	

	/**
	 * When several users match, the first one in the list is returned.
	 */
	public UnixUser getAdminUser(EntityManager em) {
		// The admin user of a pac has the pac's name; null if there is none.
		List<UnixUser> admins = em.createQuery("SELECT obj FROM UnixUsers obj WHERE obj.name = :name", UnixUser.class)
				.setParameter("name", getName()).getResultList();
		return admins.isEmpty() ? null : admins.get(0);
	}
	
	/**
	 * The pac's own name is checked first, then its customer's name, and only when neither equals
	 * the login name does the check fall back to the superclass rule.
	 */
	public boolean isReadAllowedFor(UnixUser loginUser) {
		return (getName().equals(loginUser.getName()) ||
				getCustomer().getName().equals(loginUser.getName()) ||
				super.isReadAllowedFor(loginUser));
	}
	
	/**
	 * The caller must bind the parameter loginUserName. The fragment grants the same two name
	 * matches as isReadAllowedFor, expressed against the query alias obj.
	 */
	public static String restriction() {
		return "obj.customer.name=:loginUserName OR obj.name=:loginUserName";
	}	

	public boolean isFree() {
		return pcGetfree(this);
	}

	public void setFree(boolean free) {
		pcSetfree(this, free);
	}
	
	/**
	 * Returns the quantity of the component with the given feature,
	 * 0 if the pac has no such component.
	 */
	public int getQuantityByComponentName(String componentName) {
		// Example: with no component for componentName, getPacComponent returns null and the
		// result is 0. A component created without defaults returns -1.
		PacComponent pacComponent = getPacComponent(componentName);
		if (pacComponent == null) return 0;
		return pacComponent.getQuantity();
	}

	/**
	 * a server is a managed server if it has a managed server basepac 
	 */
	public boolean isManagedServer() {
		// Calling equals on the literal means a base package with a null name gives false.
		String basepacName = getBasepac().getName();
		return ("SRV/MGD".equals(basepacName));
	}

	/**
	 * Compares the Pac's current IP address with its Hive's IP address.
	 * 
	 * @return true if the Pac's current IP address equals its Hive's IP address.
	 */
	public boolean usesPacIPAddress() {
		// The two addresses are compared by their IPv4 strings, not by entity identity.
		String hiveIP = pcGethive(this).getInetAddr().getInet4Addr();
		String pacIP = this.getCurINetAddr().getInet4Addr();
		return (pacIP.equals(hiveIP));
	}



	
	/***********************************************************************
     * GENERATED (by OpenJPA) ATTRIBUTE ACCESS IN ENHANCED BYTE CODE BELOW *
	 ***********************************************************************/


	/**
     * The version of the enhancement contract used to generate this class.
     */
    public int pcGetEnhancementContractVersion() {
        return 1674154;
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the method
     * can be used inside the static field initializers below.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * These Class fields are filled lazily by the "x != null ? x : (x = classForName(...))"
     * expressions, so each class is looked up at most once.
     */
    static Class basePacClass;

    static Class dateClass;

    static Class inetAddressClass;

    static Class customerClass;

    static Class hiveClass;

    static Class stringClass;

    static Class setClass;

    static Class pacClass;

    

    /**
     * Never assigned, so it stays 0. Field index and switch case therefore coincide, and index 8
     * is name.
     */
    private static int pcInheritedFieldCount;

    /**
     * The order of these names defines the field indices used by every switch and by every
     * pcInheritedFieldCount + n below. Reordering them requires changing all of those together.
     */
    private static String[] pcFieldNames = { "basepac", "cancelled",
            "created", "curINetAddr", "customer", "free", "hive", "id", "name",
            "oldINetAddr", "pacComponents", "unixUser" };

    /**
     * The Class fields above are still null when this array is built, so each entry loads its
     * class through classForName. A missing class surfaces as NoClassDefFoundError during class
     * initialization. Entry order matches pcFieldNames, so "cancelled" and "created" both take
     * Date, and both collections take Set.
     */
    private static Class[] pcFieldTypes = new Class[] {
            basePacClass != null ? basePacClass : (basePacClass = classForName("de.obrilor.mods.pac.BasePac")), dateClass != null ? dateClass : (dateClass = classForName("java.util.Date")), dateClass != null ? dateClass
                            : (dateClass = classForName("java.util.Date")),
            inetAddressClass != null ? inetAddressClass
                    : (inetAddressClass = classForName("de.obrilor.mods.pac.INetAddress")),
            customerClass != null ? customerClass
                    : (customerClass = classForName("de.obrilor.mods.cust.Customer")),
            Boolean.TYPE, hiveClass != null ? hiveClass : (hiveClass = classForName("de.obrilor.mods.pac.Hive")),
            Long.TYPE, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
            inetAddressClass != null ? inetAddressClass
                    : (inetAddressClass = classForName("de.obrilor.mods.pac.INetAddress")),
            setClass != null ? setClass : (setClass = classForName("java.util.Set")), setClass != null ? setClass : (setClass = classForName("java.util.Set")) };

    /**
     * One flag byte per entry of pcFieldNames, in the same order, passed unchanged to PCRegistry.
     */
    private static byte[] pcFieldFlags = new byte[] { 26, 26, 26, 26, 21, 26, 26,
            26, 26, 26, 10, 5 };

    /**
     * Never assigned, so null is registered as the persistent superclass.
     */
    private static Class pcPCSuperclass;

    /**
     * Null while the instance is transient. Every pc method branches on it: without it, fields are
     * read and written directly.
     */
    protected transient StateManager pcStateManager;

    static {
        // Registers the field names, types, flags, entity name "Pacs" and a template instance.
        // pcNewInstance is later called on a template like this to create instances.
        PCRegistry.register(pacClass != null ? pacClass
                : (pacClass = classForName("de.obrilor.mods.pac.Pac")), pcFieldNames,
                pcFieldTypes, pcFieldFlags, pcPCSuperclass, "Pacs",
                new Pac());
    }

    /**
     * Resets every managed field to its Java default, including free to false and id to 0.
     */
    protected void pcClearFields() {
        basepac = null;
        cancelled = null;
        created = null;
        curINetAddr = null;
        customer = null;
        free = false;
        hive = null;
        id = 0;
        name = null;
        oldINetAddr = null;
        pacComponents = null;
        unixUser = null;
    }

    /**
     * Creates a new instance bound to the given state manager, optionally cleared, and takes its
     * id from oid, which must be a LongId.
     */
    public PersistenceCapable pcNewInstance(StateManager pcStateManager,
            Object oid, boolean clear) {
        Pac result = new Pac();
        if (clear) {
            result.pcClearFields();
        }
        result.pcStateManager = pcStateManager;
        result.pcCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * Same as the other pcNewInstance, but leaves the id to whatever the constructor or clearing
     * produced.
     */
    public PersistenceCapable pcNewInstance(StateManager pcStateManager,
            boolean clear) {
        Pac result = new Pac();
        if (clear) {
            result.pcClearFields();
        }
        result.pcStateManager = pcStateManager;
        return result;
    }

    /**
     * Must equal the length of pcFieldNames (12) and the number of switch cases in pcReplaceField,
     * pcProvideField and pcCopyField.
     */
    protected static int pcGetManagedFieldCount() {
        return 12;
    }

    /**
     * Pulls a new value for one field from the state manager. Example: index 8 minus
     * pcInheritedFieldCount 0 gives case 8, so name is set from replaceStringField. Negative or
     * too large offsets throw IllegalArgumentException.
     */
    public void pcReplaceField(int index) {
        int i = index - pcInheritedFieldCount;
        if (i < 0)
            throw new IllegalArgumentException();
        switch (i) {
        case 0:
            basepac = (BasePac) pcStateManager.replaceObjectField(this, index);
            return;
        case 1:
            cancelled = (Date) pcStateManager.replaceObjectField(this, index);
            return;
        case 2:
            created = (Date) pcStateManager.replaceObjectField(this, index);
            return;
        case 3:
            curINetAddr = (INetAddress) pcStateManager.replaceObjectField(this,
                    index);
            return;
        case 4:
            customer = (Customer) pcStateManager.replaceObjectField(this, index);
            return;
        case 5:
            free = pcStateManager.replaceBooleanField(this, index);
            return;
        case 6:
            hive = (Hive) pcStateManager.replaceObjectField(this, index);
            return;
        case 7:
            id = pcStateManager.replaceLongField(this, index);
            return;
        case 8:
            name = (String) pcStateManager.replaceStringField(this, index);
            return;
        case 9:
            oldINetAddr = (INetAddress) pcStateManager
                    .replaceObjectField(this, index);
            return;
        case 10:
            pacComponents = (Set) pcStateManager.replaceObjectField(this, index);
            return;
        case 11:
            unixUser = (Set) pcStateManager.replaceObjectField(this, index);
            return;
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Applies pcReplaceField to each index in array order, and stops at the first invalid index.
     */
    public void pcReplaceFields(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            pcReplaceField(indices[i]);
        }
    }

    /**
     * The reverse of pcReplaceField: hands the current value of one field to the state manager
     * through the typed provided* call.
     */
    public void pcProvideField(int index) {
        int i = index - pcInheritedFieldCount;
        if (i < 0)
            throw new IllegalArgumentException();
        switch (i) {
        case 0:
            pcStateManager.providedObjectField(this, index, basepac);
            return;
        case 1:
            pcStateManager.providedObjectField(this, index, cancelled);
            return;
        case 2:
            pcStateManager.providedObjectField(this, index, created);
            return;
        case 3:
            pcStateManager.providedObjectField(this, index, curINetAddr);
            return;
        case 4:
            pcStateManager.providedObjectField(this, index, customer);
            return;
        case 5:
            pcStateManager.providedBooleanField(this, index, free);
            return;
        case 6:
            pcStateManager.providedObjectField(this, index, hive);
            return;
        case 7:
            pcStateManager.providedLongField(this, index, id);
            return;
        case 8:
            pcStateManager.providedStringField(this, index, name);
            return;
        case 9:
            pcStateManager.providedObjectField(this, index, oldINetAddr);
            return;
        case 10:
            pcStateManager.providedObjectField(this, index, pacComponents);
            return;
        case 11:
            pcStateManager.providedObjectField(this, index, unixUser);
            return;
        default:
            throw new IllegalArgumentException();
        }
    }

    public void pcProvideFields(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            pcProvideField(indices[i]);
        }
    }

    /**
     * Copies references, not copies of values: after case 10 both instances share the same
     * component Set.
     */
    protected void pcCopyField(Pac fromObject, int index) {
        int i = index - pcInheritedFieldCount;
        if (i < 0)
            throw new IllegalArgumentException();
        switch (i) {
        case 0:
            basepac = fromObject.basepac;
            return;
        case 1:
            cancelled = fromObject.cancelled;
            return;
        case 2:
            created = fromObject.created;
            return;
        case 3:
            curINetAddr = fromObject.curINetAddr;
            return;
        case 4:
            customer = fromObject.customer;
            return;
        case 5:
            free = fromObject.free;
            return;
        case 6:
            hive = fromObject.hive;
            return;
        case 7:
            id = fromObject.id;
            return;
        case 8:
            name = fromObject.name;
            return;
        case 9:
            oldINetAddr = fromObject.oldINetAddr;
            return;
        case 10:
            pacComponents = fromObject.pacComponents;
            return;
        case 11:
            unixUser = fromObject.unixUser;
            return;
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Both instances must share the same non-null state manager. A different manager throws
     * IllegalArgumentException, and shared absence throws IllegalStateException.
     */
    public void pcCopyFields(Object fromObject, int[] indices) {
        Pac sourceObject = (Pac) fromObject;
        if (sourceObject.pcStateManager != pcStateManager)
            throw new IllegalArgumentException();
        if (pcStateManager == null)
            throw new IllegalStateException();
        for (int i = 0; i < indices.length; i++) {
            pcCopyField(sourceObject, indices[i]);
        }
    }

    /**
     * This and the following status queries answer with null or false for an instance that has no
     * state manager.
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
     * Runs RedefinitionHelper.dirtyCheck on the manager before asking it whether the instance is
     * dirty.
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

    /**
     * When a manager is already attached, the current manager's replaceStateManager decides which
     * manager is kept. Only an unmanaged instance takes sm directly.
     */
    public void pcReplaceStateManager(StateManager sm)
            throws java.lang.SecurityException {
        if (pcStateManager != null)
            this.pcStateManager = pcStateManager
                    .replaceStateManager(sm);
        else
            this.pcStateManager = sm;
    }

    public void pcCopyKeyFieldsToObjectId(FieldSupplier supplier, Object o) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsToObjectId(Object oid) {
        throw new InternalException();
    }

    /**
     * Stores the LongId value into the id slot: 7 + pcInheritedFieldCount, which is 7.
     */
    public void pcCopyKeyFieldsFromObjectId(FieldConsumer consumer, Object o) {
        LongId oid = (LongId) o;
        consumer.storeLongField(7 + pcInheritedFieldCount, oid.getId());
    }

    /**
     * The oid must be a LongId, or the cast throws ClassCastException.
     */
    public void pcCopyKeyFieldsFromObjectId(Object oid) {
        id = ((LongId) oid).getId();
    }

    /**
     * Builds a LongId for Pac from the string form of an id.
     */
    public Object pcNewObjectIdInstance(Object obj) {
        return new LongId(pacClass != null ? pacClass
                : (pacClass = classForName("de.obrilor.mods.pac.Pac")),
                (String) obj);
    }

    /**
     * Builds a LongId for Pac from the current id field, read directly without notifying a state
     * manager.
     */
    public Object pcNewObjectIdInstance() {
        return new LongId(pacClass != null ? pacClass
                : (pacClass = classForName("de.obrilor.mods.pac.Pac")), id);
    }

    /**
     * The pattern shared by all getters below: direct read when unmanaged, otherwise
     * accessingField with the field's index first, so the manager can load the value before it is
     * read.
     */
    private static final BasePac pcGetbasepac(Pac inst) {
        if (inst.pcStateManager == null)
            return inst.basepac;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return inst.basepac;
    }

    /**
     * The pattern shared by all setters below: direct assignment when unmanaged. Otherwise the
     * field is not assigned here, and the old and new value go to the state manager under the
     * field's index.
     */
    private static final void pcSetbasepac(Pac inst, BasePac desired) {
        if (inst.pcStateManager == null) {
            inst.basepac = desired;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 0,
                inst.basepac, desired, 0);
    }

    private static final Date pcGetcancelled(Pac inst) {
        if (inst.pcStateManager == null)
            return inst.cancelled;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return inst.cancelled;
    }

    private static final void pcSetcancelled(Pac inst, Date desired) {
        if (inst.pcStateManager == null) {
            inst.cancelled = desired;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 1,
                inst.cancelled, desired, 0);
    }

    private static final Date pcGetcreated(Pac inst) {
        if (inst.pcStateManager == null)
            return inst.created;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 2);
        return inst.created;
    }

    private static final void pcSetcreated(Pac inst, Date desired) {
        if (inst.pcStateManager == null) {
            inst.created = desired;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 2,
                inst.created, desired, 0);
    }

    private static final INetAddress pcGetcurINetAddr(Pac inst) {
        if (inst.pcStateManager == null)
            return inst.curINetAddr;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 3);
        return inst.curINetAddr;
    }

    private static final void pcSetcurINetAddr(Pac inst, INetAddress desired) {
        if (inst.pcStateManager == null) {
            inst.curINetAddr = desired;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 3,
                inst.curINetAddr, desired, 0);
    }

    /**
     * customer is declared lazy, so accessingField may cause the load here.
     */
    private static final Customer pcGetcustomer(Pac inst) {
        if (inst.pcStateManager == null)
            return inst.customer;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 4);
        return inst.customer;
    }

    private static final void pcSetcustomer(Pac inst, Customer desired) {
        if (inst.pcStateManager == null) {
            inst.customer = desired;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 4,
                inst.customer, desired, 0);
    }

    private static final boolean pcGetfree(Pac inst) {
        if (inst.pcStateManager == null)
            return inst.free;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 5);
        return inst.free;
    }

    private static final void pcSetfree(Pac inst, boolean desired) {
        if (inst.pcStateManager == null) {
            inst.free = desired;
            return;
        }
        inst.pcStateManager.settingBooleanField(inst,
                pcInheritedFieldCount + 5, inst.free, desired, 0);
    }

    private static final Hive pcGethive(Pac inst) {
        if (inst.pcStateManager == null)
            return inst.hive;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 6);
        return inst.hive;
    }

    private static final void pcSethive(Pac inst, Hive desired) {
        if (inst.pcStateManager == null) {
            inst.hive = desired;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 6,
                inst.hive, desired, 0);
    }

    private static final long pcGetid(Pac inst) {
        if (inst.pcStateManager == null)
            return inst.id;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 7);
        return inst.id;
    }

    private static final void pcSetid(Pac inst, long desired) {
        if (inst.pcStateManager == null) {
            inst.id = desired;
            return;
        }
        inst.pcStateManager.settingLongField(inst, pcInheritedFieldCount + 7,
                inst.id, desired, 0);
    }

    private static final String pcGetname(Pac inst) {
        if (inst.pcStateManager == null)
            return inst.name;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 8);
        return inst.name;
    }

    private static final void pcSetname(Pac inst, String desired) {
        if (inst.pcStateManager == null) {
            inst.name = desired;
            return;
        }
        inst.pcStateManager.settingStringField(inst, pcInheritedFieldCount + 8,
                inst.name, desired, 0);
    }

    private static final INetAddress pcGetoldINetAddr(Pac inst) {
        if (inst.pcStateManager == null)
            return inst.oldINetAddr;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 9);
        return inst.oldINetAddr;
    }

    private static final void pcSetoldINetAddr(Pac inst, INetAddress desired) {
        if (inst.pcStateManager == null) {
            inst.oldINetAddr = desired;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 9,
                inst.oldINetAddr, desired, 0);
    }

    private static final Set pcGetpacComponents(Pac inst) {
        if (inst.pcStateManager == null)
            return inst.pacComponents;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 10);
        return inst.pacComponents;
    }

    private static final void pcSetpacComponents(Pac inst, Set desired) {
        if (inst.pcStateManager == null) {
            inst.pacComponents = desired;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 10,
                inst.pacComponents, desired, 0);
    }

    /**
     * unixUser is lazy as well, so the first access through a manager may load the set.
     */
    private static final Set pcGetunixUser(Pac inst) {
        if (inst.pcStateManager == null)
            return inst.unixUser;
        inst.pcStateManager.accessingField(pcInheritedFieldCount + 11);
        return inst.unixUser;
    }

    private static final void pcSetunixUser(Pac inst, Set desired) {
        if (inst.pcStateManager == null) {
            inst.unixUser = desired;
            return;
        }
        inst.pcStateManager.settingObjectField(inst, pcInheritedFieldCount + 11,
                inst.unixUser, desired, 0);
    }

    /**
     * Answers TRUE, FALSE or null for undetermined. An attached manager decides alone. Without
     * one, a detached state other than DESERIALIZED counts as detached, as does a non-zero id.
     */
    public Boolean pcIsDetached() {
        if (pcStateManager != null) {
            if (pcStateManager.isDetached())
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        }

        if (pcGetDetachedState() != null
                && pcGetDetachedState() != PersistenceCapable.DESERIALIZED)
            return Boolean.TRUE;

        // look through fields in case have value set to non-default
        if (id != 0)
            return Boolean.TRUE;

        // pcisDetachedStateDefinitive returns false, so an unmanaged instance with id 0 and no
        // detached marker ends here as null.
        if (!pcisDetachedStateDefinitive()) // persistent base that can't
                                            // determine this
            return null;

        if (pcGetDetachedState() == null)
            return Boolean.FALSE;
        return null; // non-persistent with no state set
    }

    private boolean pcisDetachedStateDefinitive() {
        return false;
    }

    /**
     * Transient, so it is never written to the stream. readObject sets it to DESERIALIZED
     * explicitly.
     */
    private transient Object pcDetachedState;

    public Object pcGetDetachedState() {
        return pcDetachedState;
    }

    public void pcSetDetachedState(Object o) {
        pcDetachedState = o;
    }

    /**
     * Checks serializing before writing, then clears the detached state only when the manager
     * reported that it is serializing.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        boolean serializing = pcSerializing();
        out.defaultWriteObject();
        if (serializing)
            pcSetDetachedState(null);
    }

    /**
     * Marks the instance as DESERIALIZED before the fields are read. pcIsDetached then skips that
     * marker and decides by the restored id, so a deserialized Pac with id 5 reports TRUE.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        in.defaultReadObject();

    }
}
