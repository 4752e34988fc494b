package com.belnonia.siaci.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Keeps (persistently) a sequence value for pending intents
 *
 */
@DatabaseTable(tableName = "pendingintentsequence")
public class PendingIntentSequence {
    /**
     * Generated on insert, yet the two-argument constructor sets it explicitly for updating an
     * existing row.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Stored so the sequence survives restarts; callers read, change and save it to get the next
     * value.
     */
    @DatabaseField
    private int value;

    /**
     * Constructor
     * @param id int
     * @param value int
     */
    public PendingIntentSequence(int id, int value) {
        this.id = id;
        this.value = value;
    }

    public PendingIntentSequence() {
        //Required default constructor
    }

    /**
     * Get sequence value
     * @return int
     */
    public int getValue() {
        return value;
    }

    /**
     * Set sequence value
     * @param value int
     */
    public void setValue(int value) {
        this.value = value;
    }
}
