/*
 * Stores and loads Source objects in the sources table of a RoomDatabase, keyed for updates and
 * deletes by the string form of their component name. Writes go through three statement adapters
 * (insert, delete, update) or, for bulk removal, a statement built at call time, and each write
 * runs inside a transaction that commits only when the statement returns without throwing.
 * Component names and the commands field pass through the two type converters as strings, and
 * boolean fields are stored as 0 or 1 and read back as nonzero tests. One-shot reads acquire a
 * pooled query, map each cursor row field by field into a new Source, and free both cursor and
 * query in finally blocks. The three observe methods instead return LiveData that reruns its query
 * on the database's query executor whenever the sources table is reported changed.
 */
package com.welrovan.auto.wallpaper.room;

import android.content.ComponentName;
import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrovan.auto.wallpaper.room.converter.ComponentNameTypeConverter;
import com.welrovan.auto.wallpaper.room.converter.UserCommandTypeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * All fields are final and set once in the constructor, so every method works against the same
 * database and the same three prepared adapters.
 */
public final class SourceDao_Impl implements SourceDao {

    /**
     * Supplies the transactions, compiled statements, cursors, query executor and invalidation
     * tracker that every method here relies on.
     */
    private final RoomDatabase database;

    /**
     * Writes all twelve columns of a new row; only insert() uses it.
     */
    private final EntityInsertionAdapter insertAdapter;

