/*
 * Serves the game's save data through a content provider. Loading the class loads two native
 * libraries, and onCreate maps the profile path under the package's .savegame authority. Each
 * query starts a background GET to the URL passed as selection. It then has SysUtils dump the save
 * games in the app's files directory and returns that text in a one-column cursor. Insert, update
 * and delete change nothing.
 */
package com.dalmevia.google.beautyIdolKakao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.velvovan.DCPortableGameClient.utility.SysUtils;

public class SaveDataProvider extends ContentProvider {

    private UriMatcher mUriMatcher = null;

    static {
        // Runs once at class load, before onCreate or any query; a missing library throws
        // UnsatisfiedLinkError and the provider cannot load.
        System.loadLibrary("jansson");
        System.loadLibrary("main");
    }

    private static String package_name = "com.dalmevia.google.beautyIdolKakao";

    public static String getPackageName() {
        return package_name;
    }

    @Override
    public boolean onCreate() {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(getContext().getPackageName() + ".savegame",
                "profile", 1);
        return true;
    }

    private class TransferLoggerTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            String log_url = params[0];

            SysUtils.getURL(0, log_url, "GET", "{}", null, null);

            return null;
        }

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        mUriMatcher.match(uri);

        // The selection argument is used as the log URL, not as a row filter; the task runs off
        // the calling thread and the query does not wait for it.
        new TransferLoggerTask().execute(selection);

        // return the dumped save data in a single-column MatrixCursor

        String files_dir = getContext().getFilesDir().getPath();
        String save_json = SysUtils.dumpSaveGames(files_dir);

        String columns[] = new String[] { "savedump" };
        MatrixCursor mc = new MatrixCursor(columns);

        // When dumpSaveGames returns null the cursor is still returned, but with zero rows.
        if (save_json != null) {
            String row[] = new String[] { save_json };

            mc.addRow(row);
        }

        return mc;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // we don't allow any writes to content provider
        // do nothing
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // we don't allow any writes to content provider
        // do nothing
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // we don't allow any writes to content provider
        // do nothing
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd." + getContext().getPackageName()
                + ".savegame";
    }
}
