package com.zalraria.ui.module.profit.bean;

/**
 * 现金任务
 */

public class CashMissonBean {

    /**
     * id : 8
     * missionType : 0
     * name : 应鼓励代理兼职任务鼓励代理兼职任务
     * stages : 3
     * unit : 万
     * rebateAmount : 4
     * sort : 1
     * remarks : 任务描述任务描述任务描述任务描述任务描述任务描述任务描述任务描述任务描述任务描述任务描述任务描述任务描述任务描述任务描述任务描述任务描述任务描述任务描述
     */

    public String id;
    public String missionType;
    public String name;
    public String stages;
    public String unit;
    public String rebateAmount;
    public String sort;
    public String remarks;
    // 进度文本
    public String progressTip;
    /**
     * Holds the current progress value shown alongside progressTip.
     */
    public String currentProgress;
    /**
     * status : 0
     * stageText : 1~5
     * obtainWipeCardAmount : 4
     * finishWipeCardAmount : 0
     */

    public String status;
    public String stageText;
    public String obtainWipeCardAmount;
    public String finishWipeCardAmount;
}
