/*
 * Turns two kinds of broadcasts into calls on one CSwiper object. Headset plug events update its
 * devicestate flag and fire the plugged or unplugged listener. The custom STOP_RECORDING action
 * carries a numeric state that picks the matching CSwiper callback. The receiver keeps no state of
 * its own and reads and writes swiper's fields directly. The two action checks are separate ifs,
 * so each intent is tested against both.
 */
package com.elvotro.cswiper4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CSwiperReceiver extends BroadcastReceiver {
	final CSwiper swiper;

	CSwiperReceiver(CSwiper cswiper) {
		swiper = cswiper;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		if (paramIntent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
			// Bundle.getInt returns 0 for a missing key, so a plug intent without a state extra is
			// handled as an unplug.
			int state = paramIntent.getExtras().getInt("state");
			int microphone = paramIntent.getExtras().getInt("microphone");
			swiper.logger.debug("----state:" + state + "microphone"
					+ microphone);
			if (swiper.state == CSwiperControllerState.STATE_RECORDING) {
				swiper.logger.debug("received ACTION_HEADSET_PLUG: "
						+ ((state == 0) ? "Unplugged" : "Plugged")
						+ " "
						+ ((microphone == 1) ? "Present" : "NotPresent"));

			}

			// Only 0 and 1 are handled; any other state leaves devicestate and the listener
			// untouched.
			if (state == 0) {
				swiper.logger.debug("耳机拔出");
				swiper.devicestate = false;
				swiper.stateChangedListener.onDeviceUnplugged();

			} else if (state == 1) {

				swiper.devicestate = true;
				// A headset without a microphone still sets devicestate to true, but this receiver
				// fires onDevicePlugged only when microphone is 1.
				if (microphone == 1) {
					swiper.logger.debug("CSwiper.this: " + swiper);
					swiper.logger.debug("CSwiper.this.stateChangedListener: "
							+ swiper.stateChangedListener);
					swiper.stateChangedListener.onDevicePlugged();
				} else {
					swiper.logger.debug("无麦克风的耳机插入");
				}
			}

		}
		if (paramIntent.getAction().equals("com.elvotro.cswiper4.STOP_RECORDING")) {
			// A missing state extra reads as 0 and matches no case, so the intent is ignored;
			// values 2 to 11 each select one callback path.
			switch (paramIntent.getExtras().getInt("state")) {
			case 2:
				swiper.onWaitingForDevice();
				break;
			case 3:
				swiper.logger.debug("广播接收器,请刷卡");
				swiper.onWaitingForCardSwipe();
				break;
			case 4:
				swiper.onCardSwipeDetected();
				break;
			case 5:
				swiper.onDecodingStart();
				break;
			case 6:
				// For interrupt and timeout the swiper is paused before the callback; error case 8
				// also resets it before onError runs.
				swiper.pausesCSwiper(false);
				swiper.onInterrupted();
				break;
			case 7:
				swiper.pausesCSwiper(false);
				swiper.onTimeout();
				break;
			case 8:
				swiper.pausesCSwiper(false);
				swiper.resetCSwiper();
				swiper.onError(paramIntent.getExtras().getInt("errcode"),
						paramIntent.getExtras().getString("errormsg"));
				break;
			case 9:
				// errresult 1 only reports the swipe failure and leaves the swiper running. Values
				// 2 to 4 report first and then pause and reset, the reverse of case 8's order.
				switch (paramIntent.getExtras().getInt("errresult")) {
				case 1:
					swiper.onDecodeError(DecodeResult.DECODE_SWIPE_FAIL);
					break;
				case 2:
					swiper.onDecodeError(DecodeResult.DECODE_CRC_ERROR);
					swiper.pausesCSwiper(false);
					swiper.resetCSwiper();
					break;
				case 3:
					swiper.onDecodeError(DecodeResult.DECODE_COMM_ERROR);
					swiper.pausesCSwiper(false);
					swiper.resetCSwiper();
					break;
				case 4:
					swiper.onDecodeError(DecodeResult.DECODE_UNKNOWN_ERROR);
					swiper.pausesCSwiper(false);
					swiper.resetCSwiper();
					break;
				}
				break;
			case 10:
				swiper.logger.debug("刷卡成功");
				// Case 10 passes cardType -1 and null for the last three arrays. Case 11 below
				// sends the same leading fields plus those four values read from the extras.
				swiper.onDecodeCompleted(
						paramIntent.getExtras().getString("formatID"),
						paramIntent.getExtras().getString("ksn"),
						paramIntent.getExtras().getString("encTracks"),
						paramIntent.getExtras().getInt("track1Length"),
						paramIntent.getExtras().getInt("track2Length"),
						paramIntent.getExtras().getInt("track3Length"),
						paramIntent.getExtras().getString("randomNumber"),
						paramIntent.getExtras().getString("maskedPAN"),
						paramIntent.getExtras().getString("pan"),
						paramIntent.getExtras().getString("expiryDate"),
						paramIntent.getExtras().getString("cardHolderName"),
						paramIntent.getExtras().getString("mac"),
						-1,
						null, null, null);
				break;

			case 11:
				swiper.logger.debug("IC卡命令成功");
				swiper.onDecodeCompleted(

				paramIntent.getExtras().getString("formatID"),
						paramIntent.getExtras().getString("ksn"),
						paramIntent.getExtras().getString("encTracks"),
						paramIntent.getExtras().getInt("track1Length"),
						paramIntent.getExtras().getInt("track2Length"),
						paramIntent.getExtras().getInt("track3Length"),
						paramIntent.getExtras().getString("randomNumber"),
						paramIntent.getExtras().getString("maskedPAN"),
						paramIntent.getExtras().getString("pan"),
						paramIntent.getExtras().getString("expiryDate"),
						paramIntent.getExtras().getString("cardHolderName"),
						paramIntent.getExtras().getString("mac"),
						paramIntent.getExtras().getInt("cardType"),
						paramIntent.getExtras().getByteArray("cardSeriNo"),
						paramIntent.getExtras().getByteArray("cvm"),
						paramIntent.getExtras().getByteArray("ic55Data")

				);
				break;

			}
		}
	}
};
