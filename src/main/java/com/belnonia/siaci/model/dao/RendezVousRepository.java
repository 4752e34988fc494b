/*
 * Stores and reads SiaciRendezVous rows, the appointments linking a HealthBook (forWhom) to a
 * contact (withWhom). Each read method refreshes both linked objects through their own DAOs, so
 * callers get the book and contact fields filled in rather than only their ids. The static helper
 * is set only when the singleton is built, so getInstance must run before any query. Read failures
 * are logged and turned into an empty list, null or 0 depending on the method.
 */
package com.belnonia.siaci.model.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.model.HealthBook;
import com.belnonia.siaci.model.SiaciRendezVous;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class RendezVousRepository {
    private static volatile DatabaseHelper helper;

    private static volatile RendezVousRepository instance;

    private RendezVousRepository(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public static RendezVousRepository getInstance(Context context) {
        if (instance == null) {
            instance = new RendezVousRepository(context);
        }
        return instance;
    }

    private static DatabaseHelper getHelper() {
        return helper;
    }

    public void updateRendezVous(SiaciRendezVous rendezVous) throws SQLException {
        Dao<SiaciRendezVous, Integer> rendezVousDao = getHelper().getRendezVousDao();
        rendezVousDao.update(rendezVous);
    }

    public List<SiaciRendezVous> getRendezVousForBook(HealthBook book) {
        List<SiaciRendezVous> result;
        try {
            Dao<SiaciRendezVous, Integer> rendezVousDao = getHelper().getRendezVousDao();
            result = rendezVousDao
                    .queryBuilder()
                    .where()
                    .eq("forWhom_id", book)
                    .query();
            for (SiaciRendezVous rz : result) {
                // refresh loads the remaining columns of the linked book and contact into the
                // objects already held by the appointment.
                getHelper().getHealthBookDao().refresh(rz.forWhom);
                getHelper().getSiaciHealthContactDao().refresh(rz.withWhom);
            }
        } catch (SQLException exc) {
            AppUtils.logError(exc);
            // A failed query gives an empty list here, whereas getAllRendezVous returns null in
            // the same case.
            result = new ArrayList<>();
        }
        return result;
    }

    public List<SiaciRendezVous> getAllRendezVous() {
        List<SiaciRendezVous> rendezVousList = null;
        try {
            Dao<SiaciRendezVous, Integer> rendezVousDao = getHelper().getRendezVousDao();
            rendezVousList = rendezVousDao.queryForAll();
            for (SiaciRendezVous rz : rendezVousList) {
                getHelper().getHealthBookDao().refresh(rz.forWhom);
                getHelper().getSiaciHealthContactDao().refresh(rz.withWhom);
            }
        } catch (SQLException exc) {
            AppUtils.logError(exc);
        }
        return rendezVousList;
    }

    public SiaciRendezVous getRendezVousById(int id) {
        SiaciRendezVous result = null;
        try {
            Dao<SiaciRendezVous, Integer> rendezVousDao = getHelper().getRendezVousDao();
            List<SiaciRendezVous> res = rendezVousDao.query(rendezVousDao.queryBuilder().where().eq("id", id).prepare());
            // A result is returned only when exactly one row matches; any other count leaves it
            // null.
            if (res.size() == 1) {
                result = res.get(0);
                getHelper().getHealthBookDao().refresh(result.forWhom);
                getHelper().getSiaciHealthContactDao().refresh(result.withWhom);
            }
        } catch (SQLException exc) {
            AppUtils.logError(exc);
        }
        return result;
    }

    public void createRendezVous(SiaciRendezVous rendezVous) throws SQLException {
        Dao<SiaciRendezVous, Integer> rendezVousDao = getHelper().getRendezVousDao();
        rendezVousDao.create(rendezVous);
    }

    public int countRendezVousForBook(HealthBook healthBook) {
        try {
            Dao<SiaciRendezVous, Integer> rendezVousDao = getHelper().getRendezVousDao();
            // Counts by loading every matching row and taking the list size; an SQLException
            // returns 0.
            return rendezVousDao
                    .queryBuilder()
                    .where()
                    .eq("forWhom_id", healthBook)
                    .query()
                    .size();
        } catch (SQLException exc) {
            AppUtils.logError(exc);
        }
        return 0;
    }

    public void deleteRendezVous(SiaciRendezVous rendezVous) throws SQLException {
        Dao<SiaciRendezVous, Integer> rendezVousDao = getHelper().getRendezVousDao();
        rendezVousDao.delete(rendezVous);
    }
}
