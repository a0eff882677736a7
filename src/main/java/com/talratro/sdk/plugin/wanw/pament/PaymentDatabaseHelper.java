/*
 * A singleton SQLite helper that keeps one row per payment: the pay method's id, the amount and
 * the time in epoch milliseconds. The daily and monthly totals are sums of the rows whose time is
 * at or after local midnight of today, or of the first day of this month.
 */
package com.talratro.sdk.plugin.wanw.pament;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

/**
 * Records what was paid with each pay method, so the daily and monthly limits can be checked.
 */
public final class PaymentDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "hgod_payment.db";
    private static PaymentDatabaseHelper instance;

    private PaymentDatabaseHelper(Context context) {
        // The schema is version 1 and onUpgrade is empty, so changing the table also requires
        // changing this version and the upgrade step.
        super(context, DB_NAME, null, 1);
    }

    public static synchronized PaymentDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from retaining the activity that
            // first asked for it.
            instance = new PaymentDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The helper getInstance created, or null before that.
     */
    public static PaymentDatabaseHelper peekInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // paid_at stores System.currentTimeMillis() values, which are on the same scale as
        // startOf.
        db.execSQL("CREATE TABLE paid (method_id INTEGER NOT NULL, amount REAL NOT NULL, paid_at INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addPaidAmount(int methodId, float amount) {
        ContentValues values = new ContentValues();
        values.put("method_id", methodId);
        values.put("amount", amount);
        values.put("paid_at", System.currentTimeMillis());
        // One row is inserted per payment, so paying twice adds two rows and both are counted in
        // the sums.
        getWritableDatabase().insert("paid", null, values);
    }

    public double getTodayPaidAmount(int methodId) {
        // startOf resets the clock fields to zero, so only payments from local midnight onward are
        // counted.
        return getPaidAmountSince(methodId, startOf(Calendar.DAY_OF_MONTH));
    }

    public double getMonthPaidAmount(int methodId) {
        // This counts payments from day 1 of the current month at 00:00:00.000.
        return getPaidAmountSince(methodId, startOf(Calendar.MONTH));
    }

    private double getPaidAmountSince(int methodId, long since) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT SUM(amount) FROM paid WHERE method_id = ? AND paid_at >= ?",
                new String[] { String.valueOf(methodId), String.valueOf(since) });
        try {
            // SQL SUM over no matching rows still returns one row, which holds NULL. The 0 branch
            // covers a cursor that has no row at all.
            return cursor.moveToFirst() ? cursor.getDouble(0) : 0;
        } finally {
            // The cursor is closed in finally, even when reading the value throws.
            cursor.close();
        }
    }

    /**
     * The first moment of the current day, or of the current month for Calendar.MONTH.
     */
    private static long startOf(int period) {
        // Calendar.getInstance uses the default time zone, so day and month boundaries are local
        // time.
        Calendar calendar = Calendar.getInstance();
        if (period == Calendar.MONTH) {
            // For MONTH, only the day is moved back to 1 before the time is cleared. For example,
            // 14:30:12.345 on day 15 gives day 1 at 00:00:00.000, while the day case gives day 15
            // at 00:00:00.000.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        // HOUR_OF_DAY is the 24-hour field, so afternoon times also return to midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
