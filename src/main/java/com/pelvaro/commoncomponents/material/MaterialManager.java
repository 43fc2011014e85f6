package com.pelvaro.commoncomponents.material;

import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.sharedlib.chat.ChatChannel;
import com.seltaren.sharedlib.chat.IChatChannel;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Manages the list of materials. It implements IChatChannel.Listener to listen for ec
 * containers to populate the materials from server.
 */
public class MaterialManager implements IChatChannel.Listener, ISharedSettingsListener {
	/**
	 * Indicates whether regular attendees can view shared materials.
	 * If true, attendees can view shared materials.
	 */
	public static final String CAN_VIEW_MATERIALS = "AllCanViewMaterials";
	private static final int DELETE_INTERVAL = 2000;
	/**
	 * The ChatChannel used to listen to Materials change.
	 */
	private ChatChannel _setMaterialChannel;
	/**
	 * The MCAPI Session.
	 */
	private IMSession _session;

	private ISharedSettingsMgr _sharedSettingsMgr;

	/**
	 * The MaterialInfoList will hold all material information.
	 */
	private MaterialInfoList _materialInfoList;

	/**
	 * Listeners register here for "materialsUpdated", which carries the MaterialInfoList, and
	 * "canViewMaterials", which carries a Boolean.
	 */
	public final EventEmitter _emitter;

	/**
	 * Constructor.
	 *
	 * @param session           The MCAPI session.
	 * @param sharedSettingsMgr The shared settings manager.
	 */
	public MaterialManager(IMSession session, ISharedSettingsMgr sharedSettingsMgr) {
		this._session = session;
		this._sharedSettingsMgr = sharedSettingsMgr;
		_emitter = new EventEmitter();
		_materialInfoList = new MaterialInfoList();
		// init runs inside the constructor, so the channel exists and the settings listener is
		// registered before this returns. The channel is not started until startChannels is
		// called.
		init();
	}

	/**
	 * Initialize channels and listen for changes.
	 */
	private void init() {
		// channel 61 carries the materials list
		_setMaterialChannel = new ChatChannel(_session, 61, DELETE_INTERVAL, this);
		try {
			// A failure here is rethrown unchecked, so construction fails rather than returning a
			// manager that never hears the setting.
			_sharedSettingsMgr.addListener(CAN_VIEW_MATERIALS, this);
		} catch (Exception e) {
			Log.error("MaterialManager :: failed to add shared settings listener");
			throw new RuntimeException(e);
		}
	}

	/**
	 * Starts the material channel when it is ready to receive updates.
	 */
	public void startChannels() {
		// start the Materials channel
		if (_setMaterialChannel != null) {
			_setMaterialChannel.start();
		}
	}

	/**
	 * Implementation of IChatChannel.Listener
	 */
	@Override
	public void onReceive(int userId, int channel, ECContainer data) {
		// Each update replaces the whole list; nothing is merged. If parsing fails partway, the
		// entries read before the failure are kept and the rest are dropped.
		this._materialInfoList.setMaterialInfoList(fromContainer(data));
		this._emitter.trigger("materialsUpdated", this._materialInfoList);
	}

	/**
	 * View Materials setting will be handled here
	 */
	@Override
	public void handleGlobalSetting(String settingName, ECContainer val) {
		// The setting name is not checked, because CAN_VIEW_MATERIALS is the only key this
		// listener registers for.
		boolean canViewMaterials = val.getBool("Value");
		this._emitter.trigger("canViewMaterials", canViewMaterials);
	}

	@Override
	public void handleSetting(String settingName, int participantId, ECContainer settingValue) {
		// do nothing here.
	}

	/**
	 * Get material details from the given ECContainer.
	 *
	 * @param materialInfoContaier ECContainer that holds the material info.
	 * @return List of MaterialInfo.
	 */
	private List<MaterialInfo> fromContainer(ECContainer materialInfoContaier) {
		List<MaterialInfo> materialInfos = new ArrayList<MaterialInfo>();
		try {
			// A missing required field ends parsing here: MaterialID, MimeType, URL, FileName,
			// FileSizeBytes or FileURL. Materials already added are returned; later ones are lost.
			Vector<ECContainer> materials = materialInfoContaier.getContainerList("Materials");
			for (ECContainer material : materials) {
				MaterialInfo materialInfo = new MaterialInfo();
				materialInfo.setMaterialId(material.getInt64("MaterialID"));
				materialInfo.setMimeType(material.getString("MimeType"));
				try {
					// Description is optional and stays null when absent.
					materialInfo.setDescription(material.getString("Description"));
				} catch (Exception e) {
				}

				// The match is exact and case-sensitive. Any other MIME type is parsed as a file
				// and must carry FileName, FileSizeBytes and FileURL.
				if (material.getString("MimeType").equals("text/html")) {  // For web content
					// It is not mandatory to have a field 'URLLabel'
					try {
						// When URLLabel is absent the title stays null, and compareTo then places
						// the item after the others.
						materialInfo.setTitle(material.getString("URLLabel"));
					} catch (Exception e) {
					}
					materialInfo.setUrl(material.getString("URL"));
				} else {  // For file
					materialInfo.setTitle(material.getString("FileName"));
					materialInfo.setFileSizeInBytes(material.getInt64("FileSizeBytes"));
					materialInfo.setUrl(material.getString("FileURL"));
				}
				materialInfos.add(materialInfo);
			}
		} catch (Exception e) {
			Log.error("Could not obtain material details from ecContainer " + materialInfoContaier.toString(), e);
		}

		return materialInfos;
	}

	public void dispose() {
		// Listener removal runs first. If it throws, the channel is not disposed and the error is
		// only logged.
		try {
			_sharedSettingsMgr.removeListener(CAN_VIEW_MATERIALS);
			_setMaterialChannel.dispose();
		} catch (Exception e) {
			Log.error("Failed to dispose MaterialManager." + e);
		}
	}
}
