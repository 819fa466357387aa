/*
 * Device key whose getKey reads the current bytes from StackKeys by index instead of returning the
 * bytes held in BaseKey. Each instance also carries a UUID for its database record.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.keys;

import com.google.gson.annotations.SerializedName;
import com.belrinor.bluetoothmesh.adk.data_model.key.DevKey;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;

import java.util.UUID;

public class DevKeyImpl extends BaseKey implements DevKey {

    /**
     * Gson writes this field as databaseUuid and also accepts uuid_database when reading.
     */
    @SerializedName(value = "databaseUuid", alternate = "uuid_database")
    private UUID databaseUuid = UUID.randomUUID();

    public DevKeyImpl(byte[] key, int keyIndex) {
        super(key, keyIndex);
    }
    public DevKeyImpl(BaseKey baseKey) {
        super(baseKey);
    }

    @Override
    public byte[] getKey() {
        return StackKeys.getInstance().getCurrentDevKey(getKeyIndex());
    }

    @Override
    public int getKeyIndex() {
        return super.getKeyIndex();
    }
}
