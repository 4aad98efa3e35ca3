/*
 * Gives the shape of config.xml for XStream. The root holds a version string plus Server and App
 * sections, and App holds one section per feature. XStream fills the private fields directly,
 * which is why the classes have only getters. Every value, including amounts and rates, is a
 * String that the reader must parse. Any element missing from the file leaves its field null, so
 * callers need null checks on sections as well as values.
 */
package com.zalraria;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 应用配置文件（config.xml）的结构，由 XStream 读取。元素名与字段名相同，根元素为 config。
 */
@XStreamAlias("config")
public class ConfigData {

    /**
     * Kept as text, so any version comparison is textual unless the caller parses it.
     */
    private String configVersion;
    private Server server;
    private App app;

    public String getConfigVersion() {
        return configVersion;
    }

    public Server getServer() {
        return server;
    }

    public App getApp() {
        return app;
    }

    /** 服务器地址：host 为 Web 接口，isoHost 为 8583 交易接口（主机名:端口） */
    public static class Server {
        private String host;
        /**
         * Host and port come in one string that the caller has to split at the colon.
         */
        private String isoHost;

        public String getHost() {
            return host;
        }

        public String getIsoHost() {
            return isoHost;
        }
    }

    /** 应用参数 */
    public static class App {
        private String hotLine;
        /**
         * Each FileInfo holds its own version and url children under an element named after the
         * field.
         */
        private FileInfo dataFile;
        private FileInfo iconFontFile;
        private Online online;
        private Pos pos;
        /**
         * weixin and alipay share the AmountLimit shape, so each element needs only minAmount and
         * maxAmount children.
         */
        private AmountLimit weixin;
        private AmountLimit alipay;
        private Quick quick;
        private Financing financing;
        private Shop shop;
        private Mission mission;
        private Wallet wallet;
        /**
         * The XML element is named eWallet after the field, and the getter is geteWallet.
         */
        private EWallet eWallet;
        private Unionpay unionpay;

        public String getHotLine() {
            return hotLine;
        }

        public FileInfo getDataFile() {
            return dataFile;
        }

        public FileInfo getIconFontFile() {
            return iconFontFile;
        }

        public Online getOnline() {
            return online;
        }

        public Pos getPos() {
            return pos;
        }

        public AmountLimit getWeixin() {
            return weixin;
        }

        public AmountLimit getAlipay() {
            return alipay;
        }

        public Quick getQuick() {
            return quick;
        }

        public Financing getFinancing() {
            return financing;
        }

        public Shop getShop() {
            return shop;
        }

        public Mission getMission() {
            return mission;
        }

        public Wallet getWallet() {
            return wallet;
        }

        public EWallet geteWallet() {
            return eWallet;
        }

        public Unionpay getUnionpay() {
            return unionpay;
        }
    }

    /** 可升级的文件：版本与下载地址 */
    public static class FileInfo {
        private String version;
        private String url;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }

    /** 交易金额上下限 */
    public static class AmountLimit {
        /**
         * Amounts are strings, so compare them only after parsing: as text "100" sorts before
         * "20".
         */
        private String minAmount;
        private String maxAmount;

        public String getMinAmount() {
            return minAmount;
        }

        public String getMaxAmount() {
            return maxAmount;
        }
    }

    /** 无卡（在线）支付 */
    public static class Online extends AmountLimit {
        /**
         * Online inherits minAmount and maxAmount from AmountLimit, and XStream reads inherited
         * fields as child elements too. These are separate withdrawal bounds.
         */
        private String withdrawMinAmount;
        private String withdrawMaxAmount;
        private String withdrawMessage;
        private String onlineVipDays;
        private String onlineMinRate;
        private String onlineVipAmt;

        public String getWithdrawMinAmount() {
            return withdrawMinAmount;
        }

        public String getWithdrawMaxAmount() {
            return withdrawMaxAmount;
        }

        public String getWithdrawMessage() {
            return withdrawMessage;
        }

        public String getOnlineVipDays() {
            return onlineVipDays;
        }

        public String getOnlineMinRate() {
            return onlineMinRate;
        }

        public String getOnlineVipAmt() {
            return onlineVipAmt;
        }
    }

    /** 刷卡支付 */
    public static class Pos extends AmountLimit {
        /**
         * Unlike Online, Pos has a withdrawal minimum but no withdrawal maximum field.
         */
        private String withdrawMinAmount;
        private String withdrawMessage;
        private String posVipDays;
        private String posMinRate;
        private String posVipAmt;

        public String getWithdrawMinAmount() {
            return withdrawMinAmount;
        }

        public String getWithdrawMessage() {
            return withdrawMessage;
        }

        public String getPosVipDays() {
            return posVipDays;
        }

        public String getPosMinRate() {
            return posMinRate;
        }

        public String getPosVipAmt() {
            return posVipAmt;
        }
    }

    /** 快捷支付 */
    public static class Quick extends AmountLimit {
        /**
         * A separate ceiling for another person's card, alongside the inherited maxAmount.
         */
        private String otherPeopleCardMaxAmount;
        private String message;

        public String getOtherPeopleCardMaxAmount() {
            return otherPeopleCardMaxAmount;
        }

        public String getMessage() {
            return message;
        }
    }

    /** 理财 */
    public static class Financing {
        /**
         * Field names mix underscores and camel case, and each element name must match its field
         * exactly.
         */
        private String recharge_msg;
        private String rechargeMinAmount;
        private String rechargeMaxAmount;
        private String wc_msg;
        private String wc_min_amt;
        private String wc_max_amt;

        public String getRecharge_msg() {
            return recharge_msg;
        }

        public String getRechargeMinAmount() {
            return rechargeMinAmount;
        }

        public String getRechargeMaxAmount() {
            return rechargeMaxAmount;
        }

        public String getWc_msg() {
            return wc_msg;
        }

        public String getWc_min_amt() {
            return wc_min_amt;
        }

        public String getWc_max_amt() {
            return wc_max_amt;
        }
    }

    /** 商城 */
    public static class Shop {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }

    /** 任务 */
    public static class Mission {
        private String mission_msg;

        public String getMission_msg() {
            return mission_msg;
        }
    }

    /** 钱包 */
    public static class Wallet {
        private String message;

        public String getMessage() {
            return message;
        }
    }

    /** E钱包 */
    public static class EWallet {
        /**
         * All-lowercase names, so elements must be written the same way, e.g. rechargeminamt.
         */
        private String rechargeminamt;
        private String rechargemaxamt;
        private String wcminamt;
        private String wcmaxamt;
        private String wcmsg;

        public String getRechargeminamt() {
            return rechargeminamt;
        }

        public String getRechargemaxamt() {
            return rechargemaxamt;
        }

        public String getWcminamt() {
            return wcminamt;
        }

        public String getWcmaxamt() {
            return wcmaxamt;
        }

        public String getWcmsg() {
            return wcmsg;
        }
    }

    /** 银联扫码 */
    public static class Unionpay {
        /**
         * This class does not extend AmountLimit, so its limits use min_amt and max_amt rather
         * than minAmount and maxAmount.
         */
        private String min_amt;
        private String max_amt;

        public String getMin_amt() {
            return min_amt;
        }

        public String getMax_amt() {
            return max_amt;
        }
    }
}
