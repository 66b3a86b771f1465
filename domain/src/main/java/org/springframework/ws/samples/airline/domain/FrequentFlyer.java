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

/**
 * Maps to FREQUENT_FLYER; joined to PASSENGER row via PASSENGER_ID, so each frequent flyer is also
 * a Passenger with the inherited id, firstName and lastName.
 */
@Entity
@Table(name = "FREQUENT_FLYER")
@PrimaryKeyJoinColumn(name = "PASSENGER_ID")
public class FrequentFlyer extends Passenger implements PersistenceCapable {

    public FrequentFlyer() {
    }

    /**
     * Assigns the field directly, bypassing state tracking; this only matters before a state
     * manager is attached.
     */
    public FrequentFlyer(String username) {
        this.username = username;
    }

    public FrequentFlyer(String firstName, String lastName, String username, String password) {
        super(firstName, lastName);
        this.username = username;
        this.password = password;
    }

    public int getMiles() {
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

        // Identity is the username alone; a non-null username is required before equals or
        // hashCode is used.
        if (!pcGetusername(this).equals(pcGetusername(that))) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return pcGetusername(this).hashCode();
    }

    @Override
    public String toString() {
        return pcGetusername(this);
    }

    /**
     * Goes through the tracked getter and setter so the state manager sees both the read and the
     * change. Plain int addition: a negative value subtracts, and overflow past Integer.MAX_VALUE
     * wraps negative.
     */
    public void addMiles(int milesToAdd) {
        pcSetmiles(this, pcGetmiles(this) + milesToAdd);
    }

    private static final long serialVersionUID = -7663915243039964430L;

    /**
     * Local field numbers start after the parent's; Passenger reports 3, so miles is 3, password
     * 4, username 5.
     */
    private static int pcInheritedFieldCount = Passenger.pcGetManagedFieldCount();

