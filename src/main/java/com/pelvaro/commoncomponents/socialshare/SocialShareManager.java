package com.pelvaro.commoncomponents.socialshare;

import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

public class SocialShareManager implements ISharedSettingsListener {
    private static final String SHARE_MESSAGE = "G2WShareMessage";
    private static final String ALL_CAN_SHARE = "G2WAllCanShare";

    private ISharedSettingsMgr _sharedSettingsMgr;

    public final EventEmitter _emitter = new EventEmitter();

    public SocialShareManager(final ISharedSettingsMgr sharedSettingsMgr) {
        _sharedSettingsMgr = sharedSettingsMgr;

        try {
            _sharedSettingsMgr.addListener(SHARE_MESSAGE, this);
            _sharedSettingsMgr.addListener(ALL_CAN_SHARE, this);
        } catch (Exception ex) {
            Log.error("SocialShareManager :: failed to add shared settings listeners");
            throw new RuntimeException(ex);
        }
    }

    public void setShareMessage(String shareMessage) {
        try {
            ECContainer ecContainer = new ECContainer();
            ecContainer.setString("Value", shareMessage);

            _sharedSettingsMgr.updateGlobalSetting(SHARE_MESSAGE, ecContainer);
        } catch (Exception e) {
            Log.error("Error publishing share message shared setting", e);
        }
    }

    public void setCanShare(boolean canShare) {
        try {
            ECContainer ecContainer = new ECContainer();
            ecContainer.setBool("Value", canShare);

            _sharedSettingsMgr.updateGlobalSetting(ALL_CAN_SHARE, ecContainer);
        } catch (Exception e) {
            Log.error("Error publishing allCanShare shared setting", e);
        }
    }

    public void dispose() {
        try {
            _sharedSettingsMgr.removeListener(SHARE_MESSAGE);
            _sharedSettingsMgr.removeListener(ALL_CAN_SHARE);
        } catch (Exception e) {
            Log.error("Failed to dispose SocialShareManager." + e);
        }
    }

    @Override
    public void handleSetting(String name, int participantId, ECContainer ecContainer) {
    }

    @Override
    public void handleGlobalSetting(String name, ECContainer ecContainer) {
        if (SHARE_MESSAGE.equals(name)) {
            _emitter.trigger("shareMessageUpdated", ecContainer.getString("Value"));
        } else if (ALL_CAN_SHARE.equals(name)) {
            _emitter.trigger("shareAbilityToggled", ecContainer.getBool("Value"));
        }
    }
}
