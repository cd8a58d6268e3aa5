/*
 * Declares the contract for finding, listing, counting, saving, copying and deleting device media
 * through content queries, plus Cursor helpers that read a column by name. Entries are addressed
 * by path, by a numeric id with a type code, or built from a cursor row. Listing and counting
 * methods take a filter of type n_2, and the paged ones take an offset and a limit. COMPANION
 * exposes the shared MediaRepositoryCompanion instance to every caller of the interface.
 */
package app.media2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.android.gms.internal.auth.n_2;

import androidx.exifinterface.media.ExifInterface;

import media.MediaEntry;
import media.MediaGroup;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public interface MediaRepository {
    MediaRepositoryCompanion COMPANION = MediaRepositoryCompanion.INSTANCE;

    /**
     * Declared to throw IOException, so a failed read surfaces as that exception.
     */
    byte[] readBytes(Context context, MediaEntry entry, boolean flag) throws IOException;

    MediaEntry findEntry(Context context, String first, String second);

    Uri buildUri(long id, int type);

    Uri getContentUri();

    MediaEntry queryEntry(Context context, String first, String second);

    /**
     * Declared to return Void, so any implementation can only return null or throw.
     */
    Void missingPath(String path);

    Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    /**
     * The returned ArrayList is raw, so its element type is not fixed by this contract.
     */
    ArrayList listFolder(Context context, String folder, int type, int offset, int limit, n_2 filter) throws IOException;

    MediaEntry saveFile(Context context, String path, String name, String mimeType, String folder, Integer type) throws IOException;

    List listFolders(Context context);

    String getPath(Context context, long id, int type);

    ArrayList loadAll(int type, Context context, n_2 filter) throws IOException;

    void refresh(Context context);

    /**
     * The cursor helpers for long, string and int values each take a column name, not an index.
     */
    long getLong(Cursor cursor, String column);

    boolean exists(Context context, String path);

    void delete(Context context, String path);

    int countInFolder(int type, Context context, n_2 filter, String folder) throws IOException;

    Long findId(Context context, String path);

    ArrayList listMatching(Context context, String query, int type, int offset, int limit, n_2 filter) throws IOException;

    int countAll(int type, Context context, n_2 filter) throws IOException;

    boolean hasMedia(Context context) throws IOException;

    /**
     * Unlike saveFile and copyFile, this takes the content as a byte array.
     */
    MediaEntry saveBytes(Context context, byte[] data, String name, String mimeType, String folder, String path, Integer type) throws IOException;

    ArrayList loadRecent(int type, Context context, n_2 filter) throws IOException;

    /**
     * Takes the filter and type before offset and limit, an argument order unlike listFolder and
     * listMatching.
     */
    ArrayList loadPage(Context context, n_2 filter, int type, int offset, int limit) throws IOException;

    String getString(Cursor cursor, String column);

    MediaEntry readEntry(Cursor cursor, Context context, boolean first, boolean second);

    String[] getProjection();

    MediaGroup loadGroup(int type, Context context, n_2 filter, String folder) throws IOException;

    int convertType(int type);

    String resolvePath(Context context, String path, boolean flag);

    void applyGroup(Context context, MediaGroup group);

    int getInt(Cursor cursor, String column);

    MediaEntry getEntry(Context context, String path);

    MediaEntry copyFile(Context context, String path, String name, String mimeType, String folder, Integer type) throws IOException;

    /**
     * Takes and returns raw Lists, so element types are left to implementations.
     */
    List resolveEntries(Context context, List entries) throws IOException;

    /**
     * A missing file is reported as FileNotFoundException, not as a null result.
     */
    ExifInterface readExif(Context context, String path) throws FileNotFoundException;

    /**
     * Like missingPath, returns Void, so only null or a thrown exception can come back.
     */
    Void missingId(Long id);
}
