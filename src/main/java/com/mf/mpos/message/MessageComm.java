/*
 * Runs request and reply exchanges with a connected device over one static IComm, which is either
 * the Bluetooth or the audio transport chosen by init. blue_comm_prc builds a packet from
 * MessageSend, and sendandrecv clears the link and sends it. ReceiveData then collects the framed
 * reply into a buffer, returning its length or a negative TRANSERROR code that MessageRecv and
 * convertBluetoothCommErr interpret. The static iscancel flag is reset before each exchange and
 * lets another caller abort a wait. init must run before connect so that comm is initialised for
 * the current context and mode.
 */
package com.mf.mpos.message;

import android.content.Context;
import android.util.Log;

import com.mf.mpos.audio.MfAudioRecord;
import com.mf.mpos.message.comm.CommAudio;
import com.mf.mpos.message.comm.CommBluetooth;
import com.mf.mpos.message.comm.IComm;
import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.Controler;
import com.mf.mpos.util.Misc;

import java.io.IOException;

public class MessageComm {

	static String TAG = "MessageComm";
	 /**
	  * Negative codes keep failures apart from the positive lengths returned on success.
	  */
	 static enum TRANSERROR
     {
          CONNECTERROR(-1),SENDERROR(-2),RECVTIMEOUTERROR(-3),USERCANCELERROR(-4),DISCONNECTERROR(-5),OTHERERROR(-7);
        private int merr =-7;
        TRANSERROR(int e)
        {
      	  this.merr = e;
        }
        public int toInt(){
      	  return merr;
        }
     }
    
	static IComm commbluetooth = new CommBluetooth();
	static IComm commAudio = new CommAudio();
	 static IComm comm = commAudio;
	 static boolean isInit = false;
     /**
      * Polls until a full framed reply arrives or the time limit, the cancel flag or a lost
      * connection ends the wait; bytes before the header are read and dropped, and an empty link
      * is polled every 100 ms.
      */
     public static int ReceiveData(int times, byte[] recvData) throws IOException
     {
          long t1 = java.lang.System.currentTimeMillis();             
          int recvLen = 0;
          int messagelen=0;
          while ((java.lang.System.currentTimeMillis()-t1) < times && !iscancel && comm.isConnected())
          {
               try{       
                    
                    int len = comm.available();                   
                    if(len <=0)
                    {
                        Thread.sleep(100);
                        continue;
                    }
                    // frame header "MF"
                    if (recvLen == 0 && comm.recv(recvData, 0, 1) == 1 && recvData[0] == 77
                              && comm.recv(recvData, 1, 1) == 1 && recvData[1] == 70)
                    {
                    	messagelen = 0;
                    	recvLen = 2;
                    }
                    // two length bytes, decimal digits coded as hex
                    if (recvLen >= 2 && recvLen < 4)
                    {
                    	recvLen += comm.recv(recvData, recvLen, 4-recvLen);
                    	if (recvLen==4)
                    	{
                    		String high = String.format("%02X", 0xff&recvData[2]);
       					    String low = String.format("%02X", 0xff&recvData[3]);
       					    // Each byte is read as two decimal digits: 0x01 0x23 gives 1*100 + 23
       					    // = 123, so messagelen = 2+2+1+123+1 = 129.
       					    // The header search restarts if the length bytes are not decimal digits.
       					    recvLen = 0;
       					    int x = Integer.parseInt(high)*100+Integer.parseInt(low);
       					    recvLen = 4;
       					// The frame is made of the header, the two length bytes, one byte, x body
       					// bytes and one trailing byte.
       					messagelen = 2+2+1+x+1;
       					// A frame longer than the buffer is dropped and the header search starts
       					// again.
       					if (messagelen > recvData.length)
       					{
       						Log.w(TAG, "ReceiveData length error");
       						recvLen = 0;
       						messagelen = 0;
       						continue;
       					}
                    	}
                    }
                    if (recvLen < 4)
                    	continue;

                    int rlen = comm.recv(recvData, recvLen, messagelen-recvLen);
                    recvLen+=rlen;
                    if (recvLen != messagelen)
                    	continue;

                    // The reply must carry MessageSend.ID plus one at index 7; any other frame is
                    // traced and dropped, and the search restarts.
                    boolean  ret =(MessageSend.ID +1==recvData[7]);
                    if(!ret) {
                    	Misc.traceHex(TAG, "recv data:", recvData,
                                recvLen);
                    	Log.w(TAG, "ReceiveData id error");
                    	recvLen = 0;
                    	continue;
                    }
                } catch(Exception e)
                {
                	 Log.e(TAG, "socket read fail."+e.getMessage());

                	 try {
                    	 Thread.sleep(300);
                     }
                     catch (InterruptedException e1) {
                    	
                            e1.printStackTrace();
                     }
                	continue;
                }
                return recvLen;
           }
           // When several reasons end the loop, cancel wins over disconnect, and disconnect wins
           // over timeout.
           if(iscancel){ return TRANSERROR.USERCANCELERROR.toInt();}
           if(!comm.isConnected()){ return TRANSERROR.DISCONNECTERROR.toInt();}
           return TRANSERROR.RECVTIMEOUTERROR.toInt();
     }
	static public MessageRecv blue_comm_prc(MessageSend send) {

		return blue_comm_prc(send, 5000);
	}

