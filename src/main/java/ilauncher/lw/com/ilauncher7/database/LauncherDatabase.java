/*
 * Persists the launcher's state in a local SQLite database: key/value settings, the home-screen
 * and dock tile layout with folder contents, the widget list, saved notes and per-app open counts.
 * A caller constructs the object, calls open() to get a writable database, then uses the read and
 * save methods, which all share the helper and database fields. Every settings write ends by
 * calling loadSettings, which mirrors the whole settings table into PreferenceKeys.cache.
 * saveLayout rewrites the layout: tile rows go to APP_TILE_INFO, and folder children are gathered
 * under a generated folder id and written afterwards to FOLDER_INFO by insertFolders. getTiles
 * reads the layout back and attaches children through that id.
 */
package ilauncher.lw.com.ilauncher7.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;
import ilauncher.lw.com.ilauncher7.model.AppItem;
import ilauncher.lw.com.ilauncher7.model.KeyValuePair;
import ilauncher.lw.com.ilauncher7.widgets.IntSetting;
import ilauncher.lw.com.ilauncher7.widgets.Note;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LauncherDatabase {
    private final Context context;
    /**
     * Both fields stay null until open() runs, so every other method needs open() to have been
     * called first; insertFolders replaces both with a fresh helper and connection.
     */
    private DatabaseHelper helper;
    private SQLiteDatabase database;

    public LauncherDatabase(Context initContext) {
        this.context = initContext;
    }

    /**
     * Each call builds a new helper; getWritableDatabase creates the file on first use (running
     * onCreate) or runs onUpgrade when the stored schema version is lower than DATABASE_VERSION.
     */
    public LauncherDatabase open() throws SQLException {
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
        return this;
    }

    /**
     * Only the helper is closed and the database field keeps its reference, so open() must be
     * called again before any further query.
     */
    public void close() {
        helper.close();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "iLauncher10.db";
        /**
         * Raising this number makes onUpgrade drop and recreate every table, so stored layout,
         * notes, widgets and usage counts are lost on that upgrade.
         */
        private static final int DATABASE_VERSION = 91;

        private DatabaseHelper(final Context iLauncherContext) {
            super(iLauncherContext, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            // All CREATE statements and the default inserts share one try block: if one statement
            // fails, the ones after it are skipped and the error is only printed.
            try {
                Log.i("create sql tables: ", "create");
                db.execSQL("CREATE TABLE [appsetting] ([app_key] VARCHAR2(100), [app_val] VARCHAR2(200));");
                // APP_TILE_INFO and FOLDER_INFO have identical columns, so the same six-column
                // insert and read code serves both; IS_BOTTOM_LAYOUT holds the text "true" or
                // "false", and queries compare against those strings.
                db.execSQL("CREATE TABLE [APP_TILE_INFO] ([SEQ_NO] Long, [APP_TYPE] VARCHAR2(200),[APP_NAME] VARCHAR2(200), [PACKAGE_NAME] VARCHAR2(500),[IS_BOTTOM_LAYOUT] VARCHAR2(50), [FOLDER_ID] VARCHAR2(200));");
                db.execSQL("CREATE TABLE [FOLDER_INFO] ([SEQ_NO] Long, [APP_TYPE] VARCHAR2(200),[APP_NAME] VARCHAR2(200), [PACKAGE_NAME] VARCHAR2(500),[IS_BOTTOM_LAYOUT] VARCHAR2(50), [FOLDER_ID] VARCHAR2(200));");
                // NOTES_SEQ is the generated id that getSavedNotes returns as a note's position
                // and saveNote uses to pick the row to update.
                db.execSQL("CREATE TABLE [TAB_SAVED_NOTES] ([NOTES_SEQ] INTEGER PRIMARY KEY AUTOINCREMENT, [NOTES_NAME] VARCHAR2(200), [NOTES_CONTENT] VARCHAR2(500), [NOTES_DATE] VARCHAR2(200));");
                // WIDGETS_ID is the primary key, so inserting an id that already exists makes
                // SQLiteDatabase.insert return -1 and add no row.
                db.execSQL("CREATE TABLE [TAB_WIDGET] ([WIDGETS_NAME] VARCHAR2(200), [WIDGETS_ID] INTEGER PRIMARY KEY);");
                db.execSQL("CREATE TABLE [RECENT_USED] ([SEQ_NO] INTEGER, [APP_NAME] VARCHAR2(200), [PACKAGE_NAME] VARCHAR2(500), [NOOFTIME_OPEN] INTEGER);");

                insertDefaults(db);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // Every table is dropped whatever the old and new versions are, then onCreate rebuilds
            // the schema and the defaults.
            db.execSQL("DROP TABLE IF EXISTS appsetting");
            db.execSQL("DROP TABLE IF EXISTS APP_TILE_INFO");
            db.execSQL("DROP TABLE IF EXISTS FOLDER_INFO");
            db.execSQL("DROP TABLE IF EXISTS TAB_SAVED_NOTES");
            db.execSQL("DROP TABLE IF EXISTS TAB_WIDGET");
            db.execSQL("DROP TABLE IF EXISTS RECENT_USED");
            onCreate(db);
        }

        /**
         * Seeds six settings and seven widget rows with ids 1 to 7; restoreDefaults reinserts the
         * same settings except IS_RATING_DONE, which it sets to '1' instead of '0', and leaves the
         * widgets alone.
         */
        private void insertDefaults(SQLiteDatabase db) {
            db.execSQL("insert into appsetting(app_key,app_val) values('WALLPAPER','wallpaper2')");
            db.execSQL("insert into appsetting(app_key,app_val) values('openAppFirstTime','1')");
            db.execSQL("insert into appsetting(app_key,app_val) values('APP_RATER_RUNNING_INDEX','1')");
            db.execSQL("insert into appsetting(app_key,app_val) values('APP_RATER_TARGET_INDEX','4')");
            db.execSQL("insert into appsetting(app_key,app_val) values('IS_RATING_DONE','0')");
            db.execSQL("insert into appsetting(app_key,app_val) values('IS_ADD_COUNT_REACHED','1')");
            db.execSQL("insert into TAB_WIDGET(WIDGETS_NAME,WIDGETS_ID) values('Favourite Contact',1);");
            db.execSQL("insert into TAB_WIDGET(WIDGETS_NAME,WIDGETS_ID) values('Recently Used App',2);");
            db.execSQL("insert into TAB_WIDGET(WIDGETS_NAME,WIDGETS_ID) values('Digital Clock',3);");
            db.execSQL("insert into TAB_WIDGET(WIDGETS_NAME,WIDGETS_ID) values('Analog Clock',4);");
            db.execSQL("insert into TAB_WIDGET(WIDGETS_NAME,WIDGETS_ID) values('Notes',5);");
            db.execSQL("insert into TAB_WIDGET(WIDGETS_NAME,WIDGETS_ID) values('Calender',6);");
            db.execSQL("insert into TAB_WIDGET(WIDGETS_NAME,WIDGETS_ID) values('News',7);");
        }
    }

    /**
     * Works as an upsert: the lookup finds whether any row has this key, then either inserts a new
     * row or updates app_val on every row with that key. For example, saveSetting("WALLPAPER", v)
     * updates the seeded row, while a key never stored is inserted.
     */
    public void saveSetting(final String key, final String value) {
        String databaseValue;
        final String[] columns = {"app_key", "app_val"};
        final String[] selectionArgs = {String.valueOf(key)};
        Cursor cursor = database.query(true, "appsetting", columns, "app_key=?", selectionArgs, null, null, null, null);
        // On an empty cursor moveToFirst returns false and isAfterLast is true, so the loop is
        // skipped and the sentinel stays, which selects the insert branch.
        cursor.moveToFirst();
        databaseValue = "NOT_FOUND";
        while (!cursor.isAfterLast()) {
            databaseValue = cursor.getString(0);
            cursor.moveToNext();
        }
        final ContentValues contentValues = new ContentValues();
        if (databaseValue.equals("NOT_FOUND")) {
            contentValues.put("app_key", key);
            contentValues.put("app_val", value);
            database.insert("appsetting", null, contentValues);
        } else {
            contentValues.put("app_val", value);
            database.update("appsetting", contentValues, "app_key = ?", selectionArgs);
        }
        // Reloading the whole table keeps PreferenceKeys.cache in step with the value just
        // written.
        loadSettings();
        cursor.close();
    }

    /**
     * Returns null rather than an empty list when the folder has no rows, and getTiles relies on
     * that null check. Only the row, type, label and package are read back; the stored selected
     * flag is not, and with no ORDER BY the row order is whatever SQLite returns.
     */
    private List<AppItem> loadFolderItems(final String folderId) {
        final List<AppItem> list = new LinkedList<>();
        List<AppItem> items = null;

        final String[] rowColumns = {"SEQ_NO", "APP_TYPE", "APP_NAME", "PACKAGE_NAME", "IS_BOTTOM_LAYOUT", "FOLDER_ID"};
        final String[] selectionArgs = {String.valueOf(folderId)};
        final Cursor rowCursor = database.query(true, "FOLDER_INFO", rowColumns, "FOLDER_ID=?", selectionArgs, null, null, null, null);

        if (rowCursor.getCount() != 0) {
            rowCursor.moveToFirst();
            while (!rowCursor.isAfterLast()) {
                AppItem item = new AppItem();
                item.setRow(rowCursor.getInt(0));
                item.setType(rowCursor.getString(1));
                item.setLabel(rowCursor.getString(2));
                item.setPackageName(rowCursor.getString(3));
                list.add(item);
                rowCursor.moveToNext();
            }
            items = list;
        }
        rowCursor.close();
        return items;
    }

    /**
     * Empties both layout tables and rewrites them in one transaction, numbering SEQ_NO across
     * both lists. For example, 3 tiles and 2 dock items give SEQ_NO 1 to 3 with IS_BOTTOM_LAYOUT
     * "false" and 4 to 5 with "true". Folder children are written afterwards in a separate
     * transaction.
     */
    public void saveLayout(final List<AppItem> tileItems, final List<AppItem> tabItems) {
        final List<Map<String, Object>> folders = new LinkedList<>();
        database.beginTransaction();
        database.execSQL("delete from " + "FOLDER_INFO");
        database.execSQL("delete from " + "APP_TILE_INFO");
        String[] val;
        String[] col;
        String folderId;
        int row = 1;
        String sql = "insert into " + "APP_TILE_INFO(SEQ_NO, APP_TYPE, APP_NAME, PACKAGE_NAME,IS_BOTTOM_LAYOUT,FOLDER_ID) values (?, ?, ?, ?, ?, ?);";
        // One compiled statement is reused for every row; clearBindings after each insert resets
        // the parameters, so any column not bound for the next row is stored as NULL.
        final SQLiteStatement statement = database.compileStatement(sql);
        for (int i = 0; i < tileItems.size(); i++) {
            statement.bindLong(1, row);
            // SIMPLE items bind type, label, package and "false" into columns 2 to 5; a null label
            // or package makes bindString throw IllegalArgumentException.
            if ("SIMPLE".equals(tileItems.get(i).getType())) {
                col = new String[]{tileItems.get(i).getType(),
                        tileItems.get(i).getLabel(), tileItems.get(i).getPackageName(), "false"};
                int k = 2;
                for (String s1 : col) {
                    statement.bindString(k, s1);
                    k++;
                }
                statement.executeInsert();
                statement.clearBindings();
            } else if ("FOLDER".equals(tileItems.get(i).getType())) {
                col = new String[]{tileItems.get(i).getType(),
                        tileItems.get(i).getLabel()};
                int k = 2;
                for (String s1 : col) {
                    statement.bindString(k, s1);
                    k++;
                }
                statement.bindString(5, "false");
                folderId = "";
                if (tileItems.get(i).getChildren() != null) {
                    // A new random id is generated on every save, which is consistent because
                    // FOLDER_INFO was emptied above, and it is the only link between this row and
                    // its children.
                    folderId = String.valueOf(UUID.randomUUID());
                    statement.bindString(6, folderId);
                }
                statement.executeInsert();
                statement.clearBindings();
                if (tileItems.get(i).getChildren() != null) {
                    final Map<String, Object> m = new HashMap<>();
                    m.put("FOLDER_ID", folderId);
                    m.put("FOLDER_LIST", tileItems.get(i).getChildren());
                    m.put("IS_BOTTOM_LAYOUT", false);
                    folders.add(m);
                }
            } else {
                // Items of any other type store only SEQ_NO and the layout flag, so getTiles later
                // returns them with a null type, label and package.
                col = new String[]{"false"};
                int k = 5;
                for (String s1 : col) {
                    statement.bindString(k, s1);
                    k++;
                }
                statement.executeInsert();
                statement.clearBindings();
            }
            row++;
        }

        // Dock items follow the same three cases as the tile loop, with the flag "true"; row
        // carries on from where the tile loop stopped.
        for (int i = 0; i < tabItems.size(); i++) {
            statement.bindLong(1, row);
            if ("SIMPLE".equals(tabItems.get(i).getType())) {
                val = new String[]{tabItems.get(i).getType(), tabItems.get(i).getLabel(), tabItems.get(i).getPackageName()};
                col = new String[]{"true"};
                int k = 2;
                for (String s1 : val) {
                    statement.bindString(k, s1);
                    k++;
                }
                k = 5;
                for (String s : col) {
                    statement.bindString(k, s);
                    k++;
                }
                statement.executeInsert();
                statement.clearBindings();
            } else if ("FOLDER".equals(tabItems.get(i).getType())) {
                val = new String[]{tabItems.get(i).getType(),
                        tabItems.get(i).getLabel()};
                int k = 2;
                for (String s1 : val) {
                    statement.bindString(k, s1);
                    k++;
                }
                folderId = "";
                if (tabItems.get(i).getChildren() != null) {
                    folderId = String.valueOf(UUID.randomUUID());
                    statement.bindString(6, folderId);
                }
                statement.bindString(5, "true");
                statement.executeInsert();
                statement.clearBindings();
                if (tabItems.get(i).getChildren() != null) {
                    final Map<String, Object> m = new HashMap<>();
                    m.put("FOLDER_ID", folderId);
                    m.put("FOLDER_LIST", tabItems.get(i).getChildren());
                    m.put("IS_BOTTOM_LAYOUT", true);
                    folders.add(m);
                }
            } else {
                col = new String[]{"true"};
                int k = 5;
                for (String s : col) {
                    statement.bindString(k, s);
                    k++;
                }
                statement.executeInsert();
                statement.clearBindings();
            }
            row++;
        }
        // The layout transaction is committed before folders are written, so if insertFolders
        // fails the tile rows are saved while FOLDER_INFO stays empty from the delete above.
        database.setTransactionSuccessful();
        database.endTransaction();
        // Closing the helper closes the connection held in database; insertFolders opens a new one
        // straight away.
        helper.close();
        insertFolders(folders);
    }

    private void insertFolders(final List<Map<String, Object>> folders) {
        // Reopens and replaces both fields, then closes the helper at the end, so after saveLayout
        // the object holds a closed database and callers must call open() again.
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
        database.beginTransaction();
        String[] s1;
        final String sql = "insert into FOLDER_INFO(SEQ_NO, APP_TYPE, APP_NAME, PACKAGE_NAME,IS_BOTTOM_LAYOUT,FOLDER_ID) values (?, ?, ?, ?, ?, ?);";
        final SQLiteStatement statement = database.compileStatement(sql);
        for (int i = 0; i < folders.size(); i++) {
            // The unchecked cast relies on saveLayout always putting the children list under
            // "FOLDER_LIST".
            final List<AppItem> folderItems = (List<AppItem>) (folders.get(i)).get("FOLDER_LIST");
            final String folderId = String.valueOf((folders.get(i)).get("FOLDER_ID"));
            // SEQ_NO restarts at 1 for each folder and keeps the order of children within that
            // folder, so a folder's first child has 1 whichever folder it is in.
            int row = 1;
            for (int j = 0; j < folderItems.size(); j++) {
                statement.bindLong(1, row);
                // SIMPLE children fill columns 2 to 6; the item's selected flag is written into
                // IS_BOTTOM_LAYOUT as "true" or "false". Other children store only that flag and
                // the folder id.
                if ("SIMPLE".equals(folderItems.get(j).getType())) {
                    s1 = new String[]{folderItems.get(j).getType(), folderItems.get(j).getLabel(),
                            folderItems.get(j).getPackageName(), folderItems.get(j).isSelected() ? "true" : "false", folderId};
                    int k = 2;
                    for (String s : s1) {
                        statement.bindString(k, s);
                        k++;
                    }
                    statement.executeInsert();
                    statement.clearBindings();
                } else {
                    s1 = new String[]{folderItems.get(j).isSelected() ? "true" : "false", folderId};
                    int k = 5;
                    for (String s2 : s1) {
                        statement.bindString(k, s2);
                        k++;

                    }
                    statement.executeInsert();
                    statement.clearBindings();
                }
                row++;
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        helper.close();
    }

    /**
     * Runs without a transaction, clears only the layout and settings tables, and does not refresh
     * PreferenceKeys.cache; widgets, notes and usage counts stay as they are.
     */
    public void restoreDefaults() {
        database.execSQL("delete from " + "FOLDER_INFO");
        database.execSQL("delete from " + "APP_TILE_INFO");
        database.execSQL("delete from appsetting");
        database.execSQL("insert into appsetting(app_key,app_val) values('WALLPAPER','wallpaper2')");
        database.execSQL("insert into appsetting(app_key,app_val) values('openAppFirstTime','1')");
        database.execSQL("insert into appsetting(app_key,app_val) values('APP_RATER_RUNNING_INDEX','1')");
        database.execSQL("insert into appsetting(app_key,app_val) values('APP_RATER_TARGET_INDEX','4')");
        database.execSQL("insert into appsetting(app_key,app_val) values('IS_RATING_DONE','1')");
        database.execSQL("insert into appsetting(app_key,app_val) values('IS_ADD_COUNT_REACHED','1')");
    }

    /**
     * The cache is cleared before refilling, so keys deleted from the table disappear from it; if
     * two rows share a key, the one read last wins.
     */
    public void loadSettings() {
        final String[] columns = {"app_key", "app_val"};
        final Cursor configCursor = database.query(true, "appsetting", columns, null, null, null, null, null, null);
        PreferenceKeys.cache.clear();
        configCursor.moveToFirst();
        while (!configCursor.isAfterLast()) {
            PreferenceKeys.cache.put(configCursor.getString(0), configCursor.getString(1));
            configCursor.moveToNext();
        }
        configCursor.close();
    }

    /**
     * bottom is "true" for dock items and "false" for home tiles, compared as text; the result is
     * ordered by SEQ_NO and is null, not empty, when there are no rows.
     */
    public List<AppItem> getTiles(final String bottom) {
        final List<AppItem> list = new LinkedList<>();
        List<AppItem> items = null;
        final String[] rowColumns = {"SEQ_NO", "APP_TYPE", "APP_NAME", "PACKAGE_NAME", "IS_BOTTOM_LAYOUT", "FOLDER_ID"};
        final String[] selectionArgs = {String.valueOf(bottom)};
        final Cursor rowCursor = database.query(true, "APP_TILE_INFO", rowColumns, "IS_BOTTOM_LAYOUT=?", selectionArgs, null, null, "SEQ_NO ASC", null);
        AppItem item;
        if (rowCursor.getCount() != 0) {
            rowCursor.moveToFirst();
            while (!rowCursor.isAfterLast()) {
                item = new AppItem();
                // The long passes through a string into an Integer, so a SEQ_NO outside the int
                // range would throw NumberFormatException.
                item.setRow(Integer.valueOf(String.valueOf(rowCursor.getLong(0))));
                final String type = rowCursor.getString(1);
                item.setType(type);
                item.setLabel(rowCursor.getString(2));
                item.setPackageName(rowCursor.getString(3));
                // Marks every item read from the dock query as selected and every home tile as
                // not.
                item.setSelected(bottom.equals("true"));

                if (type != null && type.equals("FOLDER")) {
                    final String folderId = rowCursor.getString(5);
                    // loadFolderItems runs twice for each folder, once for the null check and once
                    // for the list that is kept, so each folder is queried twice.
                    if (loadFolderItems(folderId) != null) {
                        item.setChildren(loadFolderItems(folderId));
                    }
                }
                list.add(item);
                rowCursor.moveToNext();
            }
            items = list;
        }
        rowCursor.close();
        return items;
    }

    //****** Widget DB**************
    public boolean addWidget(String widgetName, String widgetId) {
        // Returns false without inserting when a row with exactly this name already exists,
        // otherwise inserts and returns true. For example, addWidget("Notes", "8") returns false
        // because of the seeded row, and widgetId is stored as given into the INTEGER column.
        String databaseValue;
        final String[] columns = {"WIDGETS_NAME"};
        final String[] selectionArgs = {String.valueOf(widgetName)};
        Cursor cursor = database.query(true, "TAB_WIDGET", columns, "WIDGETS_NAME=?", selectionArgs, null, null, null, null);
        cursor.moveToFirst();
        databaseValue = "";
        while (!cursor.isAfterLast()) {
            databaseValue = cursor.getString(0);
            cursor.moveToNext();
        }
        cursor.close();
        if (databaseValue.equals(widgetName)) {
            return false;
        } else {
            ContentValues values = new ContentValues();
            values.put("WIDGETS_NAME", widgetName);
            values.put("WIDGETS_ID", widgetId);
            database.insert("TAB_WIDGET", null, values);
            return true;
        }
    }

    /**
     * Returns the widgets ordered by id, so a fresh database gives the seven seeded rows 1 to 7;
     * returns null rather than an empty list when the table is empty.
     */
    public List<IntSetting> getWidgets() {
        final List<IntSetting> list = new LinkedList<>();
        List<IntSetting> items = null;
        final String[] rowColumns = {"WIDGETS_NAME", "WIDGETS_ID"};
        final Cursor rowCursor = database.query(true, "TAB_WIDGET", rowColumns, null, null, null, null, "WIDGETS_ID ASC", null);
        IntSetting item;
        if (rowCursor.getCount() != 0) {
            rowCursor.moveToFirst();
            while (!rowCursor.isAfterLast()) {
                item = new IntSetting();
                item.setLabel(rowCursor.getString(0));
                item.setValue(rowCursor.getInt(1));
                list.add(item);
                rowCursor.moveToNext();
            }
            items = list;
        }
        rowCursor.close();
        return items;
    }

    public void deleteWidget(int widgetId) {
        String[] columns = {"WIDGETS_ID"};
        // The lookup only decides whether the delete runs; with no matching row nothing changes.
        Cursor cursor = database.query(true, "TAB_WIDGET", columns, "WIDGETS_ID='" + widgetId + "'", null, null, null, null, null);
        cursor.moveToFirst();
        String databaseValue = null;
        while (!cursor.isAfterLast()) {
            databaseValue = cursor.getString(0);
            cursor.moveToNext();
        }
        if (databaseValue != null) {
            database.execSQL("delete from TAB_WIDGET where WIDGETS_ID ='" + widgetId + "'");
        }
        cursor.close();

    }

    //**********Save Notes***********//
    public ArrayList<Note> getSavedNotes() {

        // Sorts by NOTES_DATE as stored text, so the order is lexicographic on whatever date
        // strings callers saved; unlike the layout and widget readers, this returns an empty list
        // when there are no notes.
        Cursor configCursor = database.rawQuery(
                "select NOTES_SEQ,NOTES_NAME,NOTES_CONTENT,NOTES_DATE from TAB_SAVED_NOTES order by NOTES_DATE desc", null);

        ArrayList<Note> notes = new ArrayList<>();

        configCursor.moveToFirst();
        while (!configCursor.isAfterLast()) {
            Note newNote = new Note();
            newNote.setPosition(configCursor.getInt(0));
            newNote.setTitle(configCursor.getString(1));
            newNote.setContent(configCursor.getString(2));
            newNote.setDate(configCursor.getString(3));
            notes.add(newNote);
            configCursor.moveToNext();

        }
        configCursor.close();
        Log.e("Saved note list size", ":" + notes.size());
        return notes;
    }

    public void saveNote(int position, String title, String content, String date) {

        ContentValues values = new ContentValues();

        // -1 marks a new note and inserts a row; any other value updates the note whose NOTES_SEQ
        // equals position, and nothing changes if no such note exists.
        if (position == -1) {

            values.put("NOTES_NAME", title);
            values.put("NOTES_CONTENT", content);
            values.put("NOTES_DATE", date);
            database.insert("TAB_SAVED_NOTES", null, values);
            Log.e("value inserted", "insert");
        } else {
            values.put("NOTES_NAME", title);
            values.put("NOTES_CONTENT", content);
            values.put("NOTES_DATE", date);
            database.update("TAB_SAVED_NOTES", values, "NOTES_SEQ" + "=" + "'" + position + "'", null);
            Log.e("value updated", "Updated");
        }
    }

    /**
     * Deletes every note whose title matches, so two notes with the same title are both removed.
     */
    public void deleteNote(String name) {
        String[] columns = {"NOTES_NAME"};
        // the note name is user text, so it is bound rather than spliced into the SQL
        String[] selectionArgs = {String.valueOf(name)};
        Cursor cursor = database.query(true, "TAB_SAVED_NOTES", columns, "NOTES_NAME=?", selectionArgs, null, null, null, null);
        cursor.moveToFirst();
        String databaseValue = null;
        while (!cursor.isAfterLast()) {
            databaseValue = cursor.getString(0);
            cursor.moveToNext();
        }
        if (databaseValue != null) {
            database.execSQL("delete from TAB_SAVED_NOTES where NOTES_NAME =?", new Object[]{String.valueOf(name)});
        }
        cursor.close();

    }

    //*********** Track Recent Used Apps************//
    public void clearRecentUsed() {
        // Removes every usage count, so getRecentApps returns an empty list until apps are opened
        // again.
        database.execSQL("delete from RECENT_USED");
    }

    /**
     * Counts app opens per package: the first open inserts a row with count 1, and later opens add
     * one to it, for example 3 becomes 4. The app name is written only on the first insert, and
     * SEQ_NO is never set.
     */
    public void incrementAppUsage(String packageName, String appName) {
        String[] columns = {"NOOFTIME_OPEN"};
        String[] selectionArgs = {String.valueOf(packageName)};
        Cursor cursor = database.query(true, "RECENT_USED", columns, "PACKAGE_NAME=?", selectionArgs, null, null, null, null);

        cursor.moveToFirst();
        // -1 means no row was found; a stored count is never negative, so the sentinel cannot
        // collide with a real value.
        int count = -1;
        while (!cursor.isAfterLast()) {
            count = cursor.getInt(0);
            cursor.moveToNext();
        }

        ContentValues values = new ContentValues();
        if (count == -1) {//new insert
            values.put("APP_NAME", appName);
            values.put("PACKAGE_NAME", packageName);
            values.put("NOOFTIME_OPEN", 1);

            database.insert("RECENT_USED", null, values);
        } else {
            values.put("NOOFTIME_OPEN", (count + 1));
            database.update("RECENT_USED", values, "PACKAGE_NAME=?", selectionArgs);
        }

        cursor.close();

    }

    /**
     * Returns at most four apps, most opened first, with the app name as key and the package as
     * value; apps with equal counts come back in no defined order.
     */
    public List<KeyValuePair> getRecentApps() {
        Cursor configCursor = database.rawQuery(
                "select APP_NAME,PACKAGE_NAME from RECENT_USED order by NOOFTIME_OPEN desc limit 4", null);

        List<KeyValuePair> apps = new LinkedList<>();

        configCursor.moveToFirst();
        while (!configCursor.isAfterLast()) {
            KeyValuePair pair = new KeyValuePair();
            pair.setKey(configCursor.getString(0));
            pair.setValue(configCursor.getString(1));
            apps.add(pair);
            configCursor.moveToNext();

        }
        configCursor.close();

        return apps;
    }
}
