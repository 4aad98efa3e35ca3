/*
 * Downloads the terminal master key on a worker thread once the device is connected. A fresh
 * transport key is sent RSA-encrypted, and the reply is decrypted with that key, checked against
 * its check value, loaded into the device and flagged in the device parameters. A missing reply, a
 * non-00 code or any exception, including a check mismatch, ends in transFails.
 */
package com.zalraria.trans;

import android.os.Bundle;
import android.os.Handler;

import com.zalraria.Constants;
import com.zalraria.core.ResponseData;
import com.zalraria.core.protocol.message.TransactionMessage;
import com.zalraria.core.util.DesUtils;
import com.zalraria.ui.dialog.TradeProcessDialog;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 主密钥下载：随机生成传输密钥，用平台公钥加密后上送；平台在62域返回用传输密钥加密的主密钥
 * （16字节）和校验值（4字节），解密后装入设备。
 */
public class MainKeyTrans extends BaseTrans {

    public MainKeyTrans(Bundle bundle, Handler handler) {
        super(bundle, handler);
    }

    @Override
    public void deviceConnected() {
        TradeProcessDialog.show(getContext(), TradeProcessDialog.TradeStatus.NETWORK, "正在下载主密钥，请稍后");
        String failMessage;
        try {
            byte[] transportKey = new byte[16];
            // Each download uses its own random key, drawn from SecureRandom.
            new SecureRandom().nextBytes(transportKey);
            // RSA with PKCS#1 v1.5 padding, using the public key the app supplies.
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, getApp().getPublicKey());
            ResponseData response = RequestHandler.sendDownMasterKeyMsg(rsa.doFinal(transportKey), null);
            if (response != null && "00".equals(response.getRespCode())) {
                TransactionMessage.TransactionResponse message = RequestHandler.parseResponseData(response);
                byte[] field62 = message.getTerminalKey();
                // The field must hold at least 20 bytes; otherwise copy throws, and that exception
                // becomes the failure message.
                byte[] mainKey = decrypt(copy(field62, 0, 16), transportKey);
                byte[] checkValue = copy(field62, 16, 4);
                // Expected check value: the first 4 bytes of DesUtils.encodeDESede applied to an
                // 8-byte zero array and the decrypted key.
                byte[] expected = copy(DesUtils.encodeDESede(new byte[8], mainKey), 0, 4);
                // On a mismatch the method stops before the key reaches the device.
                if (!java.util.Arrays.equals(expected, checkValue)) {
                    throw new Exception("主密钥校验失败");
                }
                // The key is loaded before the flag is set, so a load exception leaves the flag
                // unchanged.
                getController().loadMainKey(mainKey, checkValue);
                getDeviceParams().setMainKeyLoaded(true);
                TradeProcess.instance.finish();
                // A null bundle shows the message; otherwise the bundle flag decides, and it
                // defaults to true.
                if (bundle == null || bundle.getBoolean(Constants.BundleKey.IS_SHOW_SUCCESS_MESSAGE, true)) {
                    transSuccess("主密钥下载成功");
                }
                if (transHandlerListener != null) {
                    transHandlerListener.onTransSucceed();
                }
                return;
            }
            failMessage = response == null ? "主密钥下载失败：无响应"
                    : "主密钥下载失败：" + response.getRespCode() + " " + response.getRespMsg();
        } catch (Exception e) {
            failMessage = "主密钥下载失败：" + e.getMessage();
        }
        transFails(failMessage);
        if (transHandlerListener != null) {
            transHandlerListener.onTransFailed();
        }
    }

    /**
     * Copies length bytes starting at offset, and throws if that range runs past the source.
     */
    private static byte[] copy(byte[] data, int offset, int length) {
        byte[] part = new byte[length];
        System.arraycopy(data, offset, part, 0, length);
        return part;
    }

    /** 3DES（K1 K2 K1）ECB 解密 */
    private static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        // Expands the 16-byte key to K1 K2 K1: bytes 0–15, then bytes 0–7 again, giving the 24
        // bytes DESede needs.
        byte[] key24 = new byte[24];
        System.arraycopy(key, 0, key24, 0, 16);
        System.arraycopy(key, 0, key24, 16, 8);
        // NoPadding accepts only whole 8-byte blocks, and the 16-byte input is exactly two.
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key24, "DESede"));
        return cipher.doFinal(data);
    }

    @Override
    public String getTransName() {
        return "主密钥下载";
    }
}
