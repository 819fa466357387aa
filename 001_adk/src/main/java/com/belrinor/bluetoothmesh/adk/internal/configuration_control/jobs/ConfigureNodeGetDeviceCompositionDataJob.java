/*
 * Asks a node for one page of its device composition data and, when the reply arrives, stores the
 * parsed result on the node. The visitor dispatches the job via accept and reads the requested
 * page through getPage. The reply comes through one of the two handleResult overloads, and timeout
 * reuses the ErrorType overload.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import androidx.annotation.NonNull;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.GetDeviceCompositionDataCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.dcd.DeviceCompositionDataImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetDeviceCompositionDataJob extends ConfigureNodeJobBase {

	private int page;
	private final GetDeviceCompositionDataCallback callback;

	public ConfigureNodeGetDeviceCompositionDataJob(final NodeImpl node, final int page, final GetDeviceCompositionDataCallback callback) {
		super(node);
		this.page = page;
		this.callback = callback;
	}

	@Override
	public void accept(final FlowControlVisitor visitor) {
		visitor.getConfigurationControlVisitor().visit(this);
	}

	@Override
	public void timeout() {
		handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
	}

	@Override
	public FlowControlVisitable cloneVisitable() {
		// The copy asks for the same page and reports to the same callback.
		return new ConfigureNodeGetDeviceCompositionDataJob(getNode(), page, callback);
	}

	public int getPage() {
		return page;
	}

	/**
	 * Builds the composition-data object and the element array from the same bytes, then stores
	 * the composition data unconditionally. Elements are written only when the node has none yet,
	 * so existing elements are kept. The callback still receives the freshly parsed array in
	 * either case. updateDatabase runs before success is reported.
	 */
	public void handleResult(@NonNull final byte[] data) {
		final DeviceCompositionDataImpl deviceCompositionData = new DeviceCompositionDataImpl(data);
		final ElementImpl[] elements = getNode().parseElements(data);

		getNode().setDeviceCompositionData(deviceCompositionData);

		if (getNode().getElements() == null) {
			getNode().setElements(elements);
		}

		updateDatabase();

		callback.success(getNode(), deviceCompositionData, elements);
	}

	public void handleResult(@NonNull final ErrorType errorType) {
		callback.error(getNode(), errorType);
	}

	public GetDeviceCompositionDataCallback getCallback() {
		return callback;
	}
}
