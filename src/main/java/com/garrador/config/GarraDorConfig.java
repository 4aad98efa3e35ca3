/*
 * Keeps detection settings and shared runtime values in private static fields, so every value is
 * process-wide and starts from its field initialiser. Accessors are a mix of static and instance
 * methods, but the instance ones read and write the same static fields. Any GarraDorConfig object,
 * such as the one ConfigLoader creates while parsing, is therefore only a handle on the shared
 * state. Setters store what they are given without range checks.
 */
package com.garrador.config;

public class GarraDorConfig {

    /**
     * Independent of debugEnabled further down: setDebugMode and isDebugMode touch only this
     * field, while ConfigLoader's isWaterable value goes to debugEnabled.
     */
    private static boolean debugMode = false;

    private static boolean useFrontCamera = true;

    private static boolean mirrorPreview = false;

    /**
     * Read and written only through the static getFrameCount and setFrameCount near the end of the
     * class.
     */
    private static int frameCount = 5;

    /**
     * The four thresholds have static getters and setters. Their defaults differ widely in scale,
     * 200 and 30 against 0.3 and 0.4, and nothing here converts between them.
     */
    private static float scoreThreshold = 200f;

    private static float pitchThreshold = 30f;

    private static float yawThreshold = 0.3f;

    private static float rollThreshold = 0.4f;


    /**
     * Per-action switches, all true by default; ConfigLoader overwrites enableGaze from the
     * isRandomable element.
     */
    private static boolean enableBlink = true;

    private static boolean enableNod = true;

    private static boolean enableMouth = true;

    private static boolean enableGaze = true;

    /**
     * ConfigLoader replaces this with the raw text of the actions element, without checking its
     * characters or length.
     */
    private static String actionSequence = "012";

    /**
     * Held as text; its default is the same string as GarraDorConstants.ActionIds.ACTION_ID_NEG1,
     * but neither refers to the other. ConfigLoader sets it from selectActionsNum through the
     * static setter.
     */
    private static String selectedActionMode = "-1";

    private static String alternateSequence = "124";

    /**
     * Size and capture dimensions; the setters accept any int, including zero or negative values.
     */
    private static int maxFaceWidth = 100;

    private static int minImageWidth = 100;

    private static int minImageHeight = 100;

    private static int captureWidth = 120;

    private static int captureHeight = 60;

    /**
     * Nothing keeps minBrightness at or below maxBrightness; the defaults are 20 and 80, but each
     * setter changes one side alone.
     */
    private static int maxBrightness = 80;

    private static int minBrightness = 20;

    /**
     * Starts at 10 like GarraDorConstants.FRAME_SKIP_COUNT, yet the two are separate values.
     */
    private static int frameSkip = 10;

    private static int retryCount = 3;

    private static int timeoutFrames = 20;

    private static boolean debugEnabled = false;

    /**
     * Default label text returned by the static getter; setInternalLabel replaces it for every
     * caller.
     */
    private static String internalLabel = "内部专用";

    /**
     * Kept as the string "4", not a number, so comparisons must be textual.
     */
    private static String versionTag = "4";

    /**
     * Separate from soundOnly below, which ConfigLoader's openSound element sets; this one changes
     * only through setSoundEnabled.
     */
    private static boolean soundEnabled = true;

    /**
     * Both camera flags have instance getters and setters only, unlike the static isUseFrontCamera
     * and isMirrorPreview.
     */
    private static boolean cameraFlipped = true;

    private static boolean secondaryCameraInUse = false;

    /**
     * Written by an instance setter but read by a static getter, so any instance can change what
     * every static reader sees.
     */
    private static boolean spoofDetectEnabled = false;

    private static boolean autoLight = true;

    private static boolean vibrateEnabled = true;


    /**
     * maxRetries has static accessors, while minSamples and qualityLevel are set through
     * instances. minSamples starts at 2, the same as GarraDorConstants.MIN_ACTION_COUNT, with no
     * link between them.
     */
    private static int maxRetries = 5;

    private static int minSamples = 2;

    private static int qualityLevel = 1;


    /**
     * Starts at 5, unlike GarraDorConstants.BURST_COUNT, which is 10.
     */
    private static int burstCount = 5;

    /**
     * The three capture delays and the seven extra delays all default to 20, and each has an
     * instance getter and setter with no range check.
     */
    private static int delayBeforeCapture = 20;

    private static int delayAfterCapture = 20;

    private static int delayBetweenFrames = 20;


