/*
 * Persists a map from integer keys to MeshDatabase.StorageData in the file storage.json through
 * the StorageBase JSON envelope. loadData turns a missing file into an empty map, so callers never
 * get null. Read and parse errors still surface as DatabaseException.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.database.MeshDatabase;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PersistentStorage extends StorageBase<HashMap<Integer, MeshDatabase.StorageData>> {

    public static final String FILE_NAME = "storage.json";
    /**
     * Gson needs the full parameterized type to rebuild the map with StorageData values, which is
     * why the TypeToken subclass captures it.
     */
    private static final Type TYPE = new TypeToken<HashMap<Integer, MeshDatabase.StorageData>>() {}.getType();

    public PersistentStorage(Context context) {
        super(context, TYPE, FILE_NAME);
    }

    @Override
    public Gson getGson() {
        return new Gson();
    }

    @Override
    public HashMap<Integer, MeshDatabase.StorageData> loadData() throws DatabaseException {
        HashMap<Integer, MeshDatabase.StorageData> result = loadDataFromFile();
        if (result == null) {
            result = new HashMap<>();
        }
        return result;
    }
}
