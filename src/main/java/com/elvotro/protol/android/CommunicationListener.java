/*
 * Callbacks from BLECommandController that run on the thread that sent the command: onTimeout and
 * onError come from exchange, and reader event codes 1 to 6 map to the first six methods.
 */
package com.elvotro.protol.android;

/**
 * 读卡器在指令执行中报告的事件
 */
public interface CommunicationListener {
	void onWaitingcard();

	void onICWaitingOper();

	void onNfcSwipingcard();

	void onWaitingPin();

	void onWaitingOper();

	void onShowMessage(String msg);

	void onRemoveCard(int iCheckCardTpye, String sFlagPSCYLinkage);

	void onQueryIcRecord(int iCheckQPBOC, String timesFlag);

	void onUploadOfflineTradeRecord(int iCheckQPBOC, String sFlagPSCYLinkage);

	void onTimeout();

	void onError(int error, String message);
}
