/*
 * Persists through ORMLite one row per user id in table alreadyloggeduser, recording whether that
 * user's info was confirmed; the caller supplies the id, which is not generated.
 */
package com.belnonia.siaci.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "alreadyloggeduser")
public class AlreadyLoggedUser {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private boolean infoConfirmed = false;

    public AlreadyLoggedUser() {

    }

    public boolean isInfoConfirmed() {
        return infoConfirmed;
    }

    public void setInfoConfirmed(boolean infoConfirmed) {
        this.infoConfirmed = infoConfirmed;
    }

    /**
     * The second argument sets infoConfirmed.
     */
    public AlreadyLoggedUser(String id, boolean mLogged) {
        this.id = id;
        this.infoConfirmed = mLogged;
    }
}
