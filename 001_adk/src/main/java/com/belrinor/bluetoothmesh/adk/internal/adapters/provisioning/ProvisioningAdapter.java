/*
 * Links the low-level provisioning layer to SDK callers. Provisioning and GATT-service-event
 * requests are posted to a handler thread, and the low-level callbacks are routed back to the
 * caller's DeviceProvisionerCallback. Callbacks sit in a concurrent map keyed by
 * UUID.nameUUIDFromBytes of the device's raw UUID bytes, so the same bytes always give the same
 * key. An entry is added when provisioning is requested, read by the OOB callbacks and removed
 * when the session ends. The low-level device provisioner is created lazily on first use and then
 * reused.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.provisioning;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.DevKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerOOB;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.DeviceProvisioner;
import com.belrinor.bluetoothmesh.adk_low.OOBAuthCallback;
import com.belrinor.bluetoothmesh.adk_low.OOBAuthCallbackNative;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;
import com.belrinor.bluetoothmesh.adk_low.ProvisionerDeviceInfo;
import com.belrinor.bluetoothmesh.adk_low.ProvisionerDeviceKeys;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The low-level callback interface is written fully qualified because the nested interface of the
 * same name shadows it inside this class.
 */
public class ProvisioningAdapter implements com.belrinor.bluetoothmesh.adk_low.DeviceProvisionerCallback, OOBAuthCallback {

    private static final String TAG = ProvisioningAdapter.class.getSimpleName();

    /**
     * Created eagerly when the class loads. The constructor needs the Android main looper, so
     * loading the class requires an Android runtime.
     */
    private static final ProvisioningAdapter provisioningAdapter = new ProvisioningAdapter();

    private final OOBAuthCallbackNative oobAuthCallbackNative;

    private DeviceProvisioner deviceProvisioner;

    private Handler uiThreadHandler;

    public static ProvisioningAdapter getInstance(){
        return provisioningAdapter;
    }

    /**
     * Logs the name-based UUID that is used as the map key, not the raw bytes. nameUUIDFromBytes
     * hashes the input, so the logged value cannot be turned back into those bytes.
     */
    private static void showUnknownUUIDMessage(byte[] uuid) {
        Logger.e(TAG, "Unknown UUID: "+UUID.nameUUIDFromBytes(uuid));
    }

    /**
     * getProvisionerOOB may return null; every OOB request for that device is then silently
     * ignored.
     */
    public interface DeviceProvisionerCallback {
        void success(DevKeyImpl devKey, ProvisionerDeviceInfo deviceInfo);
        void error(ErrorType error);
        ProvisionerOOB getProvisionerOOB();
    }
    public interface SetGattServiceEventCallback {
        void success();
        void error(ErrorType error);
    }


    /**
     * The put for a device replaces any callback still registered under the same derived UUID.
     */
    ConcurrentHashMap<UUID, DeviceProvisionerCallback> callbacks = new ConcurrentHashMap<>();

    public ProvisioningAdapter(){

        // Work is posted to the main thread unless setUserThread replaces this handler.
        uiThreadHandler = new Handler(Looper.getMainLooper());

        oobAuthCallbackNative = new OOBAuthCallbackNative(this);
    }

    /**
     * Only posts made after this call use the new handler; runnables already queued stay on the
     * old one.
     */
    void setUserThread(Handler uiThreadHandler){
        this.uiThreadHandler = uiThreadHandler;
    }

    Provisioner getProvisioner() {
        return BluetoothMeshImpl.getInstance().getMesh().getProvisioner();
    }

    /**
     * Synchronized so that concurrent first callers create just one device provisioner. This
     * adapter is passed in as its low-level callback.
     */
    synchronized DeviceProvisioner getDeviceProvisioner(){
        if(deviceProvisioner == null) {
            deviceProvisioner = BluetoothMeshImpl.getInstance().getMesh().createDeviceProvisioner(this);
        }
        return deviceProvisioner;
    }

