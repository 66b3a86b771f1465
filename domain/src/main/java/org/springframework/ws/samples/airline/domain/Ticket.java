/*
 * Maps a row of the TICKET table to an object holding an issue date, a required flight and a set
 * of passengers joined through PASSENGER_TICKET, and implements OpenJPA's PersistenceCapable
 * contract so a StateManager can track it. Public getters and setters route through private static
 * pcGet/pcSet helpers, which report each read or write to the attached StateManager or touch the
 * field directly when none is attached. The StateManager reads and writes fields by number through
 * pcProvideField and pcReplaceField, in the order fixed by pcFieldNames: flight 0, id 1, issueDate
 * 2, passengers 3. A static block registers this metadata with PCRegistry, and the serialization
 * hooks together with pcDetachedState let pcIsDetached tell a detached copy from a new object.
 */
package org.springframework.ws.samples.airline.domain;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.persistence.Persistent;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;
import org.joda.time.LocalDate;

@Entity
@Table(name = "TICKET")
public class Ticket implements Serializable, PersistenceCapable {

    private static final long serialVersionUID = 102761074040953732L;

    /**
     * The database assigns this key on insert, so a new Ticket has a null id until it is
     * persisted; pcIsDetached relies on that null after deserialization.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "ISSUE_DATE")
    @Persistent
    private LocalDate issueDate;

    @ManyToOne
    @JoinColumn(name = "FLIGHT_ID", nullable = false)
    private Flight flight;

    /**
     * Persisting or merging a ticket cascades to its passengers; removal does not cascade.
     */
    @ManyToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinTable(name = "PASSENGER_TICKET", joinColumns = @JoinColumn(name = "TICKET_ID"),
            inverseJoinColumns = @JoinColumn(name = "PASSENGER_ID"))
    private Set<Passenger> passengers = new HashSet<>();

    /**
     * Default constructor.
     */
    public Ticket() {
    }

    /**
     * Assigns the field directly rather than through pcSetid, which is fine here because a freshly
     * built object has no StateManager yet.
     */
    public Ticket(Long id) {
        this.id = id;
    }

    // Getters and setters

    public Long getId() {
        return pcGetid(this);
    }

    public Flight getFlight() {
        return pcGetflight(this);
    }

    public void setFlight(Flight flight) {
        pcSetflight(this, flight);
    }

    public LocalDate getIssueDate() {
        return pcGetissueDate(this);
    }

    public void setIssueDate(LocalDate issueDate) {
        pcSetissueDate(this, issueDate);
    }

    public Set<Passenger> getPassengers() {
        return pcGetpassengers(this);
    }

    public void setPassengers(Set<Passenger> passengers) {
        pcSetpassengers(this, passengers);
    }

    /**
     * Reads the set through the tracked accessor so the StateManager can load it first, then
     * mutates it in place without calling a setter.
     */
    public void addPassenger(Passenger passenger) {
        pcGetpassengers(this).add(passenger);
    }

    public int pcGetEnhancementContractVersion() {
        return 2;
    }

    /**
     * Turns a missing class into a NoClassDefFoundError so the static initialisers below can call
     * it without a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Zero because the class has no persistent superclass, so absolute field numbers equal local
     * indexes; every switch below subtracts it first.
     */
    private static int pcInheritedFieldCount = 0;
    /**
     * Names, types and flags are parallel arrays, and position in them is the field number used
     * throughout the class.
     */
    private static String[] pcFieldNames = new String[]{"flight", "id", "issueDate", "passengers"};
    private static Class[] pcFieldTypes = new Class[]{
            classForName("org.springframework.ws.samples.airline.domain.Flight"),
            classForName("java.lang.Long"),
            classForName("org.joda.time.LocalDate"),
            classForName("java.util.Set")
    };
    private static byte[] pcFieldFlags = new byte[]{26, 26, 26, 5};
    private static Class pcPCSuperclass;

