/*
 * Callbacks for an upgrade check's result and for an ignored update.
 */
package com.zalraria.widget.upgrade;

public interface UpgradeListener {
	public void checkResult(int austerity, UpgradeInfo apkInfo);
	public void ignoreUpdate();
}