    /**
     * Binds just the component name of a Source; only delete() uses it.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    /**
     * Rewrites all twelve columns of the row whose component_name matches the Source; only
     * update() uses it.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Builds the three adapters once; each supplies its SQL through createQuery and fills the
     * placeholders per entity in bind, so the index used in each bind call must match the position
     * of its column in that SQL.
     */
    public SourceDao_Impl(RoomDatabase database) {
        this.database = database;
        // With OR ABORT, a row that breaks a table constraint aborts the statement and raises an
        // exception, which in insert() leaves the surrounding transaction uncommitted.
        this.insertAdapter = new EntityInsertionAdapter<Source>(database) {
            @Override
            public String createQuery() {
                // The column order here fixes placeholder indices 1 to 12 used in bind below;
                // adding or reordering a column means changing both the list and every matching
                // bind index.
                return "INSERT OR ABORT INTO `sources`(`component_name`,`selected`,`label`,`defaultDescription`,`description`,`color`,`targetSdkVersion`,`settingsActivity`,`setupActivity`,`wantsNetworkAvailable`,`supportsNextArtwork`,`commands`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Source value) {
                // The component name is stored as the converter's string; if the converter returns
                // null the column is bound as SQL NULL rather than as a string.
                String _tmp = ComponentNameTypeConverter.fromComponentName(value.componentName);
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                // Booleans are written as 1 for true and 0 for false; the read methods turn them
                // back with a nonzero test, so these two conventions must stay in step.
                final int _tmp_1 = value.selected ? 1 : 0;
                stmt.bindLong(2, _tmp_1);
                // Each nullable text field is bound as NULL when absent, because bindString is
                // only called with a non-null value here.
                if (value.label == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.label);
                }
                if (value.defaultDescription == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.defaultDescription);
                }
                if (value.description == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.description);
                }
                // Color and target SDK version are bound as numbers with no null branch, so these
                // two columns are written as numbers for every Source.
                stmt.bindLong(6, value.color);
                stmt.bindLong(7, value.targetSdkVersion);
                // Settings and setup activities use the same component-name converter as the key,
                // and a null conversion result is stored as NULL.
                String _tmp_2 = ComponentNameTypeConverter.fromComponentName(value.settingsActivity);
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_2);
                }
                String _tmp_3 = ComponentNameTypeConverter.fromComponentName(value.setupActivity);
                if (_tmp_3 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_3);
                }
                final int _tmp_4 = value.wantsNetworkAvailable ? 1 : 0;
                stmt.bindLong(10, _tmp_4);
                final int _tmp_5 = value.supportsNextArtwork ? 1 : 0;
                stmt.bindLong(11, _tmp_5);
                // The whole commands collection is packed into one string column by the converter;
                // the read methods unpack it with toUserCommands.
                String _tmp_6 = UserCommandTypeConverter.fromUserCommands(value.commands);
                if (_tmp_6 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_6);
                }
            }
        };
        // Only the key is bound, so all other fields of the passed Source are ignored; a Source
        // carrying just the right component name is enough to remove the row.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Source>(database) {
            @Override
            public String createQuery() {
                // If the bound key is NULL, the equality test is never true in SQL, so no row is
                // deleted.
                return "DELETE FROM `sources` WHERE `component_name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Source value) {
                String _tmp = ComponentNameTypeConverter.fromComponentName(value.componentName);
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
            }
        };
        // Binds the same twelve values in the same order as the insert adapter, then binds the key
        // once more as parameter 13 for the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Source>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation abort this statement with an exception
                // instead of silently changing or skipping rows.
                return "UPDATE OR ABORT `sources` SET `component_name` = ?,`selected` = ?,`label` = ?,`defaultDescription` = ?,`description` = ?,`color` = ?,`targetSdkVersion` = ?,`settingsActivity` = ?,`setupActivity` = ?,`wantsNetworkAvailable` = ?,`supportsNextArtwork` = ?,`commands` = ? WHERE `component_name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Source value) {
                // Parameter 1 and parameter 13 are both taken from value.componentName, so the SET
                // writes back the same key the WHERE clause matched.
                String _tmp = ComponentNameTypeConverter.fromComponentName(value.componentName);
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                final int _tmp_1 = value.selected ? 1 : 0;
                stmt.bindLong(2, _tmp_1);
                if (value.label == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.label);
                }
                if (value.defaultDescription == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.defaultDescription);
                }
                if (value.description == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.description);
                }
                stmt.bindLong(6, value.color);
                stmt.bindLong(7, value.targetSdkVersion);
                String _tmp_2 = ComponentNameTypeConverter.fromComponentName(value.settingsActivity);
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_2);
                }
                String _tmp_3 = ComponentNameTypeConverter.fromComponentName(value.setupActivity);
                if (_tmp_3 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_3);
                }
                final int _tmp_4 = value.wantsNetworkAvailable ? 1 : 0;
                stmt.bindLong(10, _tmp_4);
                final int _tmp_5 = value.supportsNextArtwork ? 1 : 0;
                stmt.bindLong(11, _tmp_5);
                String _tmp_6 = UserCommandTypeConverter.fromUserCommands(value.commands);
                if (_tmp_6 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_6);
                }
                // key for the WHERE clause
                String _tmp_7 = ComponentNameTypeConverter.fromComponentName(value.componentName);
                // Because this value comes from the same field as parameter 1, the update can only
                // touch a row already stored under the Source's current component name; for
                // example, a Source whose name was changed from a/b to c/d updates the row for
                // c/d, if any, and leaves the a/b row as it was.
                if (_tmp_7 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_7);
                }
            }
        };
    }

    /**
     * Wraps the single insert in a transaction; if insertAdapter.insert throws, for example on an
     * aborted conflict, setTransactionSuccessful is skipped and ending the transaction rolls the
     * insert back.
     */
    @Override
    public void insert(final Source source) {
        database.beginTransaction();
        try {
            insertAdapter.insert(source);
            // Reached only when the insert returned normally, which marks the transaction to
            // commit when it ends.
            database.setTransactionSuccessful();
        } finally {
            // Runs whether or not the write threw, so every beginTransaction above is paired with
            // exactly one endTransaction.
            database.endTransaction();
        }
    }

    /**
     * Deletes the row matching the Source's component name; the affected-row count from handle is
     * discarded, so deleting a Source that has no row does nothing and reports nothing.
     */
    @Override
    public void delete(final Source source) {
        database.beginTransaction();
        try {
            deleteAdapter.handle(source);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Updates the row matching the Source's component name inside a transaction; if no row
     * matches, nothing changes and no exception is raised by the UPDATE itself.
     */
    @Override
    public void update(final Source source) {
        database.beginTransaction();
        try {
            updateAdapter.handle(source);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes every row whose component_name is in the array with one statement; a null array
     * throws NullPointerException at componentNames.length before any SQL is built.
     */
    @Override
    public void deleteByComponentNames(final ComponentName[] componentNames) {
        StringBuilder stringBuilder = new StringBuilder();
        // For an array of three names the finished SQL is DELETE FROM sources WHERE component_name
        // IN (?,?,?); for an empty array no placeholders are appended and the loop below binds
        // nothing.
        stringBuilder.append("DELETE FROM sources WHERE component_name IN (");
        // one placeholder per component name
        StringUtil.appendPlaceholders(stringBuilder, componentNames.length);
        stringBuilder.append(")");
        final String _sql = stringBuilder.toString();
        // The statement is compiled and bound before the transaction begins, so only its execution
        // below runs inside the transaction.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        // SQLite parameters are numbered from 1, so the index starts at 1 and advances once per
        // array element in array order.
        int _argIndex = 1;
        // An entry that the converter turns into null is bound as NULL, which an IN test never
        // matches, so that entry removes nothing; duplicate names just repeat a value in the list
        // and remove the same row once.
        for (ComponentName _item : componentNames) {
            final String _tmp = ComponentNameTypeConverter.fromComponentName(_item);
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _tmp);
            }
            _argIndex++;
        }
        database.beginTransaction();
        try {
            // The number of deleted rows that executeUpdateDelete returns is not used, so names
            // with no stored row are skipped without error.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the Source stored under the given component name, or null when no row matches.
     */
    @Override
    public Source getSource(final ComponentName componentName) {
        final String _sql = "SELECT * FROM sources WHERE component_name = ?";
        // The query is taken from a shared pool with one argument slot and must be released after
        // use, which the finally block below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        String _tmp = ComponentNameTypeConverter.fromComponentName(componentName);
        // A null conversion result binds NULL, and since component_name = NULL is never true in
        // SQL, the method then returns null.
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        final Cursor _cursor = database.query(_statement);
        final Source _result;
        try {
            // Column positions are looked up by name once before reading, so the order of columns
            // that SELECT * returns does not matter; a missing column throws before any row is
            // read.
            final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
            final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
            final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
            final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
            final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
            final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
            final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
            final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
            // Only the first row is mapped; any later rows in the cursor are ignored.
            if (_cursor.moveToFirst()) {
                final ComponentName _tmpComponentName;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfComponentName);
                _tmpComponentName = ComponentNameTypeConverter.toComponentName(_tmp_1);
                // The Source is built from its component name first, and every other field is
                // assigned on the new object afterwards.
                _result = new Source(_tmpComponentName);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfSelected);
                // Any nonzero integer reads as true, so a stored 1 gives true, 0 gives false, and
                // an unexpected 2 would also give true.
                _result.selected = _tmp_2 != 0;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfLabel);
                _result.label = _tmp_3;
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfDefaultDescription);
                _result.defaultDescription = _tmp_4;
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfDescription);
                _result.description = _tmp_5;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfColor);
                _result.color = _tmp_6;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
                _result.targetSdkVersion = _tmp_7;
                final ComponentName _tmp_8;
                final String _tmp_9;
                // Both activity columns go back through the same converter used on the way in, so
                // whatever string bind stored is turned back into a ComponentName here.
                _tmp_9 = _cursor.getString(_cursorIndexOfSettingsActivity);
                _tmp_8 = ComponentNameTypeConverter.toComponentName(_tmp_9);
                _result.settingsActivity = _tmp_8;
                final ComponentName _tmp_10;
                final String _tmp_11;
                _tmp_11 = _cursor.getString(_cursorIndexOfSetupActivity);
                _tmp_10 = ComponentNameTypeConverter.toComponentName(_tmp_11);
                _result.setupActivity = _tmp_10;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
                _result.wantsNetworkAvailable = _tmp_12 != 0;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
                _result.supportsNextArtwork = _tmp_13 != 0;
                final String _tmp_15;
                _tmp_15 = _cursor.getString(_cursorIndexOfCommands);
                // The commands column is parsed back by the converter that is the counterpart of
                // fromUserCommands in the adapters' bind methods.
                _result.commands = UserCommandTypeConverter.toUserCommands(_tmp_15);
            } else {
                // No matching row yields null, so callers must check the result before using it.
                _result = null;
            }
        } finally {
            // The cursor is closed and the pooled query released in finally, so an exception while
            // mapping a row still frees both.
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Returns only the component names of all rows; with no ORDER BY, the SQL leaves the order of
     * rows, and so of the list, unspecified.
     */
    @Override
    public List<ComponentName> getComponentNames() {
        final String _sql = "SELECT component_name FROM sources";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // The list is sized from the row count up front so adding each row does not need to
            // grow it.
            final List<ComponentName> _result = new ArrayList<ComponentName>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ComponentName _item;
                final String _tmp;
                // Column 0 is read directly because the query selects just the one column.
                _tmp = _cursor.getString(0);
                _item = ComponentNameTypeConverter.toComponentName(_tmp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Maps every row of the table the same way getSource maps one; an empty table gives an empty
     * list, and the result is never null.
     */
    @Override
    public List<Source> getAllSources() {
        final String _sql = "SELECT * FROM sources";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
            final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
            final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
            final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
            final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
            final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
            final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
            final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
            // Pre-sized to the cursor's row count, so the loop below fills it without resizing.
            final List<Source> _result = new ArrayList<Source>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Source _item;
                final ComponentName _tmpComponentName;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfComponentName);
                _tmpComponentName = ComponentNameTypeConverter.toComponentName(_tmp);
                _item = new Source(_tmpComponentName);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                _item.selected = _tmp_1 != 0;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfLabel);
                _item.label = _tmp_2;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfDefaultDescription);
                _item.defaultDescription = _tmp_3;
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfDescription);
                _item.description = _tmp_4;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfColor);
                _item.color = _tmp_5;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
                _item.targetSdkVersion = _tmp_6;
                final ComponentName _tmp_7;
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfSettingsActivity);
                _tmp_7 = ComponentNameTypeConverter.toComponentName(_tmp_8);
                _item.settingsActivity = _tmp_7;
                final ComponentName _tmp_9;
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfSetupActivity);
                _tmp_9 = ComponentNameTypeConverter.toComponentName(_tmp_10);
                _item.setupActivity = _tmp_9;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
                _item.wantsNetworkAvailable = _tmp_11 != 0;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
                _item.supportsNextArtwork = _tmp_12 != 0;
                final String _tmp_14;
                _tmp_14 = _cursor.getString(_cursorIndexOfCommands);
                _item.commands = UserCommandTypeConverter.toUserCommands(_tmp_14);
                // Rows are added in cursor order, which without ORDER BY in the query is not
                // guaranteed to be any particular order.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one selected Source or null; ORDER BY makes the choice repeatable when several rows
     * have selected=1, since the row whose stored component_name text sorts first wins, so between
     * stored names a/x and b/y the a/x row is returned.
     */
    @Override
    public Source getSelectedSource() {
        final String _sql = "SELECT * FROM sources WHERE selected=1 ORDER BY component_name";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
            final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
            final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
            final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
            final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
            final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
            final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
            final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
            final Source _result;
            // Only the first row of the sorted result is mapped, so other selected rows are not
            // reported here.
            if (_cursor.moveToFirst()) {
                final ComponentName _tmpComponentName;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfComponentName);
                _tmpComponentName = ComponentNameTypeConverter.toComponentName(_tmp);
                _result = new Source(_tmpComponentName);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                _result.selected = _tmp_1 != 0;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfLabel);
                _result.label = _tmp_2;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfDefaultDescription);
                _result.defaultDescription = _tmp_3;
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfDescription);
                _result.description = _tmp_4;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfColor);
                _result.color = _tmp_5;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
                _result.targetSdkVersion = _tmp_6;
                final ComponentName _tmp_7;
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfSettingsActivity);
                _tmp_7 = ComponentNameTypeConverter.toComponentName(_tmp_8);
                _result.settingsActivity = _tmp_7;
                final ComponentName _tmp_9;
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfSetupActivity);
                _tmp_9 = ComponentNameTypeConverter.toComponentName(_tmp_10);
                _result.setupActivity = _tmp_9;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
                _result.wantsNetworkAvailable = _tmp_11 != 0;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
                _result.supportsNextArtwork = _tmp_12 != 0;
                final String _tmp_14;
                _tmp_14 = _cursor.getString(_cursorIndexOfCommands);
                _result.commands = UserCommandTypeConverter.toUserCommands(_tmp_14);
            } else {
                // No row with selected=1 gives null.
                _result = null;
            }
            // Returning inside try still runs the finally block, so the cursor and query are freed
            // before the caller gets the value.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The pooled query is acquired once here and kept by the returned LiveData for its whole life
     * rather than per computation.
     */
    @Override
    public LiveData<List<Source>> observeAllSources() {
        final String _sql = "SELECT * FROM sources";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Computes the list on the database's query executor when the LiveData becomes active and
        // again each time invalidate() is called, then publishes the result as its value.
        return new ComputableLiveData<List<Source>>(database.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Source> compute() {
                // The observer is registered on the first computation only, so table tracking
                // starts once something observes the LiveData, and the null check keeps later
                // recomputations from registering it again.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("sources") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Any reported change to the sources table marks the value stale,
                            // which makes ComputableLiveData run compute again and deliver a fresh
                            // list.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addObserver(_observer);
                }
                // The same statement is queried on every recomputation, which is why it is not
                // released in the finally block below.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
                    final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
                    final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
                    final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
                    final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
                    final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
                    final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
                    final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
                    final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
                    final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
                    // Capacity follows the row count of this run, so each recomputation builds a
                    // new list rather than changing the previous one.
                    final List<Source> _result = new ArrayList<Source>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Source _item;
                        final ComponentName _tmpComponentName;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfComponentName);
                        _tmpComponentName = ComponentNameTypeConverter.toComponentName(_tmp);
                        _item = new Source(_tmpComponentName);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                        _item.selected = _tmp_1 != 0;
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfLabel);
                        _item.label = _tmp_2;
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfDefaultDescription);
                        _item.defaultDescription = _tmp_3;
                        final String _tmp_4;
                        _tmp_4 = _cursor.getString(_cursorIndexOfDescription);
                        _item.description = _tmp_4;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfColor);
                        _item.color = _tmp_5;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
                        _item.targetSdkVersion = _tmp_6;
                        final ComponentName _tmp_7;
                        final String _tmp_8;
                        _tmp_8 = _cursor.getString(_cursorIndexOfSettingsActivity);
                        _tmp_7 = ComponentNameTypeConverter.toComponentName(_tmp_8);
                        _item.settingsActivity = _tmp_7;
                        final ComponentName _tmp_9;
                        final String _tmp_10;
                        _tmp_10 = _cursor.getString(_cursorIndexOfSetupActivity);
                        _tmp_9 = ComponentNameTypeConverter.toComponentName(_tmp_10);
                        _item.setupActivity = _tmp_9;
                        final int _tmp_11;
                        _tmp_11 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
                        _item.wantsNetworkAvailable = _tmp_11 != 0;
                        final int _tmp_12;
                        _tmp_12 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
                        _item.supportsNextArtwork = _tmp_12 != 0;
                        final String _tmp_14;
                        _tmp_14 = _cursor.getString(_cursorIndexOfCommands);
                        _item.commands = UserCommandTypeConverter.toUserCommands(_tmp_14);
                        _result.add(_item);
                    }
                    // The new list replaces the previous LiveData value as a whole.
                    return _result;
                } finally {
                    // Only the cursor is closed here; the statement stays acquired for the next
                    // recomputation.
                    _cursor.close();
                }
            }

            // The pooled query goes back to the pool only when this object is finalized, so when
            // that happens depends on garbage collection, not on observers going away.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Emits the rows that have both selected=1 and wantsNetworkAvailable=1; a row with selected=1
     * but wantsNetworkAvailable=0 is left out.
     */
    @Override
    public LiveData<List<Source>> observeNetworkSources() {
        // Both flags are matched against 1, the value bind writes for true, so the filter agrees
        // with the 1 or 0 encoding used on write.
        final String _sql = "SELECT * FROM sources WHERE selected=1 AND wantsNetworkAvailable=1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<Source>>(database.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Source> compute() {
                if (_observer == null) {
                    // The observer watches the whole sources table rather than the filtered rows,
                    // so a change to any row triggers a recomputation even when the filtered list
                    // comes out the same.
                    _observer = new InvalidationTracker.Observer("sources") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addObserver(_observer);
                }
                // Runs on the query executor each time, reusing the statement acquired when the
                // LiveData was created.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
                    final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
                    final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
                    final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
                    final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
                    final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
                    final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
                    final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
                    final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
                    final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
                    // A fresh list per run; when no row passes both filters the LiveData value
                    // becomes an empty list, not null.
                    final List<Source> _result = new ArrayList<Source>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Source _item;
                        final ComponentName _tmpComponentName;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfComponentName);
                        _tmpComponentName = ComponentNameTypeConverter.toComponentName(_tmp);
                        _item = new Source(_tmpComponentName);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                        _item.selected = _tmp_1 != 0;
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfLabel);
                        _item.label = _tmp_2;
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfDefaultDescription);
                        _item.defaultDescription = _tmp_3;
                        final String _tmp_4;
                        _tmp_4 = _cursor.getString(_cursorIndexOfDescription);
                        _item.description = _tmp_4;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfColor);
                        _item.color = _tmp_5;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
                        _item.targetSdkVersion = _tmp_6;
                        final ComponentName _tmp_7;
                        final String _tmp_8;
                        _tmp_8 = _cursor.getString(_cursorIndexOfSettingsActivity);
                        _tmp_7 = ComponentNameTypeConverter.toComponentName(_tmp_8);
                        _item.settingsActivity = _tmp_7;
                        final ComponentName _tmp_9;
                        final String _tmp_10;
                        _tmp_10 = _cursor.getString(_cursorIndexOfSetupActivity);
                        _tmp_9 = ComponentNameTypeConverter.toComponentName(_tmp_10);
                        _item.setupActivity = _tmp_9;
                        final int _tmp_11;
                        _tmp_11 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
                        _item.wantsNetworkAvailable = _tmp_11 != 0;
                        final int _tmp_12;
                        _tmp_12 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
                        _item.supportsNextArtwork = _tmp_12 != 0;
                        final String _tmp_14;
                        _tmp_14 = _cursor.getString(_cursorIndexOfCommands);
                        _item.commands = UserCommandTypeConverter.toUserCommands(_tmp_14);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed; the statement is kept for later runs and released
                    // in finalize below.
                    _cursor.close();
                }
            }

            // Releases the shared query when the object is garbage collected, with timing outside
            // this code's control.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Emits the selected Source under the same rule as getSelectedSource, where the lowest sorting
     * component_name among selected rows wins, and emits null while no row is selected.
     */
    @Override
    public LiveData<Source> observeSelectedSource() {
        final String _sql = "SELECT * FROM sources WHERE selected=1 ORDER BY component_name";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<Source>(database.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected Source compute() {
                // Registered once per LiveData, on its first computation; later table changes call
                // invalidate() and rerun this method.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("sources") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addObserver(_observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
                    final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
                    final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
                    final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
                    final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
                    final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
                    final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
                    final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
                    final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
                    final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
                    final Source _result;
                    // Only the first row of the sorted result becomes the value, so a second
                    // selected row shows up only after the first stops being selected or is
                    // removed.
                    if (_cursor.moveToFirst()) {
                        final ComponentName _tmpComponentName;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfComponentName);
                        _tmpComponentName = ComponentNameTypeConverter.toComponentName(_tmp);
                        _result = new Source(_tmpComponentName);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                        _result.selected = _tmp_1 != 0;
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfLabel);
                        _result.label = _tmp_2;
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfDefaultDescription);
                        _result.defaultDescription = _tmp_3;
                        final String _tmp_4;
                        _tmp_4 = _cursor.getString(_cursorIndexOfDescription);
                        _result.description = _tmp_4;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfColor);
                        _result.color = _tmp_5;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
                        _result.targetSdkVersion = _tmp_6;
                        final ComponentName _tmp_7;
                        final String _tmp_8;
                        _tmp_8 = _cursor.getString(_cursorIndexOfSettingsActivity);
                        _tmp_7 = ComponentNameTypeConverter.toComponentName(_tmp_8);
                        _result.settingsActivity = _tmp_7;
                        final ComponentName _tmp_9;
                        final String _tmp_10;
                        _tmp_10 = _cursor.getString(_cursorIndexOfSetupActivity);
                        _tmp_9 = ComponentNameTypeConverter.toComponentName(_tmp_10);
                        _result.setupActivity = _tmp_9;
                        final int _tmp_11;
                        _tmp_11 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
                        _result.wantsNetworkAvailable = _tmp_11 != 0;
                        final int _tmp_12;
                        _tmp_12 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
                        _result.supportsNextArtwork = _tmp_12 != 0;
                        final String _tmp_14;
                        _tmp_14 = _cursor.getString(_cursorIndexOfCommands);
                        _result.commands = UserCommandTypeConverter.toUserCommands(_tmp_14);
                    } else {
                        // A table with no selected row makes the LiveData value null, so observers
                        // must handle a null Source.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The statement is not released here because every recomputation after a table
                    // change reuses it.
                    _cursor.close();
                }
            }

            // The shared query is handed back to the pool only at finalization.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }
}
