/*
 * Holds one transaction row as string fields, each tagged with @JsonColumn for the matching JSON
 * key, and is Serializable so it can travel between components. The activity builds instances with
 * JsonUtil.fromJson from each element of the response's root array, and the adapter reads the
 * display getters getMaskCardNo, getTransDate and getFormatTxAmt. The other getters and setters
 * pass values through unchanged. Only getMaskCardNo changes stored state, because it can shorten
 * cardNo in place.
 */
package com.zalraria.ui.module.my.transdetail;

import com.zalraria.utils.PayUtils;
import com.zalraria.utils.json.JsonColumn;

import java.io.Serializable;

public class TransDetail implements Serializable {
    /**
     * Fixes the version of the serialized form; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = 7246018473210759874L;

    /**
     * Sent as transId when the activity asks for this row's fund status.
     */
    @JsonColumn(name = "id")
    private String id;
    @JsonColumn(name = "cardNo")
    private String cardNo;
    @JsonColumn(name = "transDate")
    private String transDate;
    /**
     * The activity parses this as a number and divides it by 100 when summing totals, so "12345"
     * counts as 123.45; values that do not parse are left out of that sum.
     */
    @JsonColumn(name = "txAmt")
    private String txAmt;
    @JsonColumn(name = "chType")
    private String chType;
    
    public String getAppFlowNo() {
		return appFlowNo;
	}

	@JsonColumn(name = "appFlowNo")
	private String appFlowNo;
	@JsonColumn(name = "auditRefuseReason")
	private String auditRefuseReason;
	@JsonColumn(name = "authNo")
	private String authNo;
	@JsonColumn(name = "batchNo")
	private String batchNo;
	@JsonColumn(name = "createDate")
	private String createDate;
	@JsonColumn(name = "merchantId")
	private String merchantId;
	@JsonColumn(name = "merchantName")
	private String merchantName;
	@JsonColumn(name = "processStatus")
	private String processStatus;
	public String getAuditRefuseReason() {
		return auditRefuseReason;
	}

	public String getAuthNo() {
		return authNo;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getProcessStatus() {
		return processStatus;
	}

	public String getRefNo() {
		return refNo;
	}

	public String getStatus() {
		return status;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public String getTraceNo() {
		return traceNo;
	}

	@JsonColumn(name = "refNo")
	private String refNo;
	@JsonColumn(name = "status")
	private String status;
	@JsonColumn(name = "terminalId")
	private String terminalId;
	@JsonColumn(name = "traceNo")
	private String traceNo;
    public void setAppFlowNo(String appFlowNo) {
		this.appFlowNo = appFlowNo;
	}

	public void setAuditRefuseReason(String auditRefuseReason) {
		this.auditRefuseReason = auditRefuseReason;
	}

	public void setAuthNo(String authNo) {
		this.authNo = authNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}

	public void setRefNo(String refNo) {
		this.refNo = refNo;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	@JsonColumn(name = "sceneType")
	private String sceneType;
	
	public String getSceneType() {
		return sceneType;
	}

	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}

	public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * Returns the stored value on both branches, so null comes back as null.
     */
    public String getTxAmt() {
        if (txAmt != null) {
            return txAmt;
        } else {
            return null;
        }

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTxAmt(String txAmt) {
        this.txAmt = txAmt;
    }

    public void setChType(String chType) {
        this.chType = chType;
    }

    /**
     * Null and the literal text "null" both give "0元". Any other value goes through
     * PayUtils.formatAmountFTY and gets 元 appended, so the adapter shows ￥0元 for a missing amount.
     */
    public String getFormatTxAmt() {
        if (txAmt!=null&&!txAmt.equals("null")){
            String amt = PayUtils.formatAmountFTY(txAmt);
            return amt + "元";
        }else {
            return "0元";
        }
    }

    /**
     * cardNo must not be null, because its length is read first. A value over 20 characters keeps
     * its first 12 and last 4, so 22 characters become 16. That result is written back to the
     * field, so later calls and getCardNo see the shortened value. The number then goes through
     * PayUtils.formatMaskCardNo.
     */
    public String getMaskCardNo() {
        if (cardNo.length() > 20) {
            cardNo = cardNo.substring(0, 12) + cardNo.substring(cardNo.length() - 4);
        }
        String mask = PayUtils.formatMaskCardNo(cardNo);
        return mask;
    }

    /**
     * Replaces every T with a space, so a value shaped like dateTtime becomes date time; null
     * stays null.
     */
    public String getTransDate() {
        if (transDate != null) {
            return transDate.replace("T", " ");
        }
        return null;

    }

    public String getChType() {
        return chType;
    }

}
