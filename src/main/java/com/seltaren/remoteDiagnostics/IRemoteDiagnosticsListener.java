/*
 * Declares the callback that receives each decoded remote diagnostics command document.
 */
package com.seltaren.remoteDiagnostics;

import com.seltaren.foundation.utils.ECContainer;

public interface IRemoteDiagnosticsListener {
	public void handleRemoteDiagnosticsRequest(ECContainer document);
}