    private static int extraDelayA = 20;

    private static int extraDelayB = 20;

    private static int extraDelayC = 20;

    private static int extraDelayD = 20;

    private static int extraDelayE = 20;

    private static int extraDelayF = 20;

    private static int extraDelayG = 20;


    public static final boolean ENABLE_FLAG_A = false;

    public static final boolean ENABLE_FLAG_B = false;

    public static final boolean ENABLE_FLAG_C = true;

    public static final boolean ENABLE_FLAG_D = true;

    public static final boolean ENABLE_FLAG_E = true;

    public static final boolean ENABLE_FLAG_F = true;

    public static final boolean ENABLE_FLAG_G = true;

    public static final boolean ENABLE_FLAG_H = true;

    public static final boolean ENABLE_FLAG_I = false;


    /**
     * Private, with no setter or other assignment in this class, so isFallbackEnabled returns the
     * initial false.
     */
    private static boolean fallbackEnabled = false;

    /**
     * Set by ConfigLoader from the openSound element through the static setter; stays true until a
     * config says otherwise.
     */
    private static boolean soundOnly = true;

    /**
     * Overwritten by "singleActionDectTime"; separate from
     * GarraDorConstants.ACTION_TIMEOUT_SECONDS, which is 5.
     */
    private static int actionTimeoutSeconds = 8;

    /**
     * Public as well as wrapped by setLivenessResult and isLivenessResult, so code can change it
     * directly without the setter.
     */
    public static boolean livenessResult = false;



    public void setSpoofDetectEnabled(boolean flag) {
        GarraDorConfig.spoofDetectEnabled = flag;
    }

    public static boolean isSpoofDetectEnabled() {
        return spoofDetectEnabled;
    }



    public static void setAutoLight(boolean autoLight) {
        GarraDorConfig.autoLight = autoLight;
    }

    public static boolean isAutoLight() {
        return autoLight;
    }



    public void setVibrateEnabled(boolean vibrateEnabled) {
        GarraDorConfig.vibrateEnabled = vibrateEnabled;
    }

    public static boolean isVibrateEnabled() {
        return vibrateEnabled;
    }



    public static void setMaxRetries(int maxRetries) {
        GarraDorConfig.maxRetries = maxRetries;
    }

    public static int getMaxRetries() {
        return maxRetries;
    }

	


    public void setMinSamples(int minSamples) {
        GarraDorConfig.minSamples = minSamples;
    }

    public static int getMinSamples() {
        return minSamples;
    }

    

    public void setBurstCount(int burstCount) {
        GarraDorConfig.burstCount = burstCount;
    }

    public static int getBurstCount() {
        return burstCount;
    }





    /**
     * Runtime values, false or null until set, reached only through instance accessors; because
     * the fields are static, a value set through one instance is read back through any other.
     */
    private static boolean faceDetected;
    private static String lastMessage;
    private static String lastResult;
    /**
     * The byte-array setters keep the caller's array itself, so later changes the caller makes to
     * it are seen by every reader.
     */
    private static byte[] imageFrameData;
    private static byte[] imageBuffer;
    private static byte[] audioData;
    private static String sessionToken;
    private static String sessionKey;
    private static String sessionNonce;
    private static String sessionExtra;


    /**
     * Instance getters over shared static fields; each returns the current process-wide value, not
     * per-object data.
     */
    public int getQualityLevel() {
        return qualityLevel;
    }


    public int getDelayBeforeCapture() {
        return delayBeforeCapture;
    }



    public int getDelayAfterCapture() {
        return delayAfterCapture;
    }



    public int getDelayBetweenFrames() {
        return delayBetweenFrames;
    }



    public int getExtraDelayA() {
        return extraDelayA;
    }



    public int getExtraDelayB() {
        return extraDelayB;
    }



    public int getExtraDelayC() {
        return extraDelayC;
    }



    public int getExtraDelayD() {
        return extraDelayD;
    }



    public int getExtraDelayE() {
        return extraDelayE;
    }



    public int getExtraDelayF() {
        return extraDelayF;
    }



    public int getExtraDelayG() {
        return extraDelayG;
    }



    public boolean isFaceDetected() {
        return faceDetected;
    }



    public String getLastMessage() {
        return lastMessage;
    }



    public String getLastResult() {
        return lastResult;
    }



    public byte[] getImageFrameData() {
        return imageFrameData;
    }



    public byte[] getImageBuffer() {
        return imageBuffer;
    }



