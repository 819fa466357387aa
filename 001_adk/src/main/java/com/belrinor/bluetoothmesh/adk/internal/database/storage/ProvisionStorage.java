/*
 * Persists the list of ProvisionDatabaseDump records in prvStorage.json through StorageBase.
 * loadData returns an empty list when the file is missing, which lets the migration test isEmpty
 * without a null check. Read or parse failures throw DatabaseException.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk_low.ProvisionDatabaseDump;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProvisionStorage extends StorageBase<List<ProvisionDatabaseDump>> {

    private static final String FILE_NAME = "prvStorage.json";

    /**
     * Captures the full generic list type so Gson builds ProvisionDatabaseDump elements.
     */
    private static final Type TYPE = new TypeToken<List<ProvisionDatabaseDump>>() {}.getType();

    public ProvisionStorage(Context context) {
        super(context, TYPE, FILE_NAME);
    }

    @Override
    public Gson getGson() {
        return new Gson();
    }

    @Override
    public List<ProvisionDatabaseDump> loadData() throws DatabaseException {
        List<ProvisionDatabaseDump> result = loadDataFromFile();
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }
}
