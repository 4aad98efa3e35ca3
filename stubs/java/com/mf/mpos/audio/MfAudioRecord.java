/* Stand-in for the MoreFun SDK's MfAudioRecord: the count of frame headers heard on the audio jack, which stays 0 as no audio is decoded. */
package com.mf.mpos.audio;

public class MfAudioRecord {
	public static int recvheaderdata;
}
