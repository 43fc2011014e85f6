/*
 * Loads the JNI library and keeps at most one engine. create builds a VcEngine only when none
 * exists, and otherwise returns the existing one whatever arguments are passed. dispose releases
 * the engine, so the next create builds a new one.
 */
package com.pelvaro.video;

public final class VcEngineFactory {
	/**
	 * just hold an instance
	 */
	private volatile static IVcEngine _instance = null;

	/**
	 * Must run before create, since every VcEngine call that reaches native code needs this
	 * library loaded.
	 */
	public static void initialize() throws UnsatisfiedLinkError {
		try {
			System.loadLibrary("vcenginejni");
		} catch (UnsatisfiedLinkError ex) {
			throw ex;
		}
	}

	public static IVcEngine create(IVcEngineCallbackHandler callbackHandler, VcEngineConfig config) throws CitrixApiException {
		synchronized (VcEngineFactory.class) {
			if (_instance == null) {
				_instance = new VcEngine(callbackHandler, config);
			}
		}
		return _instance;
	}

	public static void dispose() throws CitrixApiException {
		synchronized (VcEngineFactory.class) {
			if (_instance != null) {
				_instance.dispose();
				_instance = null;
			}
		}
	}
}
