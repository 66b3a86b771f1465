/*
 * A top-level persistent passenger with a generated Long id and first and last names stored in
 * PASSENGER, using JOINED inheritance so that subtypes keep their own tables. It implements
 * OpenJPA's PersistenceCapable contract. It registers static field metadata with PCRegistry and
 * holds an optional StateManager that the field helpers notify on each read and write. Numbered
 * callbacks let that manager pull values out and push them in. Without a manager, fields are used
 * directly and the state queries return null or false. Detached state is kept next to Java
 * serialization so that pcIsDetached can judge an object after a round trip.
 */
package org.springframework.ws.samples.airline.domain;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;

@Entity
@Table(name = "PASSENGER")
@Inheritance(strategy = InheritanceType.JOINED)
public class Passenger implements Serializable, PersistenceCapable {

    /**
     * Null until the identity column assigns it; also the key copied to and from LongId object
     * ids.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    @Column(name = "FIRST_NAME")
    private String firstName;

    @Column(name = "LAST_NAME")
    private String lastName;

    public Passenger() {
    }

    /**
     * Leaves id null until the object is first stored.
     */
    public Passenger(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public Passenger(Long id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getFirstName() {
        return pcGetfirstName(this);
    }

    public Long getId() {
        // Reads through pcGetid, which reports field 1 to an attached manager.
        return pcGetid(this);
    }

    public String getLastName() {
        return pcGetlastName(this);
    }

    @Override
    public String toString() {
        // Unset names print as "null" through string concatenation.
        return pcGetfirstName(this) + " " + pcGetlastName(this);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so a Passenger never equals a FrequentFlyer through this
        // method.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Passenger that = (Passenger) o;
        // Both names on this side must be non-null because equals is called on them. Id is not
        // compared, so two stored passengers with the same names are equal.
        if (!getFirstName().equals(that.getFirstName())) {
            return false;
        }
        if (!getLastName().equals(that.getLastName())) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result;
        result = getFirstName().hashCode();
        // Multiplier 29 mixes the two names: first name "A" (65) and last name "B" (66) give 29 *
        // 65 + 66 = 1951. Like equals, it uses only the names.
        result = 29 * result + getLastName().hashCode();
        return result;
    }

    private static final long serialVersionUID = 631559949098265062L;

    /**
     * Zero because there is no persistent superclass, so numbers 0 to 2 map straight to firstName,
     * id and lastName.
     */
    private static int pcInheritedFieldCount = 0;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Null marks the top of the persistent hierarchy.
     */
    private static Class pcPCSuperclass = null;

    /**
     * Alphabetical order, which makes id field 1; the switches, the helper offsets and the key
     * copy into field 1 all rely on it.
     */
    private static String[] pcFieldNames = {"firstName", "id", "lastName"};

    private static Class[] pcFieldTypes = {classForName("java.lang.String"), classForName("java.lang.Long"),
            classForName("java.lang.String")};

    private static byte[] pcFieldFlags = {26, 26, 26};

    static {
        // The arrays and superclass above are already set here, because static initializers run in
        // text order.
        PCRegistry.register(classForName("org.springframework.ws.samples.airline.domain.Passenger"), pcFieldNames,
                pcFieldTypes, pcFieldFlags, pcPCSuperclass, "Passenger", new Passenger());
    }

    /**
     * Null while the object is unmanaged. FrequentFlyer's helpers read it directly. It is
     * transient, so it is never serialized.
     */
    protected transient StateManager pcStateManager = null;

    public int pcGetEnhancementContractVersion() {
        return 2;
    }

    protected void pcClearFields() {
        this.firstName = null;
        this.id = null;
        this.lastName = null;
    }

    public PersistenceCapable pcNewInstance(StateManager stateManager, Object oid, boolean clear) {
        // With clear set, constructor defaults are wiped before the manager is attached; the id
        // then comes from oid, which must be a LongId.
        Passenger passenger = new Passenger();
        if (clear) {
            passenger.pcClearFields();
        }

        passenger.pcStateManager = stateManager;
        passenger.pcCopyKeyFieldsFromObjectId(oid);
        return passenger;
    }

    public PersistenceCapable pcNewInstance(StateManager stateManager, boolean clear) {
        Passenger passenger = new Passenger();
        if (clear) {
            passenger.pcClearFields();
        }

        passenger.pcStateManager = stateManager;
        return passenger;
    }

    protected static int pcGetManagedFieldCount() {
        // Nothing above this class, so it is a plain 3 that FrequentFlyer adds its own count to.
        return 3;
    }

    public void pcReplaceField(int i) {
        // There are no superclass fields to delegate to, so any number below 0 or above 2 throws.
        // An attached manager is required.
        int fieldIndex = i - pcInheritedFieldCount;
        if (fieldIndex < 0) {
            throw new IllegalArgumentException();
        }

        switch (fieldIndex) {
            case 0:
                firstName = this.pcStateManager.replaceStringField(this, i);
                break;
            case 1:
                // The object-typed callback returns Object, so the value is cast back to Long.
                id = (Long) this.pcStateManager.replaceObjectField(this, i);
                break;
            case 2:
                lastName = this.pcStateManager.replaceStringField(this, i);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void pcReplaceFields(int[] fieldNumbers) {
        for (int i = 0; i < fieldNumbers.length; i++) {
            pcReplaceField(fieldNumbers[i]);
        }
    }

    public void pcProvideField(int i) {
        int fieldIndex = i - pcInheritedFieldCount;
        if (fieldIndex < 0) {
            throw new IllegalArgumentException();
        }

        switch (fieldIndex) {
            case 0:
                this.pcStateManager.providedStringField(this, i, firstName);
                break;
            case 1:
                this.pcStateManager.providedObjectField(this, i, id);
                break;
            case 2:
                this.pcStateManager.providedStringField(this, i, lastName);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void pcProvideFields(int[] fields) {
        for (int i = 0; i < fields.length; i++) {
            pcProvideField(fields[i]);
        }
    }

    protected void pcCopyField(Passenger passenger, int i) {
        int fieldIndex = i - pcInheritedFieldCount;
        if (fieldIndex < 0) {
            throw new IllegalArgumentException();
        }

        switch (fieldIndex) {
            case 0:
                firstName = passenger.firstName;
                break;
            case 1:
                id = passenger.id;
                break;
            case 2:
                lastName = passenger.lastName;
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void pcCopyFields(Object other, int[] fieldNumbers) {
        // A non-Passenger argument throws ClassCastException here, before the manager checks.
        Passenger passenger = (Passenger) other;
        // Both objects must share one manager, and it must be non-null.
        if (passenger.pcStateManager != this.pcStateManager) {
            throw new IllegalArgumentException();
        }

        if (pcStateManager == null) {
            throw new IllegalStateException();
        }

        for (int i = 0; i < fieldNumbers.length; i++) {
            pcCopyField(passenger, fieldNumbers[i]);
        }
    }

    public Object pcGetGenericContext() {
        // An unmanaged object answers null here and in the other object-valued queries below, and
        // false in the boolean ones.
        if (this.pcStateManager == null) {
            return null;
        }

        return this.pcStateManager.getGenericContext();
    }

    public Object pcFetchObjectId() {
        if (this.pcStateManager == null) {
            return null;
        }

        return this.pcStateManager.fetchObjectId();
    }

    public boolean pcIsDeleted() {
        if (this.pcStateManager == null) {
            return false;
        }

        return this.pcStateManager.isDeleted();
    }

    public boolean pcIsDirty() {
        if (this.pcStateManager == null) {
            return false;
        }

        StateManager stateManager = this.pcStateManager;
        // Runs RedefinitionHelper's dirty check on the manager before the dirty flag is read.
        RedefinitionHelper.dirtyCheck(stateManager);
        return stateManager.isDirty();
    }

    public boolean pcIsNew() {
        if (this.pcStateManager == null) {
            return false;
        }

        return this.pcStateManager.isNew();
    }

    public boolean pcIsPersistent() {
        if (this.pcStateManager == null) {
            return false;
        }

        return this.pcStateManager.isPersistent();
    }

    public boolean pcIsTransactional() {
        if (this.pcStateManager == null) {
            return false;
        }

        return this.pcStateManager.isTransactional();
    }

    public boolean pcSerializing() {
        if (this.pcStateManager == null) {
            return false;
        }

        return this.pcStateManager.serializing();
    }

    public void pcDirty(String fieldName) {
        if (this.pcStateManager == null) {
            return;
        }

        this.pcStateManager.dirty(fieldName);
    }

    public StateManager pcGetStateManager() {
        return this.pcStateManager;
    }

    public Object pcGetVersion() {
        if (this.pcStateManager == null) {
            return null;
        }

        return this.pcStateManager.getVersion();
    }

    public synchronized void pcReplaceStateManager(StateManager stateManager) throws SecurityException {
        // An attached manager decides its own replacement and returns the one to store; only an
        // unmanaged object takes the argument directly. Synchronized so that concurrent swaps
        // cannot interleave.
        if (this.pcStateManager != null) {
            this.pcStateManager = this.pcStateManager.replaceStateManager(stateManager);
        }
        else {
            this.pcStateManager = stateManager;
        }
    }

    public void pcCopyKeyFieldsToObjectId(FieldSupplier fieldSupplier, Object oid) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsToObjectId(Object oid) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsFromObjectId(FieldConsumer fieldConsumer, Object oid) {
        // oid must be a LongId or a ClassCastException is thrown; field number 1 is id.
        LongId longId = (LongId) oid;
        fieldConsumer.storeObjectField(1 + pcInheritedFieldCount, new Long(longId.getId()));
    }

    public void pcCopyKeyFieldsFromObjectId(Object oid) {
        LongId longId = (LongId) oid;
        // Sets id directly without notifying any manager; pcNewInstance calls this after attaching
        // the manager.
        this.id = new Long(longId.getId());
    }

    /**
     * oid must be a String form of the id; other types throw ClassCastException.
     */
    public Object pcNewObjectIdInstance(Object oid) {
        return new LongId(classForName("org.springframework.ws.samples.airline.domain.Passenger"), (String) oid);
    }

    public Object pcNewObjectIdInstance() {
        // Reads id directly, without reporting the access to the manager.
        return new LongId(classForName("org.springframework.ws.samples.airline.domain.Passenger"), id);
    }

    private static final String pcGetfirstName(Passenger passenger) {
        // An unmanaged object returns the field as it is; a managed one first reports absolute
        // field 0.
        if (passenger.pcStateManager == null) {
            return passenger.firstName;
        }

        passenger.pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return passenger.firstName;
    }

    private static final void pcSetfirstName(Passenger passenger, String firstName) {
        if (passenger.pcStateManager == null) {
            passenger.firstName = firstName;
        }
        else {
            passenger.pcStateManager.settingStringField(passenger, pcInheritedFieldCount + 0,
                    passenger.firstName, firstName, StateManager.SET_USER);
        }
    }

    private static final Long pcGetid(Passenger passenger) {
        if (passenger.pcStateManager == null) {
            return passenger.id;
        }

        passenger.pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return passenger.id;
    }

    private static final void pcSetid(Passenger passenger, Long id) {
        if (passenger.pcStateManager == null) {
            passenger.id = id;
        }
        else {
            passenger.pcStateManager.settingObjectField(passenger, pcInheritedFieldCount + 1, passenger.id, id,
                    StateManager.SET_USER);
        }
    }

    private static final String pcGetlastName(Passenger passenger) {
        if (passenger.pcStateManager == null) {
            return passenger.lastName;
        }

        passenger.pcStateManager.accessingField(pcInheritedFieldCount + 2);
        return passenger.lastName;
    }

    private static final void pcSetlastName(Passenger passenger, String lastName) {
        if (passenger.pcStateManager == null) {
            passenger.lastName = lastName;
        }
        else {
            passenger.pcStateManager.settingStringField(passenger, pcInheritedFieldCount + 2,
                    passenger.lastName, lastName, StateManager.SET_USER);
        }
    }

    public Boolean pcIsDetached() {
        // An attached manager decides alone. Otherwise a detached-state value other than
        // DESERIALIZED means detached and null means not detached. DESERIALIZED means detached
        // only when id is set, and otherwise the answer is null, meaning unknown.
        if (this.pcStateManager != null) {
            if (this.pcStateManager.isDetached()) {
                return Boolean.TRUE;
            }

            return Boolean.FALSE;
        }

        if (pcGetDetachedState() != null && pcGetDetachedState() != PersistenceCapable.DESERIALIZED) {
            return Boolean.TRUE;
        }
        else if (pcGetDetachedState() == null) {
            return Boolean.FALSE;
        }
        else if (this.id != null) {
            return Boolean.TRUE;
        }

        return null;
    }

    /**
     * Null, PersistenceCapable.DESERIALIZED after readObject, or any other value given to
     * pcSetDetachedState; transient, so it is not written.
     */
    private transient Object pcDetachedState = null;

    public Object pcGetDetachedState() {
        return pcDetachedState;
    }

    public void pcSetDetachedState(Object detachedState) {
        pcDetachedState = detachedState;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Asked before the write; when the manager reports serializing, the detached state is
        // cleared once the fields are written.
        boolean pcSerializing = pcSerializing();
        out.defaultWriteObject();
        if (pcSerializing) {
            pcSetDetachedState(null);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Set before the fields arrive; FrequentFlyer's readObject runs after this one for its own
        // fields.
        pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        in.defaultReadObject();
    }

}
