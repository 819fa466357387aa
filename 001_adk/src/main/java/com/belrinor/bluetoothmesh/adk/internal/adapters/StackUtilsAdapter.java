/*
 * Answers address and proxy-advertisement questions by forwarding to the low-level Stack and
 * Provisioner, fetched from BluetoothMeshImpl on each call. It resolves a device UUID to its mesh
 * address through the provisioner's device database and reads local element addresses. It also
 * checks advertising data against the network, against a single node, or against a given network
 * key. Every operation except the UUID lookup is passed to forceRunnableInMainThread on a new
 * MainThreadRunner.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceMatchResult;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.connectable_device.ConnectableDeviceMatchResultImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.NoExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.MatchResult;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;
import com.belrinor.bluetoothmesh.adk_low.ProvisionerDeviceInfo;
import com.belrinor.bluetoothmesh.adk_low.Stack;

public class StackUtilsAdapter {

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    Provisioner getProvisioner() {
        return BluetoothMeshImpl.getInstance().getMesh().getProvisioner();
    }

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    /**
     * Runs directly on the calling thread, not through the runner; deviceIdentityMatches calls it
     * from inside its callable. Any ApiException from the database lookup propagates to the
     * caller.
     */
    public int addressByDeviceUUID(byte[] uuid) throws ApiException {
        ProvisionerDeviceInfo provisionerDeviceInfo = getProvisioner().mesh_provisioner_ddb_get(uuid);
        return provisionerDeviceInfo.getMeshAddress();
    }

    /**
     * Method for checking if network ID matches particular node
     *
     * @param advertisementData advertisement data
     * @param deviceUuid device UUID
     * @return true if advertisement and device keys match
     */
    public boolean deviceIdentityMatches(final byte[] deviceUuid, final byte[] advertisementData) throws ApiException {
        return getMainThreadRunner().forceRunnableInMainThread(new ApiExceptionThrowingCallable<Boolean>() {
            @Override
            public Boolean call() throws ApiException {
                // The UUID is resolved to an address first, so an ApiException from that lookup
                // leaves the callable before any advertisement comparison runs.
                return getStack().mesh_stack_proxy_service_network_match_for_address(addressByDeviceUUID(deviceUuid), advertisementData);
            }
        });
    }

    public int getLocalAddress(final int elementIndex) {
        return getMainThreadRunner().forceRunnableInMainThread(new NoExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() {
                return getStack().mesh_stack_element_addr(elementIndex);
            }
        });
    }

    public ConnectableDeviceMatchResult getNetworkMatchResult(final int address, final byte[] advertisingData) throws InterruptedException {
        // The result object is created here and filled from inside the runnable; its network index
        // and match fields are set only once that runnable has run.
        final ConnectableDeviceMatchResultImpl connectableDeviceMatchResult = new ConnectableDeviceMatchResultImpl();

        getMainThreadRunner().forceRunnableInMainThread(new Runnable() {
            @Override
            public void run() {

                // Only the key index and the match value are copied from the low-level MatchResult
                // into the public result type.
                MatchResult matchResult = getStack().mesh_stack_proxy_service_network_match(address, advertisingData);

                connectableDeviceMatchResult.setNetworkIndex(matchResult.getKeyIndex());
                connectableDeviceMatchResult.setMatchResult(matchResult.getMatch());
            }
        });

        return connectableDeviceMatchResult;
    }

    /**
     * Matches against a network key passed in by the caller, not against an address as the other
     * match methods do; no ApiException is declared, so the NoExceptionThrowing callable is used.
     */
    public boolean doesNetKeyMatch(final byte[] netKey, final byte[] advertisingData) {
        return getMainThreadRunner().forceRunnableInMainThread(new NoExceptionThrowingCallable<Boolean>() {
            @Override
            public Boolean call() {
                return getStack().mesh_stack_proxy_service_network_match_key(netKey, advertisingData);
            }
        });
    }
}
