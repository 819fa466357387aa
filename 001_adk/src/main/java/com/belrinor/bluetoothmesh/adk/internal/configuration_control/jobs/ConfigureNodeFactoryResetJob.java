/*
 * Carries a factory-reset request for one node through the flow-control visitor and reports the
 * outcome through a FactoryResetCallback. The visitor dispatches the job via accept, and the
 * outcome later arrives through handleSuccess or handleError; timeout feeds into handleError. On
 * success the node is first removed from the network's scenes and then from the network itself,
 * and success is reported only after both steps.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.FactoryResetCallback;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.scene.SceneChangeException;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeFactoryResetJob extends ConfigureNodeJobBase {

	/**
	 * Starts as a no-op callback, so a job built without one can still report results without null
	 * checks.
	 */
	private FactoryResetCallback callback = new DefaultCallback();

	public ConfigureNodeFactoryResetJob(final NodeImpl node) {
		super(node);
	}

	/**
	 * Chains to the single-argument constructor, then replaces the default callback.
	 */
	public ConfigureNodeFactoryResetJob(final NodeImpl node, @NonNull final FactoryResetCallback callback) {
		this(node);
		this.callback = callback;
	}

	@Override
	public void accept(final FlowControlVisitor visitor) {
		visitor.getConfigurationControlVisitor().visit(this);
	}

	@Override
	public void timeout() {
		handleError(new ErrorType(ErrorType.TYPE.TIMEOUT));
	}

	/**
	 * The copy shares the same node and callback objects rather than duplicating them.
	 */
	@Override
	public FlowControlVisitable cloneVisitable() {
		return new ConfigureNodeFactoryResetJob(getNode(), callback);
	}

	public void handleError(final ErrorType errorType) {
		callback.error(getNode(), errorType);
	}

	/**
	 * If the node has no network, removal is skipped and success is reported directly. A
	 * DatabaseException or SceneChangeException from either removal reports
	 * CANNOT_SAVE_TO_DATABASE and returns early, so success is not reported after a failed
	 * removal. If scene removal throws, removeNode is not reached.
	 */
	public void handleSuccess() {
		final NetworkImpl network = getNode().getNetworkImpl();
		if (network != null) {
			try {
				network.removeNodeFromScenes(getNode());
				network.removeNode(getNode());
			} catch (DatabaseException | SceneChangeException e) {
				callback.error(getNode(), new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
				return;
			}
		}
		callback.success(getNode());
	}

	public FactoryResetCallback getCallback() {
		return callback;
	}

	public void setCallback(final FactoryResetCallback callback) {
		this.callback = callback;
	}

	/**
	 * Ignores both outcomes; used when no caller callback was given.
	 */
	private static class DefaultCallback implements FactoryResetCallback {
		@Override
		public void success(final Node node) {
		}

		@Override
		public void error(final Node node, final ErrorType errorType) {
		}
	}
}
