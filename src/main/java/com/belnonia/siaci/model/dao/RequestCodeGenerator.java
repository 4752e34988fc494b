/*
 * Produces increasing request codes from a single counter row with id 1 in the
 * PendingIntentSequence table. Each call reads the counter, adds one, writes it back and returns
 * the new value, so codes continue across app restarts.
 */
package com.belnonia.siaci.model.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.belnonia.siaci.model.PendingIntentSequence;

import java.sql.SQLException;

public final class RequestCodeGenerator {

    private DatabaseHelper helper;

    private static RequestCodeGenerator instance;

    private RequestCodeGenerator(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    /**
     * Synchronized on the class, so the read, increment and write of one call cannot interleave
     * with another call in the same process.
     */
    public static synchronized int nextRequestCode(Context context) throws SQLException {
        if (instance == null)
            instance = new RequestCodeGenerator(context);

        Dao<PendingIntentSequence, Integer> dao = instance.helper.getPendingIntentSequenceDao();
        PendingIntentSequence sequence = dao.queryForId(1);
        if (sequence == null) {
            // The first call finds no row and creates it at 0, so the first code returned is 1,
            // the next 2.
            sequence = new PendingIntentSequence(1, 0);
            instance.helper.getPendingIntentSequenceDao().create(sequence);
        }
        int nextRequestCode = sequence.getValue() + 1;
        sequence.setValue(nextRequestCode);
        dao.update(sequence);
        return nextRequestCode;
    }
}
