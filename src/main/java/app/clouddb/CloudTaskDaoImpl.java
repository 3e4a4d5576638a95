/*
 * Keeps cloud tasks in the table_cloud_task table of the database that DatabaseManager shares. It
 * maps each CloudTask to the columns cloudid, name, op, uid and rids, and back again. Every public
 * method fetches the database first and, if it is null, returns a sentinel without running any
 * SQL. Rows are chosen by uid, by row id for deletes, or by name plus uid for the two updates, so
 * an update changes every row of that uid with a matching name.
 */
package app.clouddb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.log.LogManager;

import cloudtask.CloudTask;

import java.util.ArrayList;
import java.util.List;

public class CloudTaskDaoImpl implements CloudTaskDao {
	/**
	 * Close failures are swallowed, so the finally block in queryTasks cannot replace the list it
	 * returns with an exception.
	 */
	private void closeCursor(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}
	}

	private static SQLiteDatabase getDatabase() {
		return DatabaseManager.getInstance().getDatabase();
	}

	/**
	 * Leaves out id so that insert lets the database assign it; rids is written through getRids,
	 * and cursorToTask restores it with setRids.
	 */
	private ContentValues toContentValues(long uid, CloudTask task) {
		ContentValues values = new ContentValues();
		values.put("cloudid", task.listId);
		values.put("name", task.listName);
		values.put("op", task.type);
		values.put("uid", uid);
		values.put("rids", task.getRids());
		return values;
	}

	/**
	 * Expects the cursor to sit on a row that holds the id, name, cloudid, op and rids columns;
	 * queryTasks selects all columns by passing null.
	 */
	private CloudTask cursorToTask(Cursor cursor) {
		CloudTask task = new CloudTask();
		task.id = cursor.getLong(cursor.getColumnIndex("id"));
		task.listName = cursor.getString(cursor.getColumnIndex("name"));
		task.listId = cursor.getLong(cursor
				.getColumnIndex("cloudid"));
		task.type = cursor.getInt(cursor.getColumnIndex("op"));
		task.setRids(cursor.getString(cursor.getColumnIndex("rids")));
		return task;
	}

	@Override
	public List<CloudTask> queryTasks(long uid) {
		// Stays null rather than empty when the database is missing, the cursor is null or no row
		// has this uid, so callers must check for null.
		List<CloudTask> taskList = null;
		SQLiteDatabase db = getDatabase();
		if (db != null) {
			Cursor cursor = db.query("table_cloud_task", null,
					"uid=?",
					new String[] { String.valueOf(uid) }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.getCount() > 0) {
						taskList = new ArrayList<CloudTask>();
						while (cursor.moveToNext()) {
							taskList.add(cursorToTask(cursor));
						}
					}
				} finally {
					closeCursor(cursor);
				}
			}
		}
		return taskList;
	}

	@Override
	public int deleteTask(long taskId) {
		SQLiteDatabase db = getDatabase();
		// -1 means there is no database; otherwise the result is the number of rows deleted, which
		// is 0 when no row has that id.
		if (db == null) {
			return -1;
		}
		int count = db.delete(
				"table_cloud_task",
				"id=?", new String[] { String.valueOf(taskId) });

		LogManager.info("CloudTaskDb", "deleteTask id " + taskId + "" + count);

		return count;
	}

	@Override
	public int updateCloudId(long uid, long cloudId, String name) {
		SQLiteDatabase db = getDatabase();
		if (db == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("cloudid", cloudId);
		// Returns how many rows of this uid with exactly this name got the new cloudid, 0 if none
		// matched.
		return db.update("table_cloud_task", values, "name=? and uid=?", new String[] {
				name, String.valueOf(uid) });
	}

	@Override
	public long insertTask(long uid, CloudTask task) {
		SQLiteDatabase db = getDatabase();
		if (db != null) {
			// SQLiteDatabase.insert returns the new row id, or -1 on failure, so the
			// missing-database case uses a separate -2.
			return db.insert("table_cloud_task", null,
					toContentValues(uid, task));
		}
		return -2;
	}

	@Override
	public int updateName(long uid, String name, String newName) {
		SQLiteDatabase db = getDatabase();
		if (db == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("name", newName);
		// Rows that already carry newName are left alone, so the uid can end up with several rows
		// under that name.
		return db.update("table_cloud_task", values, "name=? and uid=?", new String[] {
				name, String.valueOf(uid) });
	}
}
