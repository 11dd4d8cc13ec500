/*
 * Holds filter choices as one list of flags per section of a JSON array, kept in two copies. The
 * working copy is edited by changeSelect and reset; the committed copy is what selectSuccess
 * snapshots and getSelectStr reads. initList must run first, since it sizes both copies from the
 * array and keeps the array for looking up ids.
 */
package com.vellador.youziyi.fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopSxConst {
    private static final ShopSxConst instance = new ShopSxConst();

    public static ShopSxConst getInstance() {
        return instance;
    }

    private JSONArray json;
    private List<List<Boolean>> successList = new ArrayList<>();
    private List<List<Boolean>> lists = new ArrayList<>();


    public void initList(JSONArray array) {
        json = array;
        lists.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            List<Boolean> list = new ArrayList<>();
            // Each section object must carry an LsSonFilter array. It gets one flag per entry, and
            // every flag starts unselected.
            for (int j = 0; j < jsonObject.optJSONArray("LsSonFilter").length(); j++) {
                list.add(false);
            }
            lists.add(list);
        }
        selectSuccess();
    }

    public void reset() {
        for (int i = 0; i < lists.size(); i++) {
            List<Boolean> list = lists.get(i);
            for (int j = 0; j < list.size(); j++) {
                list.set(j, false);
            }
        }
        selectSuccess();
    }

    /**
     * Discards uncommitted edits by rebuilding the working copy from the committed one.
     */
    public void resetInitList() {
        lists.clear();
        for (int i = 0; i < successList.size(); i++) {
            List<Boolean> list = successList.get(i);
            lists.add(new ArrayList<>(list));
        }
    }

    public void selectSuccess() {
        successList.clear();
        for (int i = 0; i < lists.size(); i++) {
            List<Boolean> list = lists.get(i);
            // Rows are copied so that later edits to one copy leave the other alone.
            successList.add(new ArrayList<>(list));
        }
    }

    /**
     * Returns the live working list, so changes made through it alter this state directly.
     */
    public List<List<Boolean>> getLists() {
        return lists;
    }

    public List<Boolean> getSectionLists(int section) {
        return lists.get(section);
    }

    public boolean getSelect(int section, int item) {
        return lists.get(section).get(item);
    }

    /**
     * Allows at most one choice per section. With flags [false, true, false], item 1 clears the
     * section, and item 2 then gives [false, false, true].
     */
    public void changeSelect(int section, int item) {
        boolean b = !lists.get(section).get(item);
        for (int i = 0; i < lists.get(section).size(); i++) {
            lists.get(section).set(i, false);
        }
        lists.get(section).set(item, b);
    }

    /**
     * Joins the Id of every committed choice with "-", in section then item order, for example
     * "12-30". The result is empty when nothing is chosen.
     */
    public String getSelectStr() {
        String value = "";
        for (int i = 0; i < successList.size(); i++) {
            List<Boolean> list = successList.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (successList.get(i).get(j)) {
                    if (value.length() > 0) {
                        value = value + "-";
                    }
                    JSONObject jsonObject = json.optJSONObject(i);
                    JSONArray jsonArray = jsonObject.optJSONArray("LsSonFilter");
                    JSONObject sonObj = jsonArray.optJSONObject(j);
                    value = value + sonObj.optString("Id");
                }
            }
        }
        return value;
    }

}