    static {
        // Must stay after the array initialisers: static code runs in textual order, so moving
        // this block up would register null arrays. The new Ticket() serves as the prototype for
        // pcNewInstance.
        PCRegistry.register(classForName("org.springframework.ws.samples.airline.domain.Ticket"), pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "Ticket", new Ticket());
    }

    /**
     * Null while the object is unmanaged; every tracked accessor and pcIs* query checks it first.
     */
    protected transient StateManager pcStateManager;

    /**
     * Also nulls the passengers set that the default constructor created, so callers passing
     * clear=true get fully empty fields.
     */
    protected void pcClearFields() {
        this.flight = null;
        this.id = null;
        this.issueDate = null;
        this.passengers = null;
    }

    /**
     * Builds a managed copy and takes its key from the object id; for example a LongId holding 42
     * leaves the new instance with id 42.
     */
    public PersistenceCapable pcNewInstance(StateManager pcStateManager, Object oid, boolean clear) {
        Ticket ticket = new Ticket();
        if (clear) {
            ticket.pcClearFields();
        }
        ticket.pcStateManager = pcStateManager;
        ticket.pcCopyKeyFieldsFromObjectId(oid);
        return ticket;
    }

    public PersistenceCapable pcNewInstance(StateManager pcStateManager, boolean clear) {
        Ticket ticket = new Ticket();
        if (clear) {
            ticket.pcClearFields();
        }
        ticket.pcStateManager = pcStateManager;
        return ticket;
    }

    /**
     * Must match the length of pcFieldNames, which is four.
     */
    protected static int pcGetManagedFieldCount() {
        return 4;
    }

