/*
 * Stores and reads game records for the signed-in user in a single SQLite table through one shared
 * instance. Each public method gets the database from getWriteDatabase and runs its statement
 * inside a transaction. It then ends the transaction and calls dbclose, so the open counter rises
 * and falls once per call. The connection is opened for the first holder and closed when the count
 * returns to zero. The queries group records by mtype and hardtype to give play count, best,
 * average and latest spend time.
 */
package com.lz.localgamenxswxl.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.lz.localgamenxswxl.bean.LxjlBean;
import com.lz.localgamenxswxl.utils.AccountManager;
import com.lz.localgamenxswxl.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DbService {

    private SqlLiteHelper mSql;
    private Context mContext;
    private SQLiteDatabase mDatabase;
    /**
     * Counts callers currently holding mDatabase. It changes only inside the two synchronized
     * helpers, and each public method releases in its finally block the one hold it took.
     */
    private AtomicInteger mOpenCounter;
    private Gson mGson = new Gson();
    /**
     * Re-read from AccountManager at the start of each user-scoped call. It goes into the SQL text
     * without quotes, to match the integer uid column.
     */
    private String mStringUserid;
    private static DbService instance = null;
    private DbService(Context ctx) {
        mSql = new SqlLiteHelper(ctx);
        mOpenCounter = new AtomicInteger();
        mContext = ctx;
    }

    /**
     * The first call creates the instance with its Context; later calls return that instance and
     * ignore the Context passed in.
     */
    public static DbService getInstance(Context ctx) {
        if (instance == null) {
            instance = new DbService(ctx);
        }
        return instance;
    }

    /**
     *  查询结果第一行第一列的整数值
     */
    public int queryCnt(String sql) {
        // Stays 0 when the query returns no rows or throws.
        int cnt = 0;
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction(); // 手动设置开始事务
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // Puts the cursor before the first row so that moveToNext lands on row one; the break
            // means only that row's first column is read.
            cursor.move(-1);
            while (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
                break;
            }
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The transaction has to end before dbclose can drop the counter to zero and close the
            // connection.
            db.endTransaction(); // 处理完成
            dbclose(cursor);
        }
        return cnt;
    }

    /**
     * Runs one statement that has no result. An exception is printed and swallowed, so the caller
     * gets no sign of failure.
     */
    public void executeSql(String sql) {
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction(); // 手动设置开始事务
        try {
            db.execSQL(sql);
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction(); // 处理完成
            dbclose(null);
        }
    }

    /**
     * 插入游戏记录
     */
    public int insertLxjl(String mType, String hardType, long useTime){
        mStringUserid = AccountManager.getInstance(mContext).getUserid();
        String dtime = DateTimeUtil.getTodayDate();
        // Whole seconds since the epoch; for example, 12,345 ms gives 12. The record queries treat
        // the largest itime as the latest play.
        int itime = (int) (System.currentTimeMillis() / 1000);
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction(); // 手动设置开始事务
        try {
            ContentValues cv = new ContentValues();
            cv.put("uid", mStringUserid);
            cv.put("mtype", mType);
            cv.put("hardtype", hardType);
            cv.put("spendtime", useTime);
            cv.put("dtime", dtime);
            cv.put("itime", itime);
            long rowId = db.insert(mSql.TABLE_Lxjl, null, cv);
            db.setTransactionSuccessful();
            // Returns 1 when the row is stored and -1 otherwise (insert reports a failure as -1).
            return rowId == -1 ? -1 : 1;
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        } finally {
            db.endTransaction(); // 处理完成
            dbclose(null);
        }
    }

    /**
     * 查询最佳成绩（最短用时）
     */
    public int queryBestCj(String mType, String hardType){
        mStringUserid = AccountManager.getInstance(mContext).getUserid();
        StringBuilder sql = new StringBuilder();
        // An aggregate query returns a single row, so queryCnt reads the minimum spendtime for
        // this user, mode and hard type.
        sql.append("select min(spendtime) as best_cj from ")
                .append(mSql.TABLE_Lxjl)
                .append(" where uid=").append(mStringUserid)
                .append(" and mtype='").append(mType)
                .append("' and hardtype='").append(hardType).append("' ;");
        return queryCnt(sql.toString());
    }

    public LxjlBean queryLxjl(String mType, String hardType){
        mStringUserid = AccountManager.getInstance(mContext).getUserid();
        LxjlBean bean = new LxjlBean();
        bean.setMtype(mType);
        bean.setHardType(hardType);
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction(); // 手动设置开始事务
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder();
            // Subquery a aggregates this user's records for one mtype and hardtype. Joining back
            // on the latest itime picks the spendtime of the most recent play as last_cj. Example:
            // spend times 30, 10 and 20, played in that order, give total_times 3, best_cj 10,
            // avg_cj 20 and last_cj 20.
            sql.append("select a.mtype, a.hardtype, total_times, best_cj, avg_cj, b.spendtime as last_cj from ");
            sql.append(" (select mtype, hardtype, count(1) as total_times, min(spendtime) as best_cj, avg(spendtime) as avg_cj, max(itime) as last_itime ");
            sql.append(" from ").append(mSql.TABLE_Lxjl).append(" where uid=").append(mStringUserid)
                    .append(" and mtype='").append(mType).append("'")
                    .append(" and hardtype='").append(hardType).append("' ");
            sql.append("  group by mtype, hardtype ) a, ");
            sql.append(mSql.TABLE_Lxjl).append(" b where a.last_itime = b.itime and a.mtype = b.mtype and a.hardtype = b.hardtype;");
            cursor = db.rawQuery(sql.toString(), null);
            // With no matching records the loop does not run, and the bean keeps only the mtype
            // and hardtype set above. If several rows come back, only the first is read.
            cursor.move(-1);
            while (cursor.moveToNext()) {
                // Each column is looked up by name and set only when it is present; avg_cj is also
                // read with getInt.
                int total_times_cindex = cursor.getColumnIndex("total_times");
                if (total_times_cindex >= 0) {
                    bean.setTotalTimes(cursor.getInt(total_times_cindex));
                }
                int best_index = cursor.getColumnIndex("best_cj");
                if (best_index >= 0) {
                    bean.setBestCj(cursor.getInt(best_index));
                }
                int avg_cj_index = cursor.getColumnIndex("avg_cj");
                if (avg_cj_index >= 0) {
                    bean.setAvgCj(cursor.getInt(avg_cj_index));
                }
                int last_cj_index = cursor.getColumnIndex("last_cj");
                if (last_cj_index >= 0) {
                    bean.setLastCj(cursor.getInt(last_cj_index));
                }
                break;
            }
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction(); // 处理完成
            dbclose(cursor);
        }
        return bean;
    }


    public List<LxjlBean> queryLxjlList() {
        mStringUserid = AccountManager.getInstance(mContext).getUserid();
        // Same query as queryLxjl but without the mtype and hardtype filter, so each result row
        // covers one mode and hard type pair the user has played.
        List<LxjlBean> lxjlBeanList = new ArrayList<LxjlBean>();
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction(); // 手动设置开始事务
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select a.mtype, a.hardtype, total_times, best_cj, avg_cj, b.spendtime as last_cj from ");
            sql.append(" (select mtype, hardtype, count(1) as total_times, min(spendtime) as best_cj, avg(spendtime) as avg_cj, max(itime) as last_itime from ")
                    .append(mSql.TABLE_Lxjl)
                    .append(" where uid=").append(mStringUserid);
            sql.append(" group by mtype, hardtype ) a, ");
            sql.append(mSql.TABLE_Lxjl).append(" b where a.last_itime = b.itime and a.mtype = b.mtype ")
                    .append(" and a.hardtype = b.hardtype;");
            cursor = db.rawQuery(sql.toString(), null);
            cursor.move(-1);

            // The list is empty when nothing matches; if an exception occurs, the beans read
            // before it are still returned.
            while (cursor.moveToNext()) {
                LxjlBean bean = new LxjlBean();
                int type_index = cursor.getColumnIndex("mtype");
                if (type_index >= 0) {
                    bean.setMtype(cursor.getString(type_index));
                }
                int hardtype_index = cursor.getColumnIndex("hardtype");
                if (hardtype_index >= 0) {
                    bean.setHardType(cursor.getString(hardtype_index));
                }
                int total_times_cindex = cursor.getColumnIndex("total_times");
                if (total_times_cindex >= 0) {
                    bean.setTotalTimes(cursor.getInt(total_times_cindex));
                }
                int best_index = cursor.getColumnIndex("best_cj");
                if (best_index >= 0) {
                    bean.setBestCj(cursor.getInt(best_index));
                }
                int avg_cj_index = cursor.getColumnIndex("avg_cj");
                if (avg_cj_index >= 0) {
                    bean.setAvgCj(cursor.getInt(avg_cj_index));
                }
                int last_cj_index = cursor.getColumnIndex("last_cj");
                if (last_cj_index >= 0) {
                    bean.setLastCj(cursor.getInt(last_cj_index));
                }
                lxjlBeanList.add(bean);
            }
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction(); // 处理完成
            dbclose(cursor);
        }
        return lxjlBeanList;
    }


    /**
     * 清空游戏记录
     */
    public void clearTable(){
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction(); // 手动设置开始事务
        try {
            // With no where clause, this removes the records of every user, not only the signed-in
            // one.
            String sql = "DELETE FROM "+mSql.TABLE_Lxjl;
            db.execSQL(sql);
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction(); // 处理完成
            dbclose(null);
        }
    }



    /**
     * Opens the connection only when the counter moves from 0 to 1; later callers share the same
     * mDatabase while any hold remains.
     */
    private synchronized SQLiteDatabase getWriteDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mSql.getWritableDatabase();
        }

        return mDatabase;
    }

    /**
     * Closes the cursor passed in, and the database only when the last user releases it.
     */
    private synchronized void dbclose(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (mOpenCounter.decrementAndGet() == 0) {
            if (mDatabase != null) {
                mDatabase.close();
            }
        }

    }
}
