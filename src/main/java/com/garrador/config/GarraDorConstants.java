/*
 * Holds fixed strings and numbers for the detection code as public static final fields: Android
 * resource type names, date patterns, frame size, action and result keywords, timeouts, counts and
 * numeric codes, plus a nested class of string action ids. Nothing here is computed or mutable.
 * Values that look like GarraDorConfig defaults are separate and do not follow changes to those
 * settings.
 */
package com.garrador.config;


public class GarraDorConstants {

    /**
     * These match Android resource type names, the strings accepted for example as the defType
     * argument of Resources.getIdentifier.
     */
    public static final String RES_TYPE_STYLE = "style";
    public static final String RES_TYPE_INTEGER = "integer";
    public static final String SDK_DATA_DIR = "sdkdataV72m";
    /**
     * SimpleDateFormat-style patterns. The dashed and spaced forms give 19 characters and the
     * compact one 14; only the dashed and compact forms contain no spaces or colons.
     */
    public static final String DATE_FORMAT_DASHED = "yyyy-MM-dd-HH-mm-ss";
    public static final String DATE_FORMAT_SPACED = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_COMPACT = "yyyyMMddHHmmss";

    /**
     * With FRAME_WIDTH 640 below, a frame is 640 by 480, 307,200 pixels.
     */
    public static final int FRAME_HEIGHT = 480;
    public static final int CODE_5018 = 5018;
    public static final int CODE_5019 = 5019;

    /**
     * Action and result keywords are plain lower-case strings, so matches must be exact.
     */
    public static final String ACTION_SHAKE = "shake";
    public static final String ANIM_BEGIN = "animbegin";
    public static final String ENVIRONMENT_BEGIN = "environmentbegin";
    public static final String FACE_IN = "facein";
    public static final String RESULT_FAIL = "fail";
    public static final String RESULT_FAIL_2S = "fail2s";
    public static final String RESULT_FAIL_3S = "fail3s";
    public static final String RESULT_PASS = "pass";
    public static final String RESULT_TIMEOUT = "timeout";
    /**
     * The text is exactly "tryagian", so matching code should use this constant rather than
     * retyping the word.
     */
    public static final String RESULT_TRY_AGAIN = "tryagian";
    public static final String ACTION_LEFT = "left";
    public static final String ACTION_RIGHT = "right";
    public static final String ACTION_NOD = "nod";
    public static final String ACTION_GAZE = "gaze";
    public static final String ACTION_OPEN_MOUTH = "openmouth";
    public static final String RESULT_GREAT = "great";

    public static final String RES_TYPE_LAYOUT = "layout";
    public static final String RES_TYPE_DRAWABLE = "drawable";
    public static final String RES_TYPE_ID = "id";

    public static final String ACTION_TAKE_OFF_WEAR = "takeoffwear";
    public static final String RES_TYPE_COLOR = "color";
    public static final String RES_TYPE_ANIM = "anim";
    public static final String RES_TYPE_RAW = "raw";
    public static final String RES_TYPE_STRING = "string";

    /**
     * Counting CODE_6000_ALT, the 6xxx block has 23 constants covering each value from 6000 to
     * 6021.
     */
    public static final int CODE_6000 = 6000;
    public static final int CODE_6001 = 6001;
    public static final int CODE_6002 = 6002;
    public static final int CODE_6003 = 6003;
    public static final int CODE_6004 = 6004;

    public static final int FRAME_WIDTH = 640;
    /**
     * Matches the default of GarraDorConfig.retryCount, 3, but neither refers to the other.
     */
    public static final int RETRY_LIMIT = 3;
    public static final int CODE_5014 = 5014;

    public static final int ACTION_TIMEOUT_SECONDS = 5;
    public static final int FPS_LIMIT = 60;
    /**
     * Separate from GarraDorConfig.frameSkip, whose default is also 10; changing one leaves the
     * other as is.
     */
    public static final int FRAME_SKIP_COUNT = 10;
    public static final int SAMPLE_COUNT = 10;
    public static final int BUFFER_SIZE = 20;
    /**
     * BURST_COUNT is 10 while GarraDorConfig starts its burstCount at 5; the two are
     * independent.
     */
    public static final int BURST_COUNT = 10;

    public static final int MIN_ACTION_COUNT = 2;
    /**
     * Equals ACTION_TIMEOUT_SECONDS (5) times 1000; GarraDorConfig keeps its own action timeout,
     * 8 seconds by default.
     */
    public static final int DETECT_TIMEOUT_MS = 5000;
    /**
     * Same 5000 as DETECT_TIMEOUT_MS but declared separately, so the two can change independently.
     */
    public static final int CAPTURE_TIMEOUT_MS = 5000;

    /**
     * Together the 5xxx constants cover every value from 5001 to 5019, nineteen in all, each named
     * after its own number.
     */
    public static final int CODE_5001 = 5001;
    public static final int CODE_5002 = 5002;
    public static final int CODE_5003 = 5003;
    public static final int CODE_5004 = 5004;
    public static final int CODE_5005 = 5005;
    public static final int CODE_5006 = 5006;
    public static final int CODE_5007 = 5007;
    public static final int CODE_5008 = 5008;
    public static final int CODE_5009 = 5009;
    public static final int CODE_5010 = 5010;
    public static final int CODE_5011 = 5011;
    public static final int CODE_5012 = 5012;
    public static final int CODE_5013 = 5013;

    /**
     * Ids are strings declared out of numeric order, with "-1" between "9" and "10"; compare them
     * with equals, not ==.
     */
    public static class ActionIds {
        public static final String ACTION_ID_1 = "1";
        public static final String ACTION_ID_2 = "2";
        public static final String ACTION_ID_3 = "3";
        public static final String ACTION_ID_4 = "4";
        public static final String ACTION_ID_5 = "5";
        public static final String ACTION_ID_6 = "6";
        public static final String ACTION_ID_7 = "7";
        public static final String ACTION_ID_8 = "8";
        public static final String ACTION_ID_9 = "9";
        public static final String ACTION_ID_NEG1 = "-1";
        public static final String ACTION_ID_10 = "10";
        public static final String ACTION_ID_11 = "11";
        public static final String ACTION_ID_12 = "12";
        public static final String ACTION_ID_13 = "13";
    }

    public static final int CODE_5015 = 5015;
    public static final int CODE_5016 = 5016;
    public static final int CODE_5017 = 5017;

    public static final int CODE_6020 = 6020;
    public static final int CODE_6021 = 6021;
    public static final int CODE_6005 = 6005;
    public static final int CODE_6006 = 6006;
    public static final int CODE_6007 = 6007;

    public static final int CODE_6012 = 6012;
    public static final int CODE_6013 = 6013;
    public static final int CODE_6014 = 6014;
    public static final int CODE_6015 = 6015;
    public static final int CODE_6016 = 6016;
    public static final int CODE_6017 = 6017;
    public static final int CODE_6018 = 6018;
    public static final int CODE_6019 = 6019;
    /**
     * Same value as CODE_6000, so the two cannot both appear as case labels in one switch and no
     * comparison can tell them apart.
     */
    public static final int CODE_6000_ALT = 6000;
    public static final int CODE_6008 = 6008;
    public static final int CODE_6009 = 6009;
    public static final int CODE_6010 = 6010;
    public static final int CODE_6011 = 6011;
}
