package com.belrinor.bluetoothmesh.adk.configuration_control.iv_index;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.internal.adapters.IvIndexAdapter;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

/**
 * A Control class providing means to work with the IV Index on the node.
 */
public class IvIndexControl {

    /**
     * Set the recovery state for IV Index procedure
     *
     * @param enabled "true" means that node is in IV Index recovery mode, "false" means that IV Index recovery mode is disabled.
     */
    public void setRecoveryModeEnabled(boolean enabled) throws BluetoothMeshException {
        // Every setter wraps ApiException in BluetoothMeshException, so only the public exception
        // type reaches callers.
        try {
            getAdapter().setRecoveryModeState(enabled);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    /**
     * Check the recovery state of IV Index procedure
     *
     * @return "true" means that node is in IV Index recovery mode, "false" means that IV Index recovery mode is disabled.
     */
    public boolean isRecoveryModeEnabled() {
        return getAdapter().getRecoveryModeState();
    }

    /**
     * Set the test state of IV Update procedure
     *
     * @param enabled "true" means that node is in IV Index Update test mode, "false" means that IV Index Update test mode is disabled.
     */
    public void setUpdateTestModeEnabled(boolean enabled) throws BluetoothMeshException {
        try {
            getAdapter().setUpdateTestModeState(enabled);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    /**
     * Check the test state of IV Update procedure
     *
     * @return "true" means that node is in IV Index Update test mode, "false" means that IV Index Update test mode is disabled.
     */
    public boolean isUpdateTestModeEnabled() {
        return getAdapter().getUpdateTestModeState();
    }

    /**
     * Set the IV Index to a specific value.
     *
     * @param ivIndex "0" is min value, "0xFFFFFFFF" is max value.
     */
    public void setValue(int ivIndex) throws BluetoothMeshException {
        // The IV Index is an unsigned 32-bit value held in an int. Values above 0x7FFFFFFF are
        // passed as negative ints, so 0xFFFFFFFF is -1.
        try {
            getAdapter().setCurrentIndex(ivIndex);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    /**
     * Get the IV Index currently set.
     *
     * @return IV Index value.
     */
    public int getValue() {
        // The result is unsigned in the same way. Use Integer.toUnsignedLong to read it, so that
        // -1 becomes 4294967295.
        return getAdapter().getCurrentIndex();
    }

    /**
     * Set the handler that is called when the recovery is needed.
     * Note:
     * This is intended for use by provisioner applications.
     *
     * @param ivIndexRecoveryNeededHandler handler called when the recovery is needed.
     */
    public void setRecoveryNeededHandler(@NonNull IvIndexRecoveryNeededHandler ivIndexRecoveryNeededHandler) {
        getAdapter().setRecoveryNeededHandler(ivIndexRecoveryNeededHandler);
    }

    /**
     * Set the handler that is called when the IV Index is updated.
     * Note:
     * This is intended for use by provisioner applications.
     *
     * @param ivUpdateHandler that is called when IV Index Update occurs.
     */
    public void setUpdateHandler(@NonNull IvUpdateHandler ivUpdateHandler) {
        getAdapter().setUpdateHandler(ivUpdateHandler);
    }

    /**
     * Request the IV Index Update procedure.
     */
    public void requestUpdate() throws BluetoothMeshException {
        try {
            getAdapter().requestUpdate();
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    /**
     * Each call fetches the shared singleton, so all IvIndexControl instances act on the same IV
     * Index state. Tests can override this method to supply another adapter.
     */
    @VisibleForTesting
    IvIndexAdapter getAdapter() {
        return IvIndexAdapter.getInstance();
    }
}
