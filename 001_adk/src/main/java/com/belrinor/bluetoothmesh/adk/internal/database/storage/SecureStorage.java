/*
 * Persists a map from integer keys to lists of MeshDatabase.SecureStorageData in ssStorage.json
 * through the StorageBase versioned JSON envelope. A missing file loads as an empty map instead of
 * null. I/O and JSON errors are raised as DatabaseException by the shared loader.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.database.MeshDatabase;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class SecureStorage extends StorageBase<HashMap<Integer, List<MeshDatabase.SecureStorageData>>> {

    private static final String FILE_NAME = "ssStorage.json";
    /**
     * The nested generic type is kept in full so Gson can rebuild each list with SecureStorageData
     * elements.
     */
    private static final Type TYPE = new TypeToken<HashMap<Integer, List<MeshDatabase.SecureStorageData>>>() {}.getType();

    public SecureStorage(Context context) {
        super(context, TYPE, FILE_NAME);
    }

    @Override
    public Gson getGson() {
        return new Gson();
    }

    @Override
    public HashMap<Integer, List<MeshDatabase.SecureStorageData>> loadData() throws DatabaseException {
        HashMap<Integer, List<MeshDatabase.SecureStorageData>> result = loadDataFromFile();
        if (result == null) {
            result = new HashMap<>();
        }
        return result;
    }
}
