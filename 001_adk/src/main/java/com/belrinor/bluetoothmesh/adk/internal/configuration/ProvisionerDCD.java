/*
 * Holds the provisioner's local vendor models and serializes them into one flat byte array, one
 * company-model identifier pair after another in list order.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration;

import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.List;

public class ProvisionerDCD {
	private final List<LocalVendorModel> localVendorModels;

	public ProvisionerDCD(List<LocalVendorModel> localVendorModels) {
		this.localVendorModels = localVendorModels;
	}

	public List<LocalVendorModel> getLocalVendorModels() {
		return localVendorModels;
	}

	// Each vendor model takes 4 bytes: company identifier followed by model identifier
	public byte[] getProvisionerDCD() {
		// Sized at four bytes per model, so three models give 12 bytes and an empty list gives an
		// empty array.
		byte[] provisionerDCD = new byte[localVendorModels.size() * 4];

		int index = 0;
		for (LocalVendorModel localVendorModel : localVendorModels) {
			byte[] companyIdentifier = Utils.convertIntToUint16(localVendorModel.getCompanyIdentifier());
			byte[] modelIdentifier = Utils.convertIntToUint16(localVendorModel.getAssignedModelIdentifier());

			System.arraycopy(companyIdentifier, 0, provisionerDCD, index, companyIdentifier.length);
			// The index moves by the lengths actually copied, which keeps the pairs packed with no
			// gaps.
			index += companyIdentifier.length;

			System.arraycopy(modelIdentifier, 0, provisionerDCD, index, modelIdentifier.length);
			index += modelIdentifier.length;
		}

		return provisionerDCD;
	}
}
