/*
 * A persistent Passenger subtype that adds a username, a password and a mileage balance, stored in
 * FREQUENT_FLYER rows joined to PASSENGER by PASSENGER_ID. Every read and write of its three
 * fields goes through static helpers. These use the inherited pcStateManager when one is attached
 * and touch the field directly when it is null. Its fields take the absolute numbers 3 to 5, after
 * Passenger's 0 to 2, and the replace, provide and copy callbacks turn a number back into a local
 * index, passing lower numbers up to Passenger. Equality and hashing depend on username alone.
 */
package org.springframework.ws.samples.airline.domain;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.StateManager;

@Entity
@Table(name = "FREQUENT_FLYER")
@PrimaryKeyJoinColumn(name = "PASSENGER_ID")
public class FrequentFlyer extends Passenger implements PersistenceCapable {

    public FrequentFlyer() {
    }

    public FrequentFlyer(String username) {
        // Assigns the field directly; a newly built object has no state manager yet, so this has
        // the same effect as setUsername.
        this.username = username;
    }

    public FrequentFlyer(String firstName, String lastName, String username, String password) {
        // Leaves id null, so the identity column assigns it when the object is first stored.
        super(firstName, lastName);
        this.username = username;
        this.password = password;
    }

    public int getMiles() {
        // Goes through pcGetmiles, so an attached state manager is told that absolute field 3 is
        // being read.
        return pcGetmiles(this);
    }

    public void setMiles(int miles) {
        pcSetmiles(this, miles);
    }

    public String getPassword() {
        return pcGetpassword(this);
    }

    public void setPassword(String password) {
        pcSetpassword(this, password);
    }

    public String getUsername() {
        return pcGetusername(this);
    }

    public void setUsername(String username) {
        pcSetusername(this, username);
    }

    @Column(name = "USERNAME")
    private String username;

    @Column(name = "PASSWORD")
    private String password;

