/*
 * Robolectric tests that start the library through MeshTestSupport.initialize. They check what the
 * start and later calls leave in the library and in StandInStack: the configuration and its
 * limits, state reloaded by a second initialize, a store that can't be parsed, clearDatabase, the
 * sequence number and its wrap count, the IV index control, and error codes passed up from the
 * stack. Each test starts the library itself. The IV index tests share a helper that records each
 * update handler call as a string.
 */
package com.belrinor.bluetoothmesh.adk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfigurationLimits;
import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.configuration_control.iv_index.IvIndexControl;
import com.belrinor.bluetoothmesh.adk.configuration_control.iv_index.IvUpdateHandler;
import com.belrinor.bluetoothmesh.adk.configuration_control.iv_index.IvUpdateState;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkCreationException;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.PersistentStorage;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.StandInStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Start and lifecycle of the library: configuration, saved state, clearDatabase, sequence number
 * and IV index, each from BluetoothMesh.initialize on the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryStartTest {

    @Test
    public void initializeKeepsTheConfigurationAndHandsItToTheStack() throws Exception {
        BluetoothMeshConfigurationLimits limits = new BluetoothMeshConfigurationLimits();
        // The replay protection list size must reach the local composition data read below.
        limits.setRplSize(100);
        BluetoothMeshConfiguration configuration = new BluetoothMeshConfiguration(
                Collections.singletonList(new LocalVendorModel(0x1234, 0x5678)), limits);

        BluetoothMesh mesh = MeshTestSupport.initialize(configuration);

        assertSame(configuration, mesh.getBluetoothMeshConfiguration());
        byte[] dcd = StandInStack.localCompositionData();
        // In composition data page 0, bytes 6 and 7 hold the replay protection list size, low byte
        // first, so 100 is stored as 0x64 then 0x00 and reassembled here.
        assertEquals(100, (dcd[6] & 0xFF) | (dcd[7] & 0xFF) << 8);
        // NumV of the element: the library's own vendor model and the configured one, which ends the data
        assertEquals(2, dcd[13]);
        // The last four bytes are the configured model, company 0x1234 then model 0x5678, each low
        // byte first: 34 12 78 56.
        assertArrayEquals(new byte[]{(byte) 0xff, 0x02, (byte) 0xcd, (byte) 0xab, 0x34, 0x12, 0x78, 0x56},
                Arrays.copyOfRange(dcd, dcd.length - 8, dcd.length));
        // The vendor model must also exist in the stack on element 0, not only in the composition
        // data.
        assertNotNull(BluetoothMeshImpl.getInstance().getMesh().getStack().mesh_stack_vendor_model(0, 0x1234, 0x5678));
    }

    @Test
    public void secondInitializeFindsTheSavedState() throws Exception {
        BluetoothMesh mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        Network network = mesh.createNetwork("Home");
        int netKeyIndex = network.getPrimarySubnet().getNetKey().getKeyIndex();
        // This is set before the restart, so a 1234 read afterwards can only come from saved
        // state.
        mesh.setSequenceNumber(1234);

        // A second initialize in the same process must reload the network, its net key and the
        // sequence number.
        mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());

        Network loaded = mesh.getNetwork(network.getUuid());
        assertEquals("Home", loaded.getName());
        assertEquals(netKeyIndex, loaded.getPrimarySubnet().getNetKey().getKeyIndex());
        // The net key must be back in the stack under the same index, not only in the data model.
        assertNotNull(StandInStack.currentKey(StandInStack.NET, netKeyIndex));
        assertEquals(1234, mesh.getSequenceNumber());
    }

    @Test
    public void aDamagedStoreFailsTheStartWithAnApiException() throws Exception {
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(PersistentStorage.FILE_NAME, Context.MODE_PRIVATE)) {
            // Unparsable content goes into the store file before the library starts.
            out.write("{damaged".getBytes());
        }

        try {
            MeshTestSupport.initialize(new BluetoothMeshConfiguration());
            fail("the store can't be read");
        } catch (ApiException e) {
            // The storage failure is wrapped: initialize throws ApiException, and its cause is the
            // DatabaseException.
            assertTrue(e.getCause() instanceof DatabaseException);
        }
    }

    @Test
    public void clearDatabaseRemovesNetworksAndStackState() throws Exception {
        BluetoothMesh mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        mesh.createNetwork("Old");
        mesh.setSequenceNumber(99);

        // Clearing empties three places at once: the networks, the net keys in the stack and the
        // sequence number.
        mesh.clearDatabase();

        assertTrue(mesh.getNetworks().isEmpty());
        assertTrue(StandInStack.keyIndexes(StandInStack.NET).isEmpty());
        assertEquals(0, mesh.getSequenceNumber());
        // The library must still work after clearing. After a restart, only this new network is
        // found, so nothing from before the clear comes back from the store.
        Network network = mesh.createNetwork("New");
        mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        assertEquals(1, mesh.getNetworks().size());
        assertEquals("New", mesh.getNetwork(network.getUuid()).getName());
    }

    @Test
    public void sequenceNumberWrapCountIsTheStacks() throws Exception {
        BluetoothMesh mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        // 0xFFFFFF is the largest 24-bit sequence number, so the next send wraps.
        mesh.setSequenceNumber(0xFFFFFF);
        // the stack sends one message with the last sequence number and wraps
        StandInStack.nextSequenceNumber(0);

        // The wrap count is compared with the stack's counter, so the library must not keep a
        // separate count.
        assertEquals(StandInStack.seqWrapCount(0), mesh.getSequenceNumberWrapCount());
    }

    /**
     * Starts the library and returns its IV index control, whose update handler adds "ivIndex state" to events.
     */
    private static IvIndexControl ivIndexControl(final List<String> events) throws Exception {
        // The IvIndexControl is created after initialize. Its handler is the only observer of
        // updates in the tests that use this helper.
        MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        IvIndexControl ivIndexControl = new IvIndexControl();
        ivIndexControl.setUpdateHandler(new IvUpdateHandler() {
            @Override
            public void handle(int ivIndex, IvUpdateState state) {
                // Each call is recorded as "ivIndex STATE", for example "6 IN_PROGRESS", so tests
                // compare plain strings.
                events.add(ivIndex + " " + state);
            }
        });
        return ivIndexControl;
    }

    @Test
    public void ivIndexUpdateRequestCallsTheUpdateHandler() throws Exception {
        final List<String> events = new ArrayList<>();
        IvIndexControl ivIndexControl = ivIndexControl(events);
        // The update test starts from IV index 5.
        ivIndexControl.setValue(5);
        assertEquals(5, ivIndexControl.getValue());

        // From index 5 the request moves the IV index to 6 and reports IN_PROGRESS. The handler is
        // called later on the main looper, hence the await.
        ivIndexControl.requestUpdate();
        MeshTestSupport.await(new MeshTestSupport.Condition() {
            @Override
            public boolean holds() {
                return !events.isEmpty();
            }
        });
        assertEquals(Collections.singletonList("6 IN_PROGRESS"), events);
        assertEquals(6, ivIndexControl.getValue());

        // the update state lasts at least 96 hours outside test mode
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(96));
        // Only the last event is checked once the 96 hours have passed, and it must show the same
        // index back in NORMAL.
        assertEquals("6 NORMAL", events.get(events.size() - 1));
    }

    @Test
    public void ivIndexRecoveryAndTestModesReachTheStack() throws Exception {
        MeshTestSupport.initialize(new BluetoothMeshConfiguration());
        IvIndexControl ivIndexControl = new IvIndexControl();

        // Both setters must pass straight through to the stack's flags.
        ivIndexControl.setRecoveryModeEnabled(true);
        ivIndexControl.setUpdateTestModeEnabled(false);
        assertTrue(StandInStack.recoveryMode);
        assertFalse(StandInStack.testMode);
        // the stack's flags, the other way round, are what the library reports
        StandInStack.recoveryMode = false;
        StandInStack.testMode = true;
        assertFalse(ivIndexControl.isRecoveryModeEnabled());
        assertTrue(ivIndexControl.isUpdateTestModeEnabled());
    }

    @Test
    public void networkLimitOfTheConfigurationStopsASecondNetwork() throws Exception {
        BluetoothMeshConfigurationLimits limits = new BluetoothMeshConfigurationLimits();
        // With a limit of one network, the second createNetwork must throw and leave the count at
        // one.
        limits.setNetworks(1);
        BluetoothMesh mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration(null, limits));
        mesh.createNetwork("First");

        try {
            mesh.createNetwork("Second");
            fail("the configuration allows one network key");
        } catch (NetworkCreationException expected) {
        }
        assertEquals(1, mesh.getNetworks().size());
    }

    @Test
    public void stackErrorsSurfaceWithTheirCode() throws Exception {
        BluetoothMesh mesh = MeshTestSupport.initialize(new BluetoothMeshConfiguration());

        try {
            // 0x1000000 is 2^24, one past the largest 24-bit value. The stack rejects it with
            // ERR_INVALID_PARAM, and that reaches the caller as the cause of a
            // BluetoothMeshException.
            mesh.setSequenceNumber(0x1000000);
            fail("a sequence number has 24 bits");
        } catch (BluetoothMeshException e) {
            assertEquals(Integer.valueOf(StandInStack.ERR_INVALID_PARAM), ((ApiException) e.getCause()).getErrorCode());
        }
        // No update handler is set on this control, and the request still runs.
        IvIndexControl ivIndexControl = new IvIndexControl();
        // The first request starts an IV update, so the second, made while it is running, must
        // fail with ERR_WRONG_STATE.
        ivIndexControl.requestUpdate();
        try {
            ivIndexControl.requestUpdate();
            fail("an IV update is already running");
        } catch (BluetoothMeshException e) {
            assertEquals(Integer.valueOf(StandInStack.ERR_WRONG_STATE), ((ApiException) e.getCause()).getErrorCode());
        }
    }
}
