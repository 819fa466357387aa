/*
 * Asks a friend node for the poll timeout it keeps for a given low power node and reports the
 * integer through an optional LpnPollTimeoutCallback. The friend is the node given to the base
 * class and returned by getNode, while the low power node is held separately. Both nodes are
 * handed back in every callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.LpnPollTimeoutCallback;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetLpnPollTimeoutJob extends ConfigureNodeJobBase {

	@NonNull
	private Node lowPowerNode;
	@Nullable
	private LpnPollTimeoutCallback callback;

	public ConfigureNodeGetLpnPollTimeoutJob(@NonNull final NodeImpl friendNode,
											 @NonNull final Node lowPowerNode,
											 @Nullable final LpnPollTimeoutCallback callback) {

		super(friendNode);
		this.lowPowerNode = lowPowerNode;
		this.callback = callback;
	}

	@Override
	public void accept(@NonNull FlowControlVisitor visitor) {
		visitor.getConfigurationControlVisitor().visit(this);
	}

	@Override
	public void timeout() {
		handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
	}

	@NonNull
	@Override
	public ConfigureNodeGetLpnPollTimeoutJob cloneVisitable() {
		return new ConfigureNodeGetLpnPollTimeoutJob(getNode(), lowPowerNode, callback);
	}

	/**
	 * With no callback the value is dropped silently, and nothing is stored on either node.
	 */
	public void handleResult(int value) {
		if (callback != null)
			callback.success(getNode(), lowPowerNode, value);
	}

	/**
	 * Follows the same null-callback rule as the success overload, so a timeout with no callback
	 * has no effect.
	 */
	public void handleResult(@NonNull final ErrorType errorType) {
		if (callback != null)
			callback.error(getNode(), lowPowerNode, errorType);
	}

	@NonNull
	public Node getLowPowerNode() {
		return lowPowerNode;
	}
}
