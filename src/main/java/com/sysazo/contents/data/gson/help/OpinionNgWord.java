/*
 * Turns a Gson-read list of url/word pairs into lookup shapes. getNGWordList builds one map per
 * entry from its url to its comma-split words, and getUrlList returns the urls in the same order.
 */
package com.sysazo.contents.data.gson.help;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class OpinionNgWord implements Serializable {

    private ArrayList<NgWordList> check;

    public ArrayList<HashMap<String, ArrayList<String>>> getNGWordList() {

        // A null or empty check list returns null, not an empty list. Each entry gets its own
        // single-key map, so duplicate urls stay as separate maps rather than merging.
        if (check == null || check.size() <= 0) return null;

        ArrayList<HashMap<String, ArrayList<String>>> list = new ArrayList<>();

        for (NgWordList ngWordList : check) {
            HashMap<String, ArrayList<String>> hashmap = new HashMap<>();
            hashmap.put(ngWordList.getUrl(), ngWordList.getWordList());
            list.add(hashmap);
        }

        return list;

    }

    public ArrayList<String> getUrlList() {

        if (check == null || check.size() <= 0) return null;

        ArrayList<String> list = new ArrayList<>();
        for (NgWordList ngWordList : check) {
            list.add(ngWordList.getUrl());
        }

        return list;
    }

    private class NgWordList implements Serializable {

        private String url;

        private String word;

        protected ArrayList<String> getWordList() {

            ArrayList<String> list = new ArrayList<>();

            // The words are split afresh on each call. For example, "a,b,,c" gives [a, b, "", c];
            // trailing empty pieces are dropped and spaces are kept.
            String[] arry = word.split(",");

            for (String str : arry) {
                list.add(str);
            }

            return list;
        }

        protected String getUrl() {
            return this.url;
        }

    }

}
