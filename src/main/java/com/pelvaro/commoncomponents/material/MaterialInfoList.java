package com.pelvaro.commoncomponents.material;

import java.util.ArrayList;
import java.util.List;

/**
 * The materials currently offered in the session, as last received on the materials channel.
 */
public class MaterialInfoList {

	private List<MaterialInfo> _materialInfoList = new ArrayList<MaterialInfo>();

	public List<MaterialInfo> getMaterialInfoList() {
		return _materialInfoList;
	}

	public void setMaterialInfoList(List<MaterialInfo> materialInfoList) {
		_materialInfoList = materialInfoList;
	}
}
