/*
 * Stores one Gson-serialized value per subclass in a private app file, wrapped in an envelope of a
 * databaseVersion string and a database string. The database string is the data itself as JSON, so
 * the file is JSON that holds JSON text. On load, text that contains the version key is unwrapped
 * and the version field is updated. Any other text is parsed as bare data and the version stays as
 * it was, by default "1.0.0". Subclasses supply the file name, the type token, the Gson instance
 * and a loadData that handles the null result.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.storage;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public abstract class StorageBase<T> {

    private static final String TAG = StorageBase.class.getSimpleName();
    private static final String VERSION_KEY = "databaseVersion";

    private final Context context;
    private final Type type;
    private final String fileName;

    /**
     * The version in memory is written into every save, and reading a versioned file replaces it.
     */
    private String version = "1.0.0";

    public StorageBase(Context context, Type type, String fileName) {
        this.context = context;
        this.type = type;
        this.fileName = fileName;
    }

    public abstract Gson getGson();

    public abstract T loadData() throws DatabaseException;

    /**
     * Stores database data in file together with its version
     * @param data Database data
     * @throws DatabaseException when writing the file fails
     */
    public void saveData(T data) throws DatabaseException {
        VersionedDatabase versionedDatabase = new VersionedDatabase();
        versionedDatabase.databaseVersion = version;
        // The data is serialized to a string first and then serialized again as the envelope's
        // database field.
        versionedDatabase.database = getGson().toJson(data);

        String stringData = getGson().toJson(versionedDatabase);

        saveStringDataToFile(stringData);
    }

    public void delete() {
        // Only the file is removed; the version in memory keeps its last value.
        context.deleteFile(fileName);
    }

    /**
     * Get database version
     * @return Version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Set database version
     * @param version Version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns null when the file does not exist. Any other I/O or parse error is wrapped in
     * DatabaseException. Loading also updates the version as a side effect.
     */
    public T loadDataFromFile() throws DatabaseException {

        try {
            try (FileInputStream fileInputStream = context.openFileInput(fileName)) {
                return parseData(fileInputStream);
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException | JsonParseException e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * Refreshes only the version. A missing file is logged, other errors are printed and
     * swallowed, and in both cases the version stays as it was.
     */
    public void loadVersionFromFile() {
        try {
            try (FileInputStream fileInputStream = context.openFileInput(fileName)) {
                loadVersionedStringData(fileInputStream);
            }
        } catch (FileNotFoundException e) {
            Logger.d(TAG, "File not found: " + fileName);
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
    }

    private T parseData(InputStream fileInputStream) throws IOException {

        String stringData = loadVersionedStringData(fileInputStream);
        // The unwrapped string is parsed with the subclass's full generic type.
        return getGson().fromJson(stringData, type);
    }

    private String loadVersionedStringData(InputStream fileInputStream) throws IOException {

        String stringData = loadStringDataFromStream(fileInputStream);

        // Detection is a plain substring test on the whole file text, not a JSON field lookup.
        if (stringData.contains(VERSION_KEY)) {
            VersionedDatabase versionedDatabase = getGson().fromJson(stringData, VersionedDatabase.TYPE);
            version = versionedDatabase.databaseVersion;
            stringData = versionedDatabase.database;
        }

        return stringData;
    }

    private String loadStringDataFromStream(InputStream fileInputStream) throws IOException {

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            // Every line, the last included, ends with "\n", so original line endings are not
            // kept. JSON parsing is not affected.
            sb.append(line).append("\n");
        }
        return sb.toString();
    }

    private void saveStringDataToFile(String data) throws DatabaseException {

        try {
            // MODE_PRIVATE replaces any existing file content rather than appending to it.
            try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                fos.write(data.getBytes());
            }
        } catch (IOException e) {
            throw new DatabaseException(e);
        }
    }

    private static class VersionedDatabase {
        /**
         * The field name in the file is the value of VERSION_KEY, so files written by saveData
         * match the substring check on load.
         */
        static Type TYPE = new TypeToken<VersionedDatabase>() {}.getType();

        @SerializedName(VERSION_KEY) String databaseVersion;
        String database;
    }

    static class AnnotationExclusionStrategy implements ExclusionStrategy {

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Skips any field marked with the Exclude annotation when a Gson is built with this
            // strategy, and never skips a whole class.
            return f.getAnnotation(Exclude.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

}