    public byte[] getAudioData() {
        return audioData;
    }



    public String getSessionToken() {
        return sessionToken;
    }



    public String getSessionKey() {
        return sessionKey;
    }



    public String getSessionNonce() {
        return sessionNonce;
    }



    public void setMaxFaceWidth(int width) {
        GarraDorConfig.maxFaceWidth = width;
    }

    public void setActionSequence(String sequence) {
        GarraDorConfig.actionSequence = sequence;
    }

    public void setDebugMode(boolean mode) {
        GarraDorConfig.debugMode = mode;
    }

    public void setImageFrameData(byte[] data) {
        GarraDorConfig.imageFrameData = data;
    }

    public String getSessionExtra() {
        return sessionExtra;
    }

    public void setMinImageWidth(int width) {
        GarraDorConfig.minImageWidth = width;
    }

    public void setAlternateSequence(String sequence) {
        GarraDorConfig.alternateSequence = sequence;
    }

    public void setImageBuffer(byte[] data) {
        GarraDorConfig.imageBuffer = data;
    }

    public void setMinImageHeight(int height) {
        GarraDorConfig.minImageHeight = height;
    }

    public void setInternalLabel(String label) {
        GarraDorConfig.internalLabel = label;
    }

    public void setUseFrontCamera(boolean flag) {
        GarraDorConfig.useFrontCamera = flag;
    }

    public void setAudioData(byte[] data) {
        GarraDorConfig.audioData = data;
    }

    public void setCaptureWidth(int width) {
        GarraDorConfig.captureWidth = width;
    }

    public void setVersionTag(String tag) {
        GarraDorConfig.versionTag = tag;
    }

    public void setMirrorPreview(boolean flag) {
        GarraDorConfig.mirrorPreview = flag;
    }

    public void setCaptureHeight(int height) {
        GarraDorConfig.captureHeight = height;
    }

    /**
     * Writes lastMessage, the field getLastMessage returns; the class has no setLastMessage.
     */
    public void setFaceDetectedMessage(String message) {
        GarraDorConfig.lastMessage = message;
    }

    public void setEnableBlink(boolean flag) {
        GarraDorConfig.enableBlink = flag;
    }

    public void setMaxBrightness(int value) {
        GarraDorConfig.maxBrightness = value;
    }

    public void setLastResult(String result) {
        GarraDorConfig.lastResult = result;
    }

    public void setEnableNod(boolean flag) {
        GarraDorConfig.enableNod = flag;
    }

    public void setMinBrightness(int value) {
        GarraDorConfig.minBrightness = value;
    }

    public void setSessionToken(String token) {
        GarraDorConfig.sessionToken = token;
    }

    public void setEnableMouth(boolean flag) {
        GarraDorConfig.enableMouth = flag;
    }

    public void setFrameSkip(int value) {
        GarraDorConfig.frameSkip = value;
    }

    public void setSessionKey(String key) {
        GarraDorConfig.sessionKey = key;
    }

    public void setEnableGaze(boolean flag) {
        GarraDorConfig.enableGaze = flag;
    }

    public void setRetryCount(int count) {
        GarraDorConfig.retryCount = count;
    }

    public void setSessionNonce(String nonce) {
        GarraDorConfig.sessionNonce = nonce;
    }

    public void setDebugEnabled(boolean flag) {
        GarraDorConfig.debugEnabled = flag;
    }

    public void setTimeoutFrames(int frames) {
        GarraDorConfig.timeoutFrames = frames;
    }

    public void setSessionExtra(String extra) {
        GarraDorConfig.sessionExtra = extra;
    }

    public void setSoundEnabled(boolean flag) {
        GarraDorConfig.soundEnabled = flag;
    }


    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isUseFrontCamera() {
        return useFrontCamera;
    }

    public static boolean isMirrorPreview() {
        return mirrorPreview;
    }

    public static float getScoreThreshold() {
        return scoreThreshold;
    }

    public static float getPitchThreshold() {
        return pitchThreshold;
    }

    public static float getYawThreshold() {
        return yawThreshold;
    }

    public static float getRollThreshold() {
        return rollThreshold;
    }

    public static boolean isEnableBlink() {
        return enableBlink;
    }

    public static boolean isEnableNod() {
        return enableNod;
    }

    public static boolean isEnableMouth() {
        return enableMouth;
    }

    public static boolean isEnableGaze() {
        return enableGaze;
    }

    public static String getActionSequence() {
        return actionSequence;
    }

