/*
 * Loads one XML asset through a lazily created singleton. load stores the listener, opens the
 * asset and hands the stream to parseConfig, which walks the document tag by tag and writes each
 * recognised element's text into GarraDorConfig's static fields. The listener fires only after the
 * end of the document is reached. Any exception while opening or parsing is printed and stops the
 * load without a callback, and settings written before the failure stay in place.
 */
package com.garrador.config;

import android.content.Context;
import android.util.Log;

import com.garrador.image.Logger2;
import com.garrador.image.StringUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads garrador_config.xml from the app assets and copies recognised tags into the static
 * GarraDorConfig settings.
 */
public class ConfigLoader {

    private String logTag = ConfigLoader.class.getSimpleName();

    public interface ConfigLoadedListener {
        void onConfigLoaded();
    }

    /**
     * Replaced on every load call, so only the listener from the latest call is notified.
     */
    private ConfigLoadedListener listener;

    private static ConfigLoader instance;

    public static ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    private void parseConfig(InputStream inputStream) {
        // Used only to reach instance setters; GarraDorConfig keeps its values in static fields,
        // so these writes are global and the object itself is discarded.
        GarraDorConfig config = new GarraDorConfig();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String nodeName = null;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        nodeName = parser.getName();
                        // Tag names match ignoring case; the root config element and unrecognised
                        // tags fall through to the default break and are skipped.
                        if (!StringUtil.isSameIgnoreCase(nodeName, "config")) {
                            if (StringUtil.isSameIgnoreCase(nodeName, "isRandomable")) {
                                // Boolean.parseBoolean yields true only for "true" in any letter
                                // case, so any other or empty text turns the setting off; the
                                // isRandomable element is stored as enableGaze.
                                config.setEnableGaze(Boolean.parseBoolean(parser.nextText()));
                                Logger2.log(logTag, " -- 101 -- isRandomable = " + GarraDorConfig.isEnableGaze());
                                Log.i("aaaa", " -- 101 -- isRandomable = " + GarraDorConfig.isEnableGaze());

                            }

                            if (StringUtil.isSameIgnoreCase(nodeName, "actions")) {
                                config.setActionSequence(parser.nextText());
                                Logger2.log(logTag, " -- 105 -- actions = " + GarraDorConfig.getActionSequence());
                                Log.i("aaaa", " -- 105 -- actions = " + GarraDorConfig.getActionSequence());

                            }

                            if (StringUtil.isSameIgnoreCase(nodeName, "selectActionsNum")) {
                                GarraDorConfig.setSelectedActionMode(parser.nextText());
                                Logger2.log(logTag, " -- 258 -- selectActionsMode = " + GarraDorConfig.getSelectedActionMode());
                                Log.i("aaaa", " -- 258 -- selectActionsMode = " + GarraDorConfig.getSelectedActionMode());

                            }


                            if (StringUtil.isSameIgnoreCase(nodeName, "singleActionDectTime")) {
                                // Non-numeric text makes Integer.parseInt throw; the catch below
                                // then ends parsing, so later tags are not read and the listener
                                // is not called.
                                GarraDorConfig.setActionTimeoutSeconds(Integer.parseInt(parser.nextText()));
                            }
                            if (StringUtil.isSameIgnoreCase(nodeName, "isWaterable")) {
                                // isWaterable feeds debugEnabled, and openSound below feeds
                                // soundOnly rather than soundEnabled.
                                config.setDebugEnabled(Boolean.parseBoolean(parser.nextText()));

                                Logger2.log(logTag, " -- 157 -- isWaterable = " + GarraDorConfig.isDebugEnabled());
                                Log.i("aaaa", " -- 157 -- isWaterable = " + GarraDorConfig.isDebugEnabled());

                            }

                            if (StringUtil.isSameIgnoreCase(nodeName, "openSound")) {
                                GarraDorConfig.setSoundOnly(Boolean.parseBoolean(parser.nextText()));
                                Logger2.log(logTag, " -- 158 -- openSound = " + GarraDorConfig.isSoundOnly());
                                Log.i("aaaa", " -- 158 -- openSound = " + GarraDorConfig.isSoundOnly());

                            }

                            break;
                        }
                    default:
                        break;
                }

                // nextText has already moved the parser to the element's end tag, so next()
                // continues with whatever follows that element.
                eventType = parser.next();
            }

            // Reached only when the whole document parsed without an exception; the callback runs
            // on the thread that called load.
            if (listener != null) {
                listener.onConfigLoaded();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void load(Context context, ConfigLoadedListener listener) {
        this.listener = listener;

        InputStream is = null;
        // If the asset cannot be opened, is stays null, so parsing and the callback are both
        // skipped.
        try {
            is = context.getAssets().open("garrador_config.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (is != null) {
            parseConfig(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
