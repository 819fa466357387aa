/*
 * Serialises the keys of every network into one JSON string, with a net key entry per subnet, an
 * app key entry per group, a device key entry per node, and the current IV index. export walks
 * networks, then subnets, then each subnet's groups and nodes, and hands each entry to the create
 * helpers. Any failure is logged and rethrown as ExportKeysException. Key bytes are converted with
 * Utils.convertByteToNoSpacesHex, and indices and addresses are written as strings. A group or
 * node listed by several subnets produces one entry per subnet that lists it.
 */
package com.belrinor.bluetoothmesh.adk.export_data;

import androidx.annotation.VisibleForTesting;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.adapters.IvIndexAdapter;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportKeys {
    private static final String TAG = ExportKeys.class.getSimpleName();

    /**
     * These field names are shared by the net and app key entries, and the value field is also
     * reused for device keys.
     */
    private static final String INDEX_KEY = "index";
    private static final String VALUE_KEY = "value";
    private static final String OLD_VALUE_KEY = "oldValue";

    /**
     * The set is kept by reference rather than copied, so its contents at the time export runs
     * decide the output.
     */
    private final Set<Network> networks;

    public ExportKeys(Set<Network> networks) {
        Logger.v(TAG, ("ExportKeys: " + networks));
        this.networks = networks;
    }

    public String export() throws ExportKeysException {
        Logger.d(TAG, "keys export: begin");
        final JSONArray netKeyArray = new JSONArray();
        final JSONArray appKeyArray = new JSONArray();
        final JSONArray devKeyArray = new JSONArray();

        try {
            for (Network network : networks) {
                for (Subnet s : network.getSubnets()) {
                    netKeyArray.put(createNetKey(s));
                    for (Group g : s.getGroups()) {
                        appKeyArray.put(createAppKey(g));
                    }
                    for (Node n : s.getNodes()) {
                        devKeyArray.put(createDevKey(n));
                    }
                }
            }
            final JSONObject returnJson = new JSONObject();
            returnJson.put("netKeys", netKeyArray);
            returnJson.put("devKeys", devKeyArray);
            returnJson.put("appKeys", appKeyArray);
            // The IV index comes from the adapter singleton rather than from the networks, so the
            // whole export carries one value.
            returnJson.put("ivIndex", getIvIndexAdapter().getCurrentIndex());
            Logger.d(TAG, "keys export: success");
            return returnJson.toString();
        } catch (Exception e) {
            Logger.e(TAG, "keys export: error", e);
            throw new ExportKeysException(e);
        }
    }

    JSONObject createNetKey(Subnet s) throws JSONException {
        Logger.v(TAG, "createNetKey: " + s);
        final JSONObject json = new JSONObject();
        final NetKey netKey = s.getNetKey();
        // A subnet without a net key still adds an entry to the array, as an empty object {}.
        if (netKey != null) {
            json.put(INDEX_KEY, String.valueOf(netKey.getKeyIndex()));
            json.put(VALUE_KEY, Utils.convertByteToNoSpacesHex(netKey.getKey()));
            // oldValue is written only while an old key is present; otherwise the field is absent
            // from the entry.
            if (netKey.getOldKey() != null)
                json.put(OLD_VALUE_KEY, Utils.convertByteToNoSpacesHex(netKey.getOldKey()));
        }
        return json;
    }

    JSONObject createAppKey(Group g) throws JSONException {
        Logger.v(TAG, "createAppKey: " + g);
        final JSONObject json = new JSONObject();
        // boundNetKeyIndex ties the app key to the net key of the group's own subnet, and is left
        // out if that subnet or its net key is null.
        if (g.getSubnet() != null) {
            final NetKey netKey = g.getSubnet().getNetKey();
            if (netKey != null) {
                json.put("boundNetKeyIndex", String.valueOf(netKey.getKeyIndex()));
            }
        }
        final AppKey appKey = g.getAppKey();
        if (appKey != null) {
            json.put(INDEX_KEY, String.valueOf(appKey.getKeyIndex()));
            json.put(VALUE_KEY, Utils.convertByteToNoSpacesHex(appKey.getKey()));
            if (appKey.getOldKey() != null)
                json.put(OLD_VALUE_KEY, Utils.convertByteToNoSpacesHex(appKey.getOldKey()));
        }
        return json;
    }

    JSONObject createDevKey(Node n) throws JSONException {
        Logger.v(TAG, "createDevKey: " + n);
        final JSONObject json = new JSONObject();
        // Each field is added only when its source is non-null, so a device key entry can lack any
        // of them.
        if (n.getPrimaryElementAddress() != null)
            json.put("primaryAddress", n.getPrimaryElementAddress().toString());
        if (n.getDevKey() != null)
            json.put(VALUE_KEY, Utils.convertByteToNoSpacesHex(n.getDevKey().getKey()));
        if (n.getUuid() != null)
            json.put("uuid", Utils.convertByteToNoSpacesHex(n.getUuid()));
        return json;
    }

    /**
     * Package-private seam so that tests can supply another adapter in place of the singleton.
     */
    @VisibleForTesting
    IvIndexAdapter getIvIndexAdapter() {
        return IvIndexAdapter.getInstance();
    }
}
