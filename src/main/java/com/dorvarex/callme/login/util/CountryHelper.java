/*
 * Loads the country list from a raw text resource and answers lookups by country code or dialing
 * number. Each line splits on "--" into a name, a code and a number. A header entry holding a
 * first letter is inserted whenever that letter changes, which suits a sectioned picker. The new
 * list replaces the static one only after the whole file has been read. Lookups scan it in order
 * and return the first match.
 */
package com.dorvarex.callme.login.util;

import android.text.TextUtils;

import com.dorvarex.callme.login.LoginResource;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.athena.util.AppContext;

public class CountryHelper {
    private static final String TAG = "CountryHelper";
    /**
     * Starts empty, so lookups made before loadCountries succeeds find nothing.
     */
    private static List<CountryInfo> countries = new ArrayList<>();
    private static HashMap<String, Integer> codeIndex;

    static {
        initCodeIndex();
    }

    public static boolean hasCountries() {
        return countries != null && countries.size() > 0;
    }

    private static void initCodeIndex() {
        codeIndex = new HashMap<>();
    }

    public static boolean loadCountries() {
        try {
            InputStream inputStream = AppContext.getContext().getResources().openRawResource(LoginResource.raw.country_new);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            List<CountryInfo> countries_new = new ArrayList<>();
            String s;
            String preIndex = "";
            // For example, lines for Albania, Algeria and Belgium yield A, Albania, Algeria, B,
            // Belgium. The header test only compares with the previous name's first letter, so a
            // letter that reappears after another letter gets a second header.
            while ((s = reader.readLine()) != null) {
                CountryInfo info = CountryInfo.parseString(s);
                if (info != null) {
                    if (info.englishName != null && info.englishName.length() > 0) {
                        String newIndex = info.englishName.substring(0, 1);
                        if (TextUtils.isEmpty(preIndex) || !TextUtils.equals(preIndex, newIndex)) {
                            preIndex = info.englishName.substring(0, 1);
                            countries_new.add(createIndexEntry(preIndex));
                        }
                    }
                    countries_new.add(info);
                }
            }
            // Assigned only after every line is read, so a failure partway through keeps the
            // previous list and returns false.
            countries = countries_new;
            reader.close();
            inputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static List<CountryInfo> getCountries() {
        return countries;
    }

    public static CountryInfo findCountryByCode(String code) {
        final List<CountryInfo> countries = getCountries();
        if (countries != null && !countries.isEmpty()) {
            for (CountryInfo info : countries) {
                // Header entries have an empty code, so searching for an empty code returns the
                // first header.
                if (info.code.equals(code)) {
                    return info;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    public static String getCodeByNumberCode(String numberCode) {
        final List<CountryInfo> countries = getCountries();
        if (countries != null && !countries.isEmpty()) {
            for (CountryInfo info : countries) {
                // Header entries also have an empty number, so an empty numberCode matches the
                // first header rather than a country.
                if (info.numberCode.equals(numberCode)) {
                    return info.code;
                }
            }
        } else {
            // An empty list gives the same empty string as a full scan that finds nothing.
            return "";
        }
        return "";
    }

    public static CountryInfo findCountryByNumberCode(String numberCode) {
        final List<CountryInfo> countries = getCountries();
        if (countries != null && !countries.isEmpty()) {
            for (CountryInfo info : countries) {
                if (info.numberCode.equals(numberCode)) {
                    return info;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * A header carries only its letter in englishName, keeps an empty code and number, and is
     * flagged by isIndex.
     */
    private static CountryInfo createIndexEntry(String s) {
        CountryInfo result = new CountryInfo();
        result.isIndex = true;
        result.englishName = s;
        return result;
    }


    public static class CountryInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String englishName = "";
        public String code = "";
        public String numberCode = "";
        public boolean isIndex = false;

        public static CountryInfo parseString(String s) {
            if (s == null || s.length() <= 0)
                return null;
            // Lines with fewer than three parts are skipped, and any parts after the third are
            // ignored. For example, "France--FR--33" gives the name France, the code FR and the
            // number 33.
            String[] strings = s.split("--");
            if (strings == null || strings.length <= 2)
                return null;

            CountryInfo info = new CountryInfo();
            info.englishName = strings[0];
            info.code = strings[1];
            info.numberCode = strings[2];

            return info;
        }
    }
}
