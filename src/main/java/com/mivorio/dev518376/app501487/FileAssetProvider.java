/*
 * Serves files bundled in the app's assets through a content URI: the URI path, minus its leading
 * slash, is used directly as the asset path. onCreate must run first, since every open and query
 * reads the shared asset manager it stores. Both open paths return the asset's file descriptor and
 * report any failure as FileNotFoundException. query returns a one-row cursor with the file name,
 * an optional size and a fixed JPEG type. Insert, update, delete and openFile are inert.
 */
package com.mivorio.dev518376.app501487;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	/**
	 * Set once in onCreate and shared by all open and query calls.
	 */
	private AssetManager assetManager;

	private static String getUnableToOpenMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
    public int delete(Uri uri, String selection, String[] args) {
    	return 0;
    }

	@Override
	public String getType(Uri uri) {
		// Every URI reports this type, whatever the asset holds.
		return "image/jpeg";
	}

	@Override
    public Uri insert(Uri uri, ContentValues values) {
    	return null;
    }

    @Override
    public boolean onCreate() {
		assetManager = getContext().getAssets();
        return true;
    }

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// For a URI path of "/photos/a.jpg" this yields the asset path "photos/a.jpg"; the mode
		// argument is ignored.
		String filePath = uri.getPath().substring(1); // skip leading slash
		if (filePath == null) {
			throw new FileNotFoundException(getUnableToOpenMessage(uri));
		}

		try {
			// AssetManager.openFd can only describe assets stored uncompressed in the package, so
			// other assets fail here.
			return assetManager.openFd(filePath);
		} catch (IOException e) {
			throw new FileNotFoundException(getUnableToOpenMessage(uri));
		}
	}

	@Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
    	return null;
    }
	
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String filePath = uri.getPath().substring(1); // skip leading slash
		if (filePath == null) {
			throw new FileNotFoundException(getUnableToOpenMessage(uri));
		}

		try {
			return assetManager.openFd(filePath);
		} catch (IOException e) {
			throw new FileNotFoundException(getUnableToOpenMessage(uri));
		}
	}
    
	@Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Projection, selection and sort order are ignored; the cursor always has the columns
		// chosen below.
		String filePath = uri.getPath().substring(1); // skip leading slash
		// Zero doubles as "size unknown": it stays zero when the asset cannot be opened.
		long length = 0;
		if (filePath != null) {
			AssetFileDescriptor fd = null;
			try {
				try {
					fd = assetManager.openFd(filePath);
					if (fd != null) {
						length = fd.getLength();
					}
				} finally {
					if (fd != null) {
						// The descriptor is opened only to read its length, so it is closed before
						// the cursor is built.
						fd.close();
					}
				}
			} catch (IOException e) {
				// length stays as read so far
			}
		}

		// With a zero length the SIZE column is left out entirely rather than reported as 0.
		String columns[] = (length == 0) ?
				new String[] {
						OpenableColumns.DISPLAY_NAME,
						MediaStore.MediaColumns.MIME_TYPE,
						MediaStore.MediaColumns.DATA,
				} :
				new String[] {
						OpenableColumns.DISPLAY_NAME,
                        OpenableColumns.SIZE,
						MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.DATA,
		};
        MatrixCursor cursor = new MatrixCursor(columns);

        // Values must follow the column order above; for "/photos/a.jpg" the display name and data
        // are both "a.jpg".
        cursor.addRow((length == 0) ?
				new Object[] {
						uri.getLastPathSegment(),
						"image/jpeg",
						uri.getLastPathSegment()
				} :
				new Object[] {
						uri.getLastPathSegment(),
                        length,
						"image/jpeg",
                        uri.getLastPathSegment()
		});

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
    	// No rows are ever changed, so the count is always 0.
    	return 0;
    }
}
