/*
 * The phone's address book (not part of the app): a content provider for the
 * com.android.contacts authority that Robolectric does not have. It answers the two lookups
 * the app makes, by number (Phone.CONTENT_URI with "number=?") and through data/phones/filter/NUMBER,
 * from the names its caller adds.
 */
package com.brinoto.jyou.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

public class Contacts extends ContentProvider {

	private final Map<String, String> names = new HashMap<String, String>();

	/** Puts the address book in place on the phone. */
	public static Contacts install() {
		return Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY).get();
	}

	public Contacts add(String number, String name) {
		names.put(number, name);
		return this;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String number = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : uri.getLastPathSegment();
		MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME });
		if (names.containsKey(number)) {
			cursor.addRow(new Object[] { names.get(number) });
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
