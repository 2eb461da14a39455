/*
 * Reads effectconfig.conf from a given directory and parses its JSON text into this bean's public
 * fields.
 */
package com.dorvarex.callme.hostmatch.record.bean;

import com.dorvarex.callme.framework.util.FileUtil2;
import tv.athena.util.JsonParser;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class EffectConfigBean implements Serializable {

    public List<String> effectList;
    public List<Integer> effectTypeList;
    public int supportSeeking;
    public int voiceChangeMode;

    public static EffectConfigBean beanWithDirectory(String directory) {
        EffectConfigBean config = null;
        try {
            String json = FileUtil2.readFileText(directory + File.separator + "effectconfig.conf");
            config = JsonParser.fromJson(json, EffectConfigBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If reading or parsing throws, config stays null; the exception is only printed. A null
        // parse result is handled the same way, so callers get an empty bean with null lists and
        // zero ints, never null.
        if (config == null) {
            config = new EffectConfigBean();
        }
        return config;
    }
}