    @Column(name = "MILES")
    private int miles;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FrequentFlyer)) {
            return false;
        }

        FrequentFlyer that = (FrequentFlyer) o;

        // The username on this side must be non-null because equals is called on it; a null
        // username on the other side just compares unequal. Subclass instances pass the instanceof
        // test, so names and miles play no part.
        if (!pcGetusername(this).equals(pcGetusername(that))) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing only the username, so objects with the same username share
        // a hash whatever their names or miles.
        return pcGetusername(this).hashCode();
    }

    @Override
    public String toString() {
        return pcGetusername(this);
    }

    public void addMiles(int milesToAdd) {
        // Read then write through both helpers. With miles at 100, addMiles(50) reports a read of
        // field 3, then hands the manager old 100 and new 150. A negative argument subtracts, and
        // the int sum wraps past Integer.MAX_VALUE.
        pcSetmiles(this, pcGetmiles(this) + milesToAdd);
    }

    private static final long serialVersionUID = -7663915243039964430L;

    /**
     * Passenger's managed count (3), added to a local index to get the absolute field number:
     * miles 3, password 4, username 5. It must be set before the static block registers the class.
     */
    private static int pcInheritedFieldCount = Passenger.pcGetManagedFieldCount();

    /**
     * Turns a missing class into NoClassDefFoundError, so the static initializers that call it
     * need no checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    private static Class pcPCSuperclass = classForName("org.springframework.ws.samples.airline.domain.Passenger");

    /**
     * Local index order; pcFieldTypes, pcFieldFlags, the switch cases and the offsets in the
     * helpers must all follow it.
     */
    private static String[] pcFieldNames = {"miles", "password", "username"};

    private static Class[] pcFieldTypes = {Integer.TYPE, classForName("java.lang.String"),
            classForName("java.lang.String")};

    private static byte[] pcFieldFlags = {26, 26, 26};

    static {
        // Static initializers run in text order, so the names, types, flags and superclass above
        // are set before they go to the registry along with a blank instance.
        PCRegistry.register(classForName("org.springframework.ws.samples.airline.domain.FrequentFlyer"), pcFieldNames,
                pcFieldTypes, pcFieldFlags, pcPCSuperclass, "FrequentFlyer", new FrequentFlyer());
    }

    public int pcGetEnhancementContractVersion() {
        return 2;
    }

    protected void pcClearFields() {
        // Calls super first so the three inherited fields are reset too; miles goes to 0 and the
        // strings to null.
        super.pcClearFields();
        this.miles = 0;
        this.password = null;
        this.username = null;
    }

    /**
     * With clear set, fields are reset (parent's too) so constructor defaults don't leak; the key
     * is then filled from the object id.
     */
    public PersistenceCapable pcNewInstance(StateManager stateManager, Object oid, boolean clear) {
        // Builds a FrequentFlyer, not a Passenger; the key copy is the inherited one, so oid must
        // be a LongId.
        FrequentFlyer frequentflyer = new FrequentFlyer();
        if (clear) {
            frequentflyer.pcClearFields();
        }

        frequentflyer.pcStateManager = stateManager;
        frequentflyer.pcCopyKeyFieldsFromObjectId(oid);
        return frequentflyer;
    }

    public PersistenceCapable pcNewInstance(StateManager stateManager, boolean clear) {
        FrequentFlyer frequentflyer = new FrequentFlyer();
        if (clear) {
            frequentflyer.pcClearFields();
        }

        frequentflyer.pcStateManager = stateManager;
        return frequentflyer;
    }

    protected static int pcGetManagedFieldCount() {
        // 3 local fields plus Passenger's 3 gives 6 managed fields in all.
        return 3 + Passenger.pcGetManagedFieldCount();
    }

    public void pcReplaceField(int i) {
        // Maps an absolute number to a local index. pcReplaceField(4) gives 1 and stores the
        // manager's value into password; pcReplaceField(1) gives -2 and goes to Passenger, which
        // replaces id. An attached manager is required.
        int fieldIndex = i - pcInheritedFieldCount;
        if (fieldIndex < 0) {
            super.pcReplaceField(i);
            return;
        }

        switch (fieldIndex) {
            case 0:
                miles = this.pcStateManager.replaceIntField(this, i);
                break;
            case 1:
                password = this.pcStateManager.replaceStringField(this, i);
                break;
            case 2:
                username = this.pcStateManager.replaceStringField(this, i);
                break;
            default:
                // Numbers of 6 or more are outside every managed field.
                throw new IllegalArgumentException();
        }
    }

    public void pcReplaceFields(int[] fieldNumbers) {
        for (int i = 0; i < fieldNumbers.length; i++) {
            pcReplaceField(fieldNumbers[i]);
        }
    }

    public void pcProvideField(int i) {
        // Pushes each raw value to the manager without the read notification the getters send,
        // using the same numbering as pcReplaceField.
        int fieldIndex = i - pcInheritedFieldCount;
        if (fieldIndex < 0) {
            super.pcProvideField(i);
            return;
        }

        switch (fieldIndex) {
            case 0:
                this.pcStateManager.providedIntField(this, i, miles);
                break;
            case 1:
                this.pcStateManager.providedStringField(this, i, password);
                break;
            case 2:
                this.pcStateManager.providedStringField(this, i, username);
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

    protected void pcCopyField(FrequentFlyer frequentflyer, int i) {
        // Copies raw values from the other instance without telling any manager; numbers below 3
        // go to Passenger's pcCopyField with the same object.
        int fieldIndex = i - pcInheritedFieldCount;
        if (fieldIndex < 0) {
            super.pcCopyField(frequentflyer, i);
            return;
        }

        switch (fieldIndex) {
            case 0:
                miles = frequentflyer.miles;
                break;
            case 1:
                password = frequentflyer.password;
                break;
            case 2:
                username = frequentflyer.username;
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void pcCopyFields(Object other, int[] fieldNumbers) {
        FrequentFlyer frequentflyer = (FrequentFlyer) other;
        // Both objects must share one manager and it must be attached; two unmanaged objects pass
        // this test and then fail the next.
        if (frequentflyer.pcStateManager != this.pcStateManager) {
            throw new IllegalArgumentException();
        }

        if (pcStateManager == null) {
            throw new IllegalStateException();
        }

        for (int i = 0; i < fieldNumbers.length; i++) {
            pcCopyField(frequentflyer, fieldNumbers[i]);
        }
    }

    private static final int pcGetmiles(FrequentFlyer frequentflyer) {
        // An unmanaged object returns the field as it is; a managed one first reports absolute
        // field 3.
        if (frequentflyer.pcStateManager == null) {
            return frequentflyer.miles;
        }

        frequentflyer.pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return frequentflyer.miles;
    }

    private static final void pcSetmiles(FrequentFlyer frequentflyer, int miles) {
        if (frequentflyer.pcStateManager == null) {
            frequentflyer.miles = miles;
        }
        else {
            // The field is not assigned here; the manager receives the old and new values, and the
            // change reaches the field only through it.
            frequentflyer.pcStateManager.settingIntField(frequentflyer, pcInheritedFieldCount + 0, frequentflyer.miles,
                    miles, StateManager.SET_USER);
        }
    }

    private static final String pcGetpassword(FrequentFlyer frequentflyer) {
        if (frequentflyer.pcStateManager == null) {
            return frequentflyer.password;
        }

        frequentflyer.pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return frequentflyer.password;
    }

    private static final void pcSetpassword(FrequentFlyer frequentflyer, String password) {
        if (frequentflyer.pcStateManager == null) {
            frequentflyer.password = password;
        }
        else {
            frequentflyer.pcStateManager.settingStringField(frequentflyer, pcInheritedFieldCount + 1,
                    frequentflyer.password, password, StateManager.SET_USER);
        }
    }

    private static final String pcGetusername(FrequentFlyer frequentflyer) {
        if (frequentflyer.pcStateManager == null) {
            return frequentflyer.username;
        }

        frequentflyer.pcStateManager.accessingField(pcInheritedFieldCount + 2);
        return frequentflyer.username;
    }

    private static final void pcSetusername(FrequentFlyer frequentflyer, String username) {
        if (frequentflyer.pcStateManager == null) {
            frequentflyer.username = username;
        }
        else {
            frequentflyer.pcStateManager.settingStringField(frequentflyer, pcInheritedFieldCount + 2,
                    frequentflyer.username, username, StateManager.SET_USER);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Asked before defaultWriteObject runs; a true answer clears the detached state after the
        // write. Passenger's own writeObject also runs for its part of the object.
        boolean pcSerializing = pcSerializing();
        out.defaultWriteObject();
        if (pcSerializing) {
            // Uses the inherited setter because pcDetachedState is private to Passenger.
            super.pcSetDetachedState(null);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Marks the object as deserialized before its own fields are read; Passenger's readObject
        // has already set the same marker.
        super.pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        in.defaultReadObject();
    }

}
