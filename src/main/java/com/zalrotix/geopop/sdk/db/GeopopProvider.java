/*
 * Exposes four SQLite tables through a content provider whose authority is the host package name
 * plus a fixed suffix. onCreate registers a whole-table pattern and a numeric by-id pattern for
 * each Contract constant in the shared static UriMatcher and creates the database helper, so it
 * must run before any read or write call. Each of those calls first rejects unmatched uris with
 * checkUri, then uses the first path segment as the table name and, for by-id uris, prepends an
 * "_id = ?" test and its argument through buildSelection and buildSelectionArgs. Writes then send
 * a change notification on the uri, which cursors returned by query listen for.
 */
package com.zalrotix.geopop.sdk.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class GeopopProvider extends ContentProvider {
	/**
	 * Shared by all instances. -1 is the code returned for unmatched uris, and no Contract code
	 * equals it because those codes start at 0.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(-1);
	/**
	 * Null until onCreate has run, and every read or write method dereferences it.
	 */
	private GeopopDatabaseHelper databaseHelper;

    /**
     * These builders produce the whole-table form, and ContentUris can append an id to address one
     * row. Their path segments must stay identical to the ones registered in onCreate, or checkUri
     * rejects them.
     */
    public static Uri getVisitHistoryUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/visithistory");
    }

    public static Uri getActionHistoryUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/actionhistory");
    }

    public static Uri getConditionsHistoryUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/conditionshistory");
    }

    public static Uri getNotificationHistoryUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/notificationhistory");
    }

	/**
	 * A whole-table uri, which has one path segment, passes the caller's where through unchanged,
	 * including null. A by-id uri puts the id test first and wraps the caller's clause in
	 * parentheses, so an OR inside it cannot escape the id test; e.g. visithistory/5 with "visit >
	 * ? OR lastdate > ?" becomes "_id = ? AND (visit > ? OR lastdate > ?)".
	 */
	private static String buildSelection(Uri uri, String where) {
		if (uri.getPathSegments().size() == 1) {
			return where;
		}

		String idClause = "_id = ?";
        String whereClause;
        if (where == null) {
			whereClause = "";
        } else {
			whereClause = " AND (" + where + ")";
        }

		return idClause + whereClause;
	}

	/**
	 * Must stay in step with buildSelection: the id placeholder comes first, so the id from the
	 * second path segment goes at index 0 and the caller's args shift right. For example,
	 * visithistory/5 with {"2"} yields {"5", "2"}, and a null or empty array yields just {"5"}.
	 */
	private static String[] buildSelectionArgs(Uri uri, String[] selectionArgs) {

		List list = uri.getPathSegments();
		if (list.size() == 1) {
			return selectionArgs;
		}

		String id = (String) list.get(1);

		if (selectionArgs == null || selectionArgs.length == 0) {
			return (new String[] { id });
		}

		String[] ids = new String[selectionArgs.length + 1];
		ids[0] = id;
		System.arraycopy(selectionArgs, 0, ids, 1, selectionArgs.length);

		return ids;

	}

	/**
	 * A uri is accepted only when its match code equals some constant's allCode or byIdCode, which
	 * the two loops check in turn. Anything else, including the -1 no-match code, throws before
	 * the database is touched.
	 */
	private static void checkUri(Uri uri) {
		int match = uriMatcher.match(uri);
		for (Contract contract : Contract.values()) {
            boolean isAllCode = match == contract.allCode;
			if (isAllCode) {
				return;
            }
        }

		Contract[] constantEnumType = Contract.values();
		int len = constantEnumType.length;

		for (int index = 0; index < len; ++index) {
			Contract contract = constantEnumType[index];
			if (match == contract.byIdCode) {
				return;
			}
		}

		throw new IllegalArgumentException((new StringBuilder()).append("unknown uri : ")
                .append(uri).toString());

	}

	/**
	 * The provider must be declared in the manifest under this same authority for the built uris
	 * and the matcher patterns to reach it.
	 */
	private static String getAuthority(Context context) {
		return context.getPackageName() + ".geopop.db.provider";
	}

	/**
	 * Best effort: a SecurityException from the resolver is swallowed, so a database write that
	 * has already happened still returns its result.
	 */
	private void notifyChange(Uri uri) {
        try {
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (SecurityException e) {

        }

	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		checkUri(uri);
		// The first path segment doubles as the table name, so each registered path must equal a
		// table name in the database.
		int row = databaseHelper.getWritableDatabase().delete(uri.getPathSegments().get(0),
                buildSelection(uri, selection), buildSelectionArgs(uri, selectionArgs));
		notifyChange(uri);
		return row;
	}

	@Override
	public final String getType(Uri uri) {
		return null;
    }

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		// CONFLICT_REPLACE makes a row that clashes on a unique or primary key replace the
		// existing one instead of failing. If the insert fails, the returned row id is -1, and the
		// returned uri ends in -1.
		long row = databaseHelper.getWritableDatabase().insertWithOnConflict(uri
                .getPathSegments().get(0), null, values, SQLiteDatabase.CONFLICT_REPLACE);
		Uri insertedUri = ContentUris.withAppendedId(uri, row);
		// Observers are notified on the new row's uri rather than on the uri passed in.
		notifyChange(insertedUri);
		return insertedUri;
	}

	@Override
	public final boolean onCreate() {
		String authority = getAuthority(getContext());

		// Codes come from Contract so that checkUri recognises them. '#' matches only a numeric
		// segment, so a uri like visithistory/abc gets no match and is rejected.
		uriMatcher.addURI(authority, "visithistory",
                Contract.TABLE_VISIT_HISTORY.allCode);
		uriMatcher.addURI(authority, "visithistory/#",
                Contract.TABLE_VISIT_HISTORY.byIdCode);

		uriMatcher.addURI(authority, "conditionshistory",
                Contract.TABLE_CONDITIONS_HISTORY.allCode);
		uriMatcher.addURI(authority, "conditionshistory/#",
                Contract.TABLE_CONDITIONS_HISTORY.byIdCode);
		
		uriMatcher.addURI(authority, "actionhistory",
                Contract.TABLE_ACTION_HISTORY.allCode);
		uriMatcher.addURI(authority, "actionhistory/#",
                Contract.TABLE_ACTION_HISTORY.byIdCode);

        uriMatcher.addURI(authority, "notificationhistory",
                Contract.TABLE_NOTIFICATION_HISTORY.allCode);
        uriMatcher.addURI(authority, "notificationhistory/#",
                Contract.TABLE_NOTIFICATION_HISTORY.byIdCode);


        databaseHelper = new GeopopDatabaseHelper(getContext());
        return true;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		checkUri(uri);
		// groupBy and having are always null, so callers can filter and sort but not group.
		Cursor cursor = databaseHelper.getReadableDatabase().query(uri.getPathSegments().get(0), projection,
                buildSelection(uri, selection), buildSelectionArgs(uri, selectionArgs),
				null, null, sortOrder);

        try {
		    // Registers the cursor to be told about changes when notifyChange fires for this uri.
		    // If a SecurityException occurs, the cursor is returned without that registration.
		    cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (SecurityException ignore) {
        }
		return cursor;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkUri(uri);
		// Follows the same table and selection rules as delete; e.g. updating visithistory/5
		// touches at most the row whose _id is 5.
		int row = databaseHelper.getWritableDatabase().update(uri.getPathSegments().get(0), values,
                buildSelection(uri, selection), buildSelectionArgs(uri, selectionArgs));
		notifyChange(uri);
		return row;
	}

    /**
     * Pairs each table with its column names and two matcher codes.
     */
    public static enum Contract {

        TABLE_VISIT_HISTORY(new String[] {
                "_id", "visit", "lastdate"
        }),
        TABLE_CONDITIONS_HISTORY(new String[] {
                "_id", "createdat"
        }),
        TABLE_ACTION_HISTORY(new String[] {
                "_id", "createdat"
        }),
        TABLE_NOTIFICATION_HISTORY(new String[] {
            "_id",
            "notification_id",
            "type",
            "shop",
            "icon",
            "message",
            "title",
            "content_type",
            "content",
            "url",
            "category",
            "read",
            "send_time",
            "createdat"
        });

        /**
         * Read-only view: Arrays.asList wraps the constructor's array, and unmodifiableList blocks
         * writes through this field.
         */
        public final List<String> columns;
        private final int allCode;
        private final int byIdCode;

        private Contract(String colums[]) {
            // Codes are spaced ten apart per constant: visit history 0/1, conditions history
            // 10/11, action history 20/21, notification history 30/31.
            allCode = ordinal() * 10;
            byIdCode = ordinal() * 10 + 1;
            columns = Collections.unmodifiableList(Arrays.asList(colums));
        }
    }


}
