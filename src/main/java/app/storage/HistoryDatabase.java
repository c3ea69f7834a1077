/*
 * Keeps a local SQLite table of history entries. The constructor makes sure the table exists, then
 * adds the url column to an older table that lacks it. Each step opens the database, runs its SQL
 * and closes it again. open and close share the database field, so the operations here follow that
 * open, work, close order.
 */
package app.storage;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.renvovik.utils.ApplicationUtil;

import java.io.File;

/**
 * history 정보를 db로 보관
 */
public class HistoryDatabase {
    public String dbName = "renvovik.db";
    /**
     * Holds the handle that open created last, and is null before the first open.
     */
    public SQLiteDatabase database = null;

    public String tableName = "history";


    public HistoryDatabase() {

        // 테이블이 없으면 만든다.
        try {
            open();

            String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                    + "  seq INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "  title TEXT,"
                    + "  tp TEXT,"
                    + "  msg TEXT,"
                    + "  date TEXT,"
                    + "  imgPath TEXT,"
                    + "  url TEXT"
                    + ") ";

            // SQL 실행
            database.execSQL(sql);
        }  catch (SQLException e ){
            e.printStackTrace();
        } finally {
            // Closing in finally leaves the next block free to open again, even when the CREATE
            // failed.
            close();
        }

        // 기존 테이블에 url 컬럼이 없으면 추가한다.
        try {
            open();

            // This must run while the database from open is live, because columnExists queries
            // that field.
            if (!columnExists(tableName, "url")) {
                // A table just made by the CREATE above already has url, so this changes only
                // tables created before that column.
                String sql = "ALTER TABLE " + tableName + " ADD url TEXT";
                // SQL 실행
                database.execSQL(sql) ;
            }
        }  catch (SQLException e ){
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * open db
     */
    public void open() {
        // Each call puts a new handle in the field, so callers pair each open with a close in
        // finally.
        database = SQLiteDatabase.openOrCreateDatabase(ApplicationUtil.instance.getApplicationContext().getFilesDir().getAbsolutePath() + File.pathSeparator + dbName, null);
    }

    /**
     * close db
     */
    public void close() {
        try {
            if ((database != null) && (database.isOpen())) {
                database.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The field is cleared only when close fails; a normal close leaves the closed handle
            // in it.
            database = null;
        }
    }

    /**
     * 특정 레코드 삭제
     * @param _seq 삭제할 레코드의 seq
     * @return 삭제된 레코드 수
     */
    public int deleteRecord(long _seq){
        int nResult = 0;
        // open database
        open();

        try {
            // seq is bound as text through the placeholder. The result is the number of rows
            // deleted, which stays 0 when no row matches or the delete throws.
            nResult = database.delete(tableName, "seq = ?", new String[]{_seq + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return nResult;
    }

    /**
     * 해당 테이블에 컬럼 존재 확인
     * @param _tableName 테이블 이름
     * @param _columnName 컬럼 이름
     * @return 컬럼이 있으면 true
     */
    public final boolean columnExists(final String _tableName, final String _columnName) {
        // Presence is a substring test on the table's stored CREATE statement. Any text there
        // containing the column name counts, and SQLite's LIKE ignores ASCII case.
        String query = "select * from sqlite_master where name = ? and sql like ?";
        Cursor mCursor = null;
        boolean bResult = false;

        try {
            mCursor = database.rawQuery(query, new String[]{_tableName, "%" + _columnName + "%"});
            if ((null != mCursor) && mCursor.moveToFirst()) {
                // Returning inside try still runs finally, so the cursor is closed on this path as
                // well.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ((null != mCursor) && (!mCursor.isClosed())) {
                mCursor.close();
            }
        }
        return bResult;
    }
}