    /**
     * Pulls the value for one field from the StateManager; for example field 2 sets issueDate,
     * while 4 or any negative number throws IllegalArgumentException.
     */
    public void pcReplaceField(int i) {
        int fieldIndex = i - pcInheritedFieldCount;
        if (fieldIndex < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (fieldIndex) {
                case 0:
                    this.flight = (Flight) this.pcStateManager.replaceObjectField(this, i);
                    return;
                case 1:
                    this.id = (Long) this.pcStateManager.replaceObjectField(this, i);
                    return;
                case 2:
                    this.issueDate = (LocalDate) this.pcStateManager.replaceObjectField(this, i);
                    return;
                case 3:
                    this.passengers = (Set) this.pcStateManager.replaceObjectField(this, i);
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Applies pcReplaceField to each number in order; an invalid number part way through leaves
     * earlier fields already replaced.
     */
    public void pcReplaceFields(int[] fieldNumbers) {
        for (int i = 0; i < fieldNumbers.length; ++i) {
            pcReplaceField(fieldNumbers[i]);
        }
    }

    /**
     * The reverse of pcReplaceField: hands the current raw field value to the StateManager without
     * triggering any access callback.
     */
    public void pcProvideField(int i) {
        int fieldIndex = i - pcInheritedFieldCount;
        if (fieldIndex < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (fieldIndex) {
                case 0:
                    this.pcStateManager.providedObjectField(this, i, this.flight);
                    return;
                case 1:
                    this.pcStateManager.providedObjectField(this, i, this.id);
                    return;
                case 2:
                    this.pcStateManager.providedObjectField(this, i, this.issueDate);
                    return;
                case 3:
                    this.pcStateManager.providedObjectField(this, i, this.passengers);
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    public void pcProvideFields(int[] fieldNumbers) {
        for (int i = 0; i < fieldNumbers.length; ++i) {
            pcProvideField(fieldNumbers[i]);
        }
    }

    /**
     * Copies references, not contents, so both tickets share the same passengers set afterwards.
     */
    protected void pcCopyField(Ticket ticket, int i) {
        int fieldIndex = i - pcInheritedFieldCount;
        if (fieldIndex < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (fieldIndex) {
                case 0:
                    this.flight = ticket.flight;
                    return;
                case 1:
                    this.id = ticket.id;
                    return;
                case 2:
                    this.issueDate = ticket.issueDate;
                    return;
                case 3:
                    this.passengers = ticket.passengers;
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Both objects must share one non-null StateManager; a mismatch throws
     * IllegalArgumentException and an unmanaged pair throws IllegalStateException.
     */
    public void pcCopyFields(Object other, int[] fieldNumbers) {
        Ticket ticket = (Ticket) other;
        if (ticket.pcStateManager != this.pcStateManager) {
            throw new IllegalArgumentException();
        } else if (this.pcStateManager == null) {
            throw new IllegalStateException();
        } else {
            for (int i = 0; i < fieldNumbers.length; ++i) {
                pcCopyField(ticket, fieldNumbers[i]);
            }
        }
    }

    public Object pcGetGenericContext() {
        return this.pcStateManager == null ? null : this.pcStateManager.getGenericContext();
    }

    public Object pcFetchObjectId() {
        return this.pcStateManager == null ? null : this.pcStateManager.fetchObjectId();
    }

    public boolean pcIsDeleted() {
        return this.pcStateManager == null ? false : this.pcStateManager.isDeleted();
    }

    public boolean pcIsDirty() {
        if (this.pcStateManager == null) {
            return false;
        } else {
            StateManager pcStateManager = this.pcStateManager;
            // Asks OpenJPA to detect unreported changes before the dirty flag is read.
            RedefinitionHelper.dirtyCheck(pcStateManager);
            return pcStateManager.isDirty();
        }
    }

    public boolean pcIsNew() {
        return this.pcStateManager == null ? false : this.pcStateManager.isNew();
    }

    public boolean pcIsPersistent() {
        return this.pcStateManager == null ? false : this.pcStateManager.isPersistent();
    }

    public boolean pcIsTransactional() {
        return this.pcStateManager == null ? false : this.pcStateManager.isTransactional();
    }

    public boolean pcSerializing() {
        return this.pcStateManager == null ? false : this.pcStateManager.serializing();
    }

    public void pcDirty(String fieldName) {
        if (this.pcStateManager != null) {
            this.pcStateManager.dirty(fieldName);
        }
    }

    public StateManager pcGetStateManager() {
        return this.pcStateManager;
    }

    public Object pcGetVersion() {
        return this.pcStateManager == null ? null : this.pcStateManager.getVersion();
    }

    /**
     * When a manager is already attached, the current one decides what the new manager becomes, so
     * the argument is not always stored as given.
     */
    public synchronized void pcReplaceStateManager(StateManager stateManager) throws SecurityException {
        if (this.pcStateManager != null) {
            this.pcStateManager = this.pcStateManager.replaceStateManager(stateManager);
        } else {
            this.pcStateManager = stateManager;
        }

    }

    public void pcCopyKeyFieldsToObjectId(FieldSupplier fieldSupplier, Object oid) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsToObjectId(Object oid) {
        throw new InternalException();
    }

    /**
     * Writes the key into field number 1, the id, through the consumer instead of into this
     * object.
     */
    public void pcCopyKeyFieldsFromObjectId(FieldConsumer fieldConsumer, Object oid) {
        LongId id = (LongId) oid;
        fieldConsumer.storeObjectField(1 + pcInheritedFieldCount, new Long(id.getId()));
    }

    public void pcCopyKeyFieldsFromObjectId(Object oid) {
        LongId id = (LongId) oid;
        this.id = new Long(id.getId());
    }

    public Object pcNewObjectIdInstance(Object oid) {
        return new LongId(classForName("org.springframework.ws.samples.airline.domain.Ticket"), (String) oid);
    }

    public Object pcNewObjectIdInstance() {
        // Wraps the current id, which is null before the database assigns one.
        return new LongId(classForName("org.springframework.ws.samples.airline.domain.Ticket"), this.id);
    }

    /**
     * Calls accessingField before returning the value so the StateManager can load the field
     * first; unmanaged tickets skip the callback.
     */
    private static final Flight pcGetflight(Ticket ticket) {
        if (ticket.pcStateManager == null) {
            return ticket.flight;
        } else {
            ticket.pcStateManager.accessingField(pcInheritedFieldCount + 0);
            return ticket.flight;
        }
    }

    private static final void pcSetflight(Ticket ticket, Flight flight) {
        if (ticket.pcStateManager == null) {
            ticket.flight = flight;
        } else {
            // With a StateManager attached the field is not assigned here; the old and new values
            // go to the manager, marked as a user set.
            ticket.pcStateManager.settingObjectField(ticket, pcInheritedFieldCount + 0, ticket.flight, flight, StateManager.SET_USER);
        }
    }

    private static final Long pcGetid(Ticket ticket) {
        if (ticket.pcStateManager == null) {
            return ticket.id;
        } else {
            ticket.pcStateManager.accessingField(pcInheritedFieldCount + 1);
            return ticket.id;
        }
    }

    private static final void pcSetid(Ticket ticket, Long id) {
        if (ticket.pcStateManager == null) {
            ticket.id = id;
        } else {
            ticket.pcStateManager.settingObjectField(ticket, pcInheritedFieldCount + 1, ticket.id, id, StateManager.SET_USER);
        }
    }

    private static final LocalDate pcGetissueDate(Ticket ticket) {
        if (ticket.pcStateManager == null) {
            return ticket.issueDate;
        } else {
            ticket.pcStateManager.accessingField(pcInheritedFieldCount + 2);
            return ticket.issueDate;
        }
    }

    private static final void pcSetissueDate(Ticket ticket, LocalDate issueDate) {
        if (ticket.pcStateManager == null) {
            ticket.issueDate = issueDate;
        } else {
            ticket.pcStateManager.settingObjectField(ticket, pcInheritedFieldCount + 2, ticket.issueDate, issueDate, StateManager.SET_USER);
        }
    }

    private static final Set pcGetpassengers(Ticket ticket) {
        if (ticket.pcStateManager == null) {
            return ticket.passengers;
        } else {
            ticket.pcStateManager.accessingField(pcInheritedFieldCount + 3);
            return ticket.passengers;
        }
    }

    private static final void pcSetpassengers(Ticket ticket, Set passengers) {
        if (ticket.pcStateManager == null) {
            ticket.passengers = passengers;
        } else {
            ticket.pcStateManager.settingObjectField(ticket, pcInheritedFieldCount + 3, ticket.passengers, passengers, StateManager.SET_USER);
        }
    }

    /**
     * With a StateManager the answer comes from it; without one it falls back to pcDetachedState
     * and the id.
     */
    public Boolean pcIsDetached() {
        if (this.pcStateManager != null) {
            return this.pcStateManager.isDetached() ? Boolean.TRUE : Boolean.FALSE;
        } else if (this.pcGetDetachedState() == null || this.pcGetDetachedState() == PersistenceCapable.DESERIALIZED) {
            // Null state means a plain new object (FALSE); after deserialization an id means
            // detached (TRUE), and no id gives null, meaning undetermined.
            return this.pcGetDetachedState() == null ? Boolean.FALSE : (this.id != null ? Boolean.TRUE : null);
        } else {
            return Boolean.TRUE;
        }
    }

    public Object pcGetDetachedState() {
        return this.pcDetachedState;
    }

    /**
     * Transient, so it is never written by defaultWriteObject; readObject sets it on the receiving
     * side.
     */
    private transient Object pcDetachedState;

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Captured before writing, since serializing() is asked of the StateManager, which is
        // transient and not part of the written stream.
        boolean serializing = pcSerializing();
        out.defaultWriteObject();
        if (serializing) {
            // Resets the local detached marker once the stream is written, but only when the
            // StateManager reported serialization.
            pcSetDetachedState(null);
        }

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Marks the copy before its fields are read, so pcIsDetached later uses the id to decide
        // whether it was detached.
        pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        in.defaultReadObject();
    }

    public void pcSetDetachedState(Object detachedState) {
        this.pcDetachedState = detachedState;
    }
}
