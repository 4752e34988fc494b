/*
 * Owns the single SQLite database and hands out lazily created ORMLite DAOs for six entity
 * classes; each repository in this package reaches it through getInstance. onCreate builds all six
 * tables when the database is first created, and onUpgrade runs raw SQL statements in order when
 * the schema version passed to the superclass rises. Each DAO field stays null until its getter
 * first runs, then the same DAO is reused.
 */
package com.belnonia.siaci.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.belnonia.siaci.R;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.model.AlreadyLoggedUser;
import com.belnonia.siaci.model.ContactBookAssociate;
import com.belnonia.siaci.model.HealthBook;
import com.belnonia.siaci.model.PendingIntentSequence;
import com.belnonia.siaci.model.SiaciHealthContact;
import com.belnonia.siaci.model.SiaciRendezVous;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private Dao<AlreadyLoggedUser, String> loggedUserDao = null;
    private Dao<ContactBookAssociate, Integer> contactBookAssociateDao = null;
    private Dao<HealthBook, Integer> healthBookDao = null;
    private Dao<SiaciHealthContact, Integer> siaciHealthContactDao = null;
    private Dao<SiaciRendezVous, Integer> rendezVousDao = null;
    private Dao<PendingIntentSequence, Integer> pendingIntentSequenceDao = null;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // Opens the file Siaci1.sqlite at schema version 1; the raw ormlite_config resource
        // supplies the table configuration that ORMLite reads instead of scanning the entity
        // classes.
        super(context, "Siaci1.sqlite", null, 1, R.raw.ormlite_config);
    }

    /**
     * Synchronized, so concurrent first calls still create one helper and one connection to the
     * database.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // Creates the tables one after another; any failure is rethrown as RuntimeException so
            // opening the database fails instead of carrying on with missing tables.
            TableUtils.createTable(connectionSource, HealthBook.class);
            TableUtils.createTable(connectionSource, SiaciHealthContact.class);
            TableUtils.createTable(connectionSource, ContactBookAssociate.class);
            TableUtils.createTable(connectionSource, SiaciRendezVous.class);
            TableUtils.createTable(connectionSource, AlreadyLoggedUser.class);
            TableUtils.createTable(connectionSource, PendingIntentSequence.class);
        } catch (android.database.SQLException exc) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", exc);
            throw new RuntimeException(exc);
        } catch (SQLException exc) {
            AppUtils.logError(exc);
            throw new RuntimeException(exc);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            //Just a list of queries to update tables
            List<String> allSql = new ArrayList<>();
            // Statements run in list order, and the first failing one stops the upgrade with a
            // RuntimeException.
            for (String sql : allSql) {
                sqLiteDatabase.execSQL(sql);
            }
        } catch (android.database.SQLException exc) {
            AppUtils.logError(exc);
            throw new RuntimeException(exc);
        }
    }


    public Dao<SiaciHealthContact, Integer> getSiaciHealthContactDao() throws SQLException {
        // getDao is called only on the first request; later calls return the cached DAO, and the
        // getters below follow the same pattern.
        if (siaciHealthContactDao == null) {
            siaciHealthContactDao = getDao(SiaciHealthContact.class);
        }
        return siaciHealthContactDao;
    }

    public Dao<ContactBookAssociate, Integer> getContactBookAssociateDao() throws SQLException {
        if (contactBookAssociateDao == null) {
            contactBookAssociateDao = getDao(ContactBookAssociate.class);
        }
        return contactBookAssociateDao;
    }

    public Dao<HealthBook, Integer> getHealthBookDao() throws SQLException {
        if (healthBookDao == null) {
            healthBookDao = getDao(HealthBook.class);
        }
        return healthBookDao;
    }

    public Dao<AlreadyLoggedUser, String> getLoggedUserDao() throws SQLException {
        if (loggedUserDao == null) {
            loggedUserDao = getDao(AlreadyLoggedUser.class);
        }
        return loggedUserDao;
    }

    public Dao<SiaciRendezVous, Integer> getRendezVousDao() throws SQLException {
        if (rendezVousDao == null) {
            rendezVousDao = getDao(SiaciRendezVous.class);
        }
        return rendezVousDao;
    }

    public Dao<PendingIntentSequence, Integer> getPendingIntentSequenceDao() throws SQLException {
        if (pendingIntentSequenceDao == null) {
            pendingIntentSequenceDao = getDao(PendingIntentSequence.class);
        }
        return pendingIntentSequenceDao;
    }
}