	static public MessageRecv blue_comm_prc(MessageSend send, int outTime) {
		MessageRecv ret = null;
		int RecvMessageLen;
		if (!isConnected()) {
			// -2 equals TRANSERROR.SENDERROR, so not being connected is reported as a send
			// failure.
			return new MessageRecv(null, -2);
		}

		// Packets are limited to these 2048-byte buffers.
		byte[] SendMessage = new byte[2048];
		byte[] RecvMessage = new byte[2048];
		int SendMessageLen = send.createPacket(SendMessage);
		RecvMessageLen = sendandrecv(SendMessage, SendMessageLen, RecvMessage,
				outTime);
		if (RecvMessageLen == TRANSERROR.DISCONNECTERROR.toInt()) {
			Log.w(TAG, "TRANSERROR.DISCONNECTERROR disconnectPos");
			// Losing the link during the wait also tears down the connection through Controler.
			Controler.disconnectPos();
		}
		ret = new MessageRecv(RecvMessage, RecvMessageLen);
		if (ret.getCommRet() == CommEnum.COMMRET.CANCEL) {
			Controler.ResetPos();
		}
		return ret;

	}

	/**
	 * Repeats only on timeout: trycount 3 gives at most three attempts, and a trycount of 0 or
	 * less returns null.
	 */
	static public MessageRecv blue_comm_prc(MessageSend send, int timeout,
			int trycount) {
		MessageRecv ret = null;
		while (trycount > 0) {
			ret = blue_comm_prc(send, timeout);
			if (ret.getCommRet() != CommEnum.COMMRET.TIMEOUT) {
				break;
			}

			trycount--;
			Log.w(TAG, "blue_comm_prc TIMEOUT trycount " + trycount);
		}

		return ret;

	}

	static Context s_context = null;

    public static int sendandrecv(byte[] send, int sendlen, byte[] recv,
			int outTime) {
		int recvLen;
		// Clears a cancel left over from an earlier exchange, and comm.clear drops stale input so
		// it cannot be taken as this reply.
		setcancel(false);
		try {
			comm.clear();
			int rsendlen;
			long t1 = java.lang.System.currentTimeMillis();
			rsendlen = comm.send(send, 0, sendlen);

			// A short write returns SENDERROR without waiting for a reply.
			if (rsendlen != sendlen) {
				return TRANSERROR.SENDERROR.toInt();
	
			}

			Misc.traceHex(TAG, "send data:", send, sendlen);

			recvLen = ReceiveData(outTime, recv);

			if (recvLen > 0) {
				Misc.traceHex(TAG, "recv data:", recv, recvLen);
			}
			long t2 = java.lang.System.currentTimeMillis() - t1;
			// d is bytes per second over the exchange, so 100 bytes in 50 ms gives 1000*100/50 =
			// 2000; Math.max prevents a division by zero when t2 is 0.
			String s = String.format(
					"t=%d sendlen=%d recvlen=%d  d= %d ", t2, sendlen, recvLen,
					(1000 * (sendlen + recvLen) / Math.max(t2, 1)));
			s += " recvheaderdata="+MfAudioRecord.recvheaderdata;
			Log.w(TAG, s);
			return recvLen;
		} catch (Exception e) {
			e.printStackTrace();
			return TRANSERROR.OTHERERROR.toInt();
		}
	}