    public static String getSelectedActionMode() {
        return selectedActionMode;
    }

    public static String getAlternateSequence() {
        return alternateSequence;
    }

    public static int getMaxFaceWidth() {
        return maxFaceWidth;
    }

    public static int getMinImageWidth() {
        return minImageWidth;
    }

    public static int getMinImageHeight() {
        return minImageHeight;
    }

    public static int getCaptureWidth() {
        return captureWidth;
    }

    public static int getCaptureHeight() {
        return captureHeight;
    }

    public static int getMaxBrightness() {
        return maxBrightness;
    }

    /**
     * Unlike getMaxBrightness this is an instance method, so callers need a GarraDorConfig object
     * to read the shared minimum.
     */
    public int getMinBrightness() {
        return minBrightness;
    }

    public static int getFrameSkip() {
        return frameSkip;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static int getTimeoutFrames() {
        return timeoutFrames;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static String getInternalLabel() {
        return internalLabel;
    }

    public static String getVersionTag() {
        return versionTag;
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public boolean isCameraFlipped() {
        return cameraFlipped;
    }

    public boolean isSecondaryCameraInUse() {
        return secondaryCameraInUse;
    }


    /**
     * These static setters let code change the frame count and thresholds without creating an
     * instance.
     */
    public static void setFrameCount(int frameCount) {
        GarraDorConfig.frameCount = frameCount;
    }

    public static void setScoreThreshold(float scoreThreshold) {
        GarraDorConfig.scoreThreshold = scoreThreshold;
    }

    public static void setPitchThreshold(float pitchThreshold) {
        GarraDorConfig.pitchThreshold = pitchThreshold;
    }

    public static void setYawThreshold(float yawThreshold) {
        GarraDorConfig.yawThreshold = yawThreshold;
    }

    public static void setRollThreshold(float rollThreshold) {
        GarraDorConfig.rollThreshold = rollThreshold;
    }

    /**
     * Accepts any int. ConfigLoader passes the parsed singleActionDectTime text, so a config value
     * of 0 or a negative number is stored as is.
     */
    public static void setActionTimeoutSeconds(int timeoutSeconds) {
        GarraDorConfig.actionTimeoutSeconds = timeoutSeconds;
    }

    public static void setSelectedActionMode(String mode) {
        GarraDorConfig.selectedActionMode = mode;
    }



    public static void setSoundOnly(boolean soundOnly) {
        GarraDorConfig.soundOnly = soundOnly;
    }

    public void setDelayBeforeCapture(int delay) {
        GarraDorConfig.delayBeforeCapture = delay;
    }

    public void setQualityLevel(int level) {
        GarraDorConfig.qualityLevel = level;
    }

    public void setDelayAfterCapture(int delay) {
        GarraDorConfig.delayAfterCapture = delay;
    }

    public void setDelayBetweenFrames(int delay) {
        GarraDorConfig.delayBetweenFrames = delay;
    }

    public void setExtraDelayA(int delay) {
        GarraDorConfig.extraDelayA = delay;
    }

    public void setExtraDelayB(int delay) {
        GarraDorConfig.extraDelayB = delay;
    }

    public void setExtraDelayC(int delay) {
        GarraDorConfig.extraDelayC = delay;
    }

    public void setExtraDelayD(int delay) {
        GarraDorConfig.extraDelayD = delay;
    }

    public void setExtraDelayE(int delay) {
        GarraDorConfig.extraDelayE = delay;
    }

    public void setExtraDelayF(int delay) {
        GarraDorConfig.extraDelayF = delay;
    }


    public void setExtraDelayG(int delay) {
        GarraDorConfig.extraDelayG = delay;
    }

    public static void setLivenessResult(boolean result) {
        GarraDorConfig.livenessResult = result;
    }

    public static boolean isLivenessResult() {
        return livenessResult;
    }

    public static boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    public static int getActionTimeoutSeconds() {
        return actionTimeoutSeconds;
    }

    public static boolean isSoundOnly() {
        return soundOnly;
    }



    public void setCameraFlipped(boolean flipped) {
        GarraDorConfig.cameraFlipped = flipped;
    }

    public void setSecondaryCameraInUse(boolean inUse) {
        GarraDorConfig.secondaryCameraInUse = inUse;
    }

    public void setFaceDetected(boolean detected) {
        GarraDorConfig.faceDetected = detected;
    }

    public static int getFrameCount() {
        return frameCount;
    }

}