    /**
     * Turns the checked ClassNotFoundException into an Error so it can be called from static field
     * initializers.
     */
    static Class class$(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    private static Class pcPCSuperclass = class$("org.springframework.ws.samples.airline.domain.Passenger");

    /**
     * Order must match the switch cases below and the offsets used by the pc getters and setters.
     */
    private static String[] pcFieldNames = {"miles", "password", "username"};

    /**
     * Integer.TYPE is primitive int, matching replaceIntField and settingIntField for miles.
     */
    private static Class[] pcFieldTypes = {Integer.TYPE, class$("java.lang.String"), class$("java.lang.String")};

    private static byte[] pcFieldFlags = {26, 26, 26};

    static {
        // Must stay below the static arrays it reads, since static initializers run in textual
        // order. The new instance is passed as the prototype.
        PCRegistry.register(class$("org.springframework.ws.samples.airline.domain.FrequentFlyer"), pcFieldNames,
                pcFieldTypes, pcFieldFlags, pcPCSuperclass, "FrequentFlyer", new FrequentFlyer());
    }

    public int pcGetEnhancementContractVersion() {
        return 2;
    }

    protected void pcClearFields() {
        super.pcClearFields();
        this.miles = 0;
        this.password = null;
        this.username = null;
    }

    /**
     * With bool set, fields are reset (parent's too) so constructor defaults don't leak; the key
     * is then filled from the object id.
     */
    public PersistenceCapable pcNewInstance(StateManager objectStateManager, Object str, boolean bool) {
        FrequentFlyer frequentflyer = new FrequentFlyer();
        if (bool) {
            frequentflyer.pcClearFields();
        }

        frequentflyer.pcStateManager = objectStateManager;
        frequentflyer.pcCopyKeyFieldsFromObjectId(str);
        return frequentflyer;
    }

    public PersistenceCapable pcNewInstance(StateManager objectStateManager, boolean bool) {
        FrequentFlyer frequentflyer = new FrequentFlyer();
        if (bool) {
            frequentflyer.pcClearFields();
        }

        frequentflyer.pcStateManager = objectStateManager;
        return frequentflyer;
    }

    protected static int pcGetManagedFieldCount() {
        return 3 + Passenger.pcGetManagedFieldCount();
    }

    public void pcReplaceField(int i) {
        // A negative local number belongs to Passenger and is handed up.
        int pcStateNumber = i - pcInheritedFieldCount;
        if (pcStateNumber < 0) {
            super.pcReplaceField(i);
            return;
        }

        switch (pcStateNumber) {
            case 0:
                miles = this.pcStateManager.replaceIntField(this, i);
                break;
            case 1:
                password = ((String) this.pcStateManager.replaceStringField(this, i));
                break;
            case 2:
                username = ((String) this.pcStateManager.replaceStringField(this, i));
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void pcReplaceFields(int[] i) {
        for (int i1 = 0; i1 < i.length; i1++) {
            pcReplaceField(i[i1]);
        }
    }

    public void pcProvideField(int i) {
        int pcStateNumber = i - pcInheritedFieldCount;
        if (pcStateNumber < 0) {
            super.pcProvideField(i);
            return;
        }

        switch (pcStateNumber) {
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
        int j = i - pcInheritedFieldCount;
        if (j < 0) {
            super.pcCopyField(frequentflyer, i);
            return;
        }

        switch (j) {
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

    /**
     * Both objects must share the same non-null state manager; values are copied raw, without
     * change tracking.
     */
    public void pcCopyFields(Object str, int[] i) {
        FrequentFlyer frequentflyer = (FrequentFlyer) str;
        if (frequentflyer.pcStateManager != this.pcStateManager) {
            throw new IllegalArgumentException();
        }

        if (pcStateManager == null) {
            throw new IllegalStateException();
        }

        for (int j = 0; j < i.length; j++) {
            int f = i[j];
            pcCopyField(frequentflyer, f);
        }
    }

    private static final int pcGetmiles(FrequentFlyer frequentflyer) {
        if (frequentflyer.pcStateManager == null) {
            return frequentflyer.miles;
        }

        // Reported before the read so the manager can load the field first.
        frequentflyer.pcStateManager.accessingField(pcInheritedFieldCount + 0);
        return frequentflyer.miles;
    }

    private static final void pcSetmiles(FrequentFlyer frequentflyer, int i) {
        if (frequentflyer.pcStateManager == null) {
            frequentflyer.miles = i;
        }
        else {
            // With a manager attached the value is not written here; the manager gets old and new
            // values and does the assignment.
            frequentflyer.pcStateManager.settingIntField(frequentflyer, pcInheritedFieldCount + 0, frequentflyer.miles,
                    i, 0);
        }
    }

    private static final String pcGetpassword(FrequentFlyer frequentflyer) {
        if (frequentflyer.pcStateManager == null) {
            return frequentflyer.password;
        }

        frequentflyer.pcStateManager.accessingField(pcInheritedFieldCount + 1);
        return frequentflyer.password;
    }

    private static final void pcSetpassword(FrequentFlyer frequentflyer, String str) {
        if (frequentflyer.pcStateManager == null) {
            frequentflyer.password = str;
        }
        else {
            frequentflyer.pcStateManager.settingStringField(frequentflyer, pcInheritedFieldCount + 1,
                    frequentflyer.password, str, 0);
        }
    }

    private static final String pcGetusername(FrequentFlyer frequentflyer) {
        if (frequentflyer.pcStateManager == null) {
            return frequentflyer.username;
        }

        frequentflyer.pcStateManager.accessingField(pcInheritedFieldCount + 2);
        return frequentflyer.username;
    }

    private static final void pcSetusername(FrequentFlyer frequentflyer, String str) {
        if (frequentflyer.pcStateManager == null) {
            frequentflyer.username = str;
        }
        else {
            frequentflyer.pcStateManager.settingStringField(frequentflyer, pcInheritedFieldCount + 2,
                    frequentflyer.username, str, 0);
        }
    }

    /**
     * The serializing flag is read before writing, then detached state is cleared only if the
     * manager reported serializing.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        boolean pcSerializing = pcSerializing();
        out.defaultWriteObject();
        if (pcSerializing) {
            super.pcSetDetachedState(null);
        }
    }

    /**
     * Marks the object as deserialized before fields are restored.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        super.pcSetDetachedState(PersistenceCapable.DESERIALIZED);
        in.defaultReadObject();
    }

}
