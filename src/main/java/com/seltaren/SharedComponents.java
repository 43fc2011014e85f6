/*
 * Holds one public, initially null reference for each of several shared subsystems: chat,
 * messaging, shared spaces, settings, business cards, screen-sharing epochs, presenter capture and
 * remote diagnostics. Other code fills and reads these slots directly, with no checks or locking
 * here.
 */
package com.seltaren;

import com.seltaren.remoteDiagnostics.RemoteDiagnosticsChannel;
import com.seltaren.screensharing.host.capture.PresenterMSessionHelper;
import com.seltaren.screensharing.view.screen.EpochHandler;
import com.seltaren.sharedlib.businesscard.BusinessCardMgr;
import com.seltaren.sharedlib.chat.ChatChannel;
import com.seltaren.sharedlib.sharedsettings.SharedSettingsMgr;
import com.seltaren.sharedlib.sharedspaces.SharedSpace;
import com.seltaren.sharedlib.uMessaging.UMessaging;

public class SharedComponents {

	/**
	 * A fixed build description that cannot be reassigned, unlike the slots below.
	 */
	public final String version = "V2.7.175 Built from unknown branch on 04/07/2016 at 05:59 PM using JDK 1.6.0_23";
	
	/**
	 * Each slot stays null until assigned, so readers must allow for null.
	 */
	public ChatChannel chatChannel = null;
	public UMessaging uMessaging = null;
	public SharedSpace sharedSpace = null;
	public SharedSettingsMgr sharedSettingsMgr = null;
	public BusinessCardMgr businessCardMgr = null;
	public EpochHandler epochHandler = null;
	public PresenterMSessionHelper presenterHelper = null;
	public RemoteDiagnosticsChannel remoteDiagnosticsChannel = null;

}
