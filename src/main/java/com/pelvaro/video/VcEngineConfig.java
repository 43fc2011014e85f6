/*
 * Public settings copied into the native engine by VcEngine's constructor; appPath is not read
 * there.
 */
package com.pelvaro.video;

public class VcEngineConfig {
	public String participantId;
	public String appPath;
	public int maxCpuLoad = 50;
	public int maxUpStream = 100000;
	public int maxDownStream = 100000;
	public boolean useLiveCert = true;
}
