package com.zalraria.model;

import java.io.Serializable;

/**
 * 商户信息
 */
public class MerchantInfo implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after fields are added; change it only when
     * old copies must be rejected.
     */
    private static final long serialVersionUID = -7525520420346969151L;
    public String merchantName; // 商户名
    public String organId; // 服务机构
    public String accName; // 户名
    public String accNo; // 账号
    public String settleCycle; // 结算周期
    public String province; // --------------- 省
    public String city; // ------------- 市
    public String provinceCode; // ---- 省代码
    public String cityCode; // ------- 市代码
    public String address; // 详细地址
    public String bankBranch; // 开户行支行
    public String bankName; // 开户行名称
    public String userName; // 负责人
    public String tel; // 电话
    public String bankProvince; // -------- 开户行所在省
    public String bankCity; // ------ 开户行所在市
    public String bankProvinceCode; // 开户行所在省代码
    public String bankCityCode; // 开户行所在市代码
    public String bankCode; // 开户行号
    public String bankBranchCode; // 开户行支行行号
    public String creditCardNo; // -------- 信用卡号
    public String creditCardReservedTel; // 信用卡预留电话
    public String IdNo; // 身份证

    public String resType01Url; //------------ 营业执照彩照
    public String resType02Url; // ------- 营业执照复印件
    public String resType03Url; //------- 商户法人身份证正面
    public String resType04Url; // ------ 商户法人身份证反面
    public String resType05Url; // ----------- 手持身份证照片
    public String resType13Url; // ---- 银行卡和身份证合照

    public String identityPicAPath; //--- 基本户/对私账户身份证正面
    public String identityPicBPath; // -- 基本户/对私账户身份证反面

    public String handheldIdPicPath; //-- 基本户/对私账户手持身份证照片
    public String bankCardPicPath; // 基本户/对私账户银行卡照片
    public String identityAndCardPic; //基本户/对私账户银行卡和身份证合照

    public String identityHeadPic; // 头像图片
    public String faceGarraDorPic; // 人脸识别照片
    public String creditCardPic; // 信用卡正面照片

    /**
     * The only field with a default; every other field is null until assigned. It holds the String
     * "0" or "1", not a boolean, so compare it with equals.
     */
    public String isManualAudit = "0"; // 是否人工审核 1是 0否
}