    public void provisionDevice(final int handle,
                                final byte[] uuid,
                                final int net_key_index,
                                final DeviceProvisionerCallback callback){

        // The callback is registered synchronously, before the work is posted, so it is already in
        // the map when low-level callbacks for this device arrive.
        callbacks.put(UUID.nameUUIDFromBytes(uuid), callback);

        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Deletes any existing database entry for this UUID before provisioning. Failures
                // are swallowed by removeNodeFromMeshDatabase.
                removeNodeFromMeshDatabase(uuid);

                try {
                    // The bearer is fixed to GATT; the provisioner's own network key index selects
                    // the subnet.
                    getDeviceProvisioner().mesh_provisioner_provision_device(Provisioner.Bearer.GATT, handle, uuid, net_key_index);
                } catch (ApiException exception) {
                    callback.error(new ErrorType(exception));
                }

            }
        });

    }

    public void provisionDeviceWithAddress(final int handle,
                                           final byte[] uuid,
                                           final int address,
                                           final int elements,
                                           final int attention_timer,
                                           final int net_key_index,
                                           final DeviceProvisionerCallback callback){
        // Works like provisionDevice but also passes the unicast address, the element count and
        // the attention timer to the low-level call.
        callbacks.put(UUID.nameUUIDFromBytes(uuid), callback);

        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                removeNodeFromMeshDatabase(uuid);

                try {
                    getDeviceProvisioner().mesh_provisioner_provision_device_with_address(Provisioner.Bearer.GATT, handle, uuid,address,elements,attention_timer, net_key_index);
                } catch (ApiException exception) {
                    callback.error(new ErrorType(exception));
                }
            }
        });
    }

    public void setGattServiceEvent(final byte[] uuid,
                                    final int oob,
                                    final byte[] source_addr,
                                    final int source_addr_type,
                                    final SetGattServiceEventCallback callback){
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    getProvisioner().mesh_provisioner_gatt_service_event(uuid,oob,source_addr,source_addr_type);

                    // success runs only when the low-level call returns without throwing. Both
                    // outcomes are reported on the handler thread.
                    callback.success();
                } catch (ApiException exception) {
                    callback.error(new ErrorType(exception));
                }
            }
        });
    }

    // Listener interface
    public void cb_mesh_prov_prv_session_start(byte[] uuid) {

    }

    public void cb_mesh_prov_prv_session_end(final byte[] uuid, final int status) {

        // remove rather than get, so each session end reaches its callback once; later events for
        // the same UUID are logged as unknown.
        final DeviceProvisionerCallback callback = callbacks.remove(UUID.nameUUIDFromBytes(uuid));
        if (callback == null){
            showUnknownUUIDMessage(uuid);
            return;
        }

        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // A non-zero status means failure: the partially written database entry is deleted
                // before the error is reported with that status.
                if( status != 0){
                    removeNodeFromMeshDatabase(uuid);

                    callback.error(new ErrorType(status));
                }
                else{
                    try {
                        Logger.d("BluetoothMesh", "get device info" );
                        // Device info is looked up by UUID. Its mesh address is then used to fetch
                        // the keys, and the dev key is built from the key bytes and index. An
                        // ApiException at any step goes to error.
                        ProvisionerDeviceInfo provisionerDeviceInfo = getProvisioner().mesh_provisioner_ddb_get(uuid);
                        Logger.d("BluetoothMesh", "get device keys" );
                        ProvisionerDeviceKeys provisionerDeviceKeys = getProvisioner().mesh_provisioner_ddb_keys_by_addr(provisionerDeviceInfo.getMeshAddress());
                        Logger.d("BluetoothMesh", "create dev keys" );
                        DevKeyImpl devKey = new DevKeyImpl(provisionerDeviceKeys.getDev_key(), provisionerDeviceKeys.getDevkey_index());
                        callback.success(devKey, provisionerDeviceInfo);
                    } catch (ApiException e) {
                        callback.error(new ErrorType(e));
                    }
                }
            }
        });
    }

    /**
     * The OOB request callbacks run on the calling thread rather than being posted. They use get
     * so the entry survives until session end, and an ApiException from the OOB handler propagates
     * to the caller.
     */
    public void cb_mesh_prov_prv_oob_pkey_request(byte[] uuid, int algorithm, int oob_pkey_type) throws ApiException {
        UUID uuidKey = UUID.nameUUIDFromBytes(uuid);
        DeviceProvisionerCallback callback = callbacks.get(uuidKey);
        if (callback == null){
            showUnknownUUIDMessage(uuid);
            return;
        }

        if (callback.getProvisionerOOB() == null) {
            return;
        }
        callback.getProvisionerOOB().oobPublicKeyRequest(uuid, algorithm, oob_pkey_type);
    }

    public void cb_mesh_prov_prv_output_oob_request(byte[] uuid, int output_action, int output_size ) throws ApiException {
        UUID uuidKey = UUID.nameUUIDFromBytes(uuid);
        DeviceProvisionerCallback callback = callbacks.get(uuidKey);
        if (callback == null){
            showUnknownUUIDMessage(uuid);
            return;
        }

        if (callback.getProvisionerOOB() == null) {
            return;
        }
        // The raw output action int is converted to the enum with fromInt before being handed on.
        callback.getProvisionerOOB().outputRequest(uuid, ProvisionerOOB.OUTPUT_ACTIONS.fromInt(output_action), output_size);
    }

    public void cb_mesh_prov_prv_oob_auth_request(byte[] uuid) throws ApiException {
        UUID uuidKey = UUID.nameUUIDFromBytes(uuid);
        DeviceProvisionerCallback callback = callbacks.get(uuidKey);
        if (callback == null){
            showUnknownUUIDMessage(uuid);
            return;
        }

        if (callback.getProvisionerOOB() == null) {
            return;
        }
        callback.getProvisionerOOB().authRequest(uuid);
    }

    public void cb_mesh_prov_prv_input_oob_display(byte[] uuid, int input_action, int input_size, byte[] auth_data) throws ApiException {
        UUID uuidKey = UUID.nameUUIDFromBytes(uuid);
        DeviceProvisionerCallback callback = callbacks.get(uuidKey);
        if (callback == null){
            showUnknownUUIDMessage(uuid);
            return;
        }

        if (callback.getProvisionerOOB() == null) {
            return;
        }

        // The OOB handler is notified twice: first with the raw input action int, then with the
        // enum from fromInt.
        callback.getProvisionerOOB().inputOobDisplay(uuid, input_action, input_size, auth_data);

        callback.getProvisionerOOB().inputOobDisplay(uuid, ProvisionerOOB.INPUT_ACTIONS.fromInt(input_action), input_size, auth_data);
    }

    /**
     * Any ApiException from the delete is ignored, so callers continue whether or not an entry
     * existed.
     */
    private void removeNodeFromMeshDatabase(byte[] uuid) {
        try {
            getProvisioner().mesh_provisioner_ddb_delete(uuid);
        } catch (ApiException e){
        }
    }
}
