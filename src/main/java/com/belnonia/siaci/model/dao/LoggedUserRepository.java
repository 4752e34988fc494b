/*
 * Records which user ids have confirmed their information, storing one AlreadyLoggedUser row keyed
 * by the id string. isUserLogged reads the flag and setLoggedIn sets it, inserting the row when it
 * is absent. A null or empty id makes both methods skip the database entirely.
 */
package com.belnonia.siaci.model.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.belnonia.siaci.model.AlreadyLoggedUser;

import java.sql.SQLException;

public final class LoggedUserRepository {

    private DatabaseHelper helper;

    private static LoggedUserRepository instance;

    private LoggedUserRepository(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public static synchronized LoggedUserRepository getInstance(Context context) {
        if (instance == null)
            instance = new LoggedUserRepository(context);

        return instance;
    }

    public boolean isUserLogged(String userUuid) throws SQLException {
        boolean result = false;
        if (userUuid != null && !userUuid.isEmpty()) {
            Dao<AlreadyLoggedUser, String> alreadyLoggedUserDao = helper.getLoggedUserDao();
            AlreadyLoggedUser alreadyLoggedUser = alreadyLoggedUserDao.queryForId(userUuid);
            // True only when a row exists and its confirmation flag is set; an existing
            // unconfirmed row still gives false.
            result = alreadyLoggedUser != null && alreadyLoggedUser.isInfoConfirmed();
        }
        return result;

    }

    public void setLoggedIn(String userUuid) throws SQLException {
        if (userUuid != null && !userUuid.isEmpty()) {
            Dao<AlreadyLoggedUser, String> alreadyLoggedUserDao = helper.getLoggedUserDao();
            AlreadyLoggedUser alreadyLoggedUser = alreadyLoggedUserDao.queryForId(userUuid);
            if (alreadyLoggedUser != null) {
                alreadyLoggedUser.setInfoConfirmed(true);
            } else {
                alreadyLoggedUser = new AlreadyLoggedUser(userUuid, true);
            }
            // createOrUpdate inserts the new row or updates the existing one by its id, so
            // repeated calls leave a single row per user.
            alreadyLoggedUserDao.createOrUpdate(alreadyLoggedUser);
        }
    }
}