	public static boolean iscancel = false;

	/**
	 * Setting this to true from another thread makes a waiting ReceiveData return USERCANCELERROR
	 * at its next loop check.
	 */
	public static void setcancel(boolean b){
		iscancel= b;
	}
	public static boolean connect(String addr) {
		iscancel = false;
		return comm.connect(addr);
	}

	public static void destory() {
		try {
			comm.destory();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		isInit = false;
	}

	public static boolean isConnected() {
		return comm.isConnected();
	}

	public static void disconnect() {
		comm.disconnect();
	}

	/**
	 * SENDERROR and DISCONNECTERROR both map to CONNDISCONNECT; any other value, including a
	 * positive length, gives OTHERERR.
	 */
	public static CommEnum.COMMRET convertBluetoothCommErr(int ret) {
		CommEnum.COMMRET eret = CommEnum.COMMRET.OTHERERR;

		if (ret == TRANSERROR.CONNECTERROR.toInt()) {
			eret = CommEnum.COMMRET.CONNFAIL;
		} else if (ret == TRANSERROR.SENDERROR.toInt()) {
			eret = CommEnum.COMMRET.CONNDISCONNECT;
		} else if (ret == TRANSERROR.RECVTIMEOUTERROR.toInt()) {
			eret = CommEnum.COMMRET.TIMEOUT;
		} else if (ret == TRANSERROR.USERCANCELERROR.toInt()) {
			eret = CommEnum.COMMRET.CANCEL;
		} else if (ret == TRANSERROR.DISCONNECTERROR.toInt()) {
			eret = CommEnum.COMMRET.CONNDISCONNECT;
		} else {
			eret = CommEnum.COMMRET.OTHERERR;
		}
		return eret;
	}
	/**
	 * Returns true only when exactly length bytes arrive before outTime passes or cancel is set;
	 * it polls every 10 ms while nothing is available.
	 */
	static boolean  recv(byte[] buf, int index, int length, int outTime)
			throws InterruptedException {

		long t1 = System.currentTimeMillis();

		boolean ret = false;
		int rl = 0;
		while (System.currentTimeMillis() - t1 < outTime) {
			if (iscancel) {
				break;
			}
			if (comm.available() <= 0) {
				Thread.sleep(10);
				continue;
			}

			int len = comm.recv(buf, index + rl, length - rl);

			rl += len;
			if (rl == length) {
				ret = true;
				break;
			}
		}
		return ret;

	}

	/**
	 * A new context tears down the transport, and a different mode destroys it again and switches
	 * comm; comm.init runs only while isInit is false, which destory resets.
	 */
	public static void init(Context context, CommEnum.CONNECTMODE mode) {
		if (s_context != context) {
			MessageComm.destory();
			s_context = context;

		}

		if (MessageComm.getmode() != mode) {
			MessageComm.destory();

			if (mode == CommEnum.CONNECTMODE.BLUETOOTH) {
				comm = commbluetooth;
			} else {
				comm = commAudio;
			}

		}

		if (isInit == false) {
			comm.init(context);

			isInit = true;
		}

	}

	public static CommEnum.CONNECTMODE getmode() {
		// The mode is inferred from the class name of comm, so any transport not ending in
		// CommAudio counts as Bluetooth.
		if (comm.getClass().getName().endsWith("CommAudio")) {
			return CommEnum.CONNECTMODE.AUDIO;
		} else {
			return CommEnum.CONNECTMODE.BLUETOOTH;
		}

	}

}
